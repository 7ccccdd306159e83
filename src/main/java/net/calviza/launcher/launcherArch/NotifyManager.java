/*
 * Keeps a count per string key and calls every registered listener after each change so views can
 * refresh their badges.
 */
package net.calviza.launcher.launcherArch;

import java.util.ArrayList;
import java.util.HashMap;

public class NotifyManager {
    public static final String KEY_VOICE = "voice";
    public static final String KEY_CHAT = "chat";
    public static final String KEY_SLIDBAR = "slidbar";
    public static final String KEY_ORDER = "order";
    public static final String KEY_REGISTER = "register";
    public static final String KEY_OTH = "oth";

    private HashMap<String, Integer> mNotifys = new HashMap<>();

    private ArrayList<OnNotifyCountChangedListener> mListeners = new ArrayList<>();

    public interface OnNotifyCountChangedListener {
        public void onNotifyChanged(NotifyManager manager);
    }

    /**
     * Adds to the stored count or starts it at count; e.g. 3 stored plus 2 gives 5. Negative
     * counts are accepted and not clamped.
     */
    public void addNotifyCount(String key, int count) {
        if (mNotifys.containsKey(key)) {
            int c = mNotifys.get(key);
            mNotifys.put(key, c + count);
        } else {
            mNotifys.put(key, count);
        }
        notifyListeners();
    }

    public void setNotifyCount(String key, int count) {
        mNotifys.put(key, count);
        notifyListeners();
    }

    public void clearNotify(String key) {
        mNotifys.remove(key);
        notifyListeners();
    }

    /**
     * Missing keys read as 0.
     */
    public int getNotifyCount(String key) {
        return mNotifys.containsKey(key) ? mNotifys.get(key) : 0;
    }

    /**
     * Passes the manager itself so each listener reads whichever keys it needs; null entries are
     * skipped.
     */
    private void notifyListeners() {
        synchronized (mListeners) {
            for (OnNotifyCountChangedListener listener : mListeners) {
                if (listener != null) {
                    listener.onNotifyChanged(NotifyManager.this);
                }
            }
        }
    }

    /**
     * A new listener is called at once so it can show the current counts without waiting for a
     * change.
     */
    public void regitsterOnNotifyCountChangedListener(OnNotifyCountChangedListener listener) {
        if (listener != null) {
            synchronized (mListeners) {
                mListeners.add(listener);
                listener.onNotifyChanged(NotifyManager.this);
            }
        }
    }

    public void unregitsterOnNotifyCountChangedListener(OnNotifyCountChangedListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }
}
