/*
 * Fans out session-mark events to listeners that are held only through weak references, so
 * registering here does not keep a listener alive. One shared instance is reached through
 * getInstance. Callers register listeners, and each of the three dispatch methods walks a snapshot
 * of the list, calls the matching interface method on every live listener, and then removes
 * references whose listener has been collected.
 */
package net.calviza.taldevel.background;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

public class SessionPageListener {

    private static SessionPageListener sSessionPageListener = null;
    /**
     * An entry whose referent has been collected stays here until the next unregister or dispatch
     * call sweeps it out.
     */
    private Vector<WeakReference<SessionMarkListener>> mMarkListeners = new Vector<WeakReference<SessionMarkListener>>();

    private SessionPageListener() {

    }

    public static SessionPageListener getInstance() {
        if (sSessionPageListener == null) {
            sSessionPageListener = new SessionPageListener();
        }
        return sSessionPageListener;
    }

    /**
     * There is no duplicate check, so registering the same listener twice adds two entries and
     * gives two callbacks per event.
     */
    public synchronized void registerSessionMarkListener(SessionMarkListener listener) {
        WeakReference<SessionMarkListener> ref = new WeakReference<SessionMarkListener>(listener);
        mMarkListeners.add(ref);
    }

    /**
     * Removes every entry for this listener, matched by identity, and drops cleared entries in the
     * same pass. Removal waits until after the loop because removing from the Vector while the
     * for-each walks it would throw ConcurrentModificationException.
     */
    public synchronized void unregisterSessionMarkListener(SessionMarkListener listener) {
        ArrayList<WeakReference<SessionMarkListener>> del = new ArrayList<WeakReference<SessionMarkListener>>();
        for (WeakReference<SessionMarkListener> ref : mMarkListeners) {
            SessionMarkListener theListener = ref.get();
            if (theListener == null || theListener == listener) {
                del.add(ref);
            }
        }
        for (WeakReference<SessionMarkListener> ref : del) {
            mMarkListeners.remove(ref);
        }
    }

    public void onSessionMarkId(int id) {
        ArrayList<WeakReference<SessionMarkListener>> del = new ArrayList<WeakReference<SessionMarkListener>>();
        // Iterates a copy, so a listener that registers or unregisters from inside its callback
        // changes the Vector without breaking this loop. A listener added during dispatch is first
        // called on the next event.
        for (WeakReference<SessionMarkListener> ref : new ArrayList<WeakReference<SessionMarkListener>>(mMarkListeners)) {
            SessionMarkListener listener = ref.get();
            if (listener != null) {
                listener.onSessionMarkId(id);
            } else {
                del.add(ref);
            }
        }
        // Vector.remove compares WeakReference objects by identity, so only the stale entries
        // gathered above are removed.
        for (WeakReference<SessionMarkListener> ref : del) {
            mMarkListeners.remove(ref);
        }
    }
    /**
     * Uses the same snapshot, dispatch and sweep as onSessionMarkId, with no argument passed on.
     */
    public void OnSessionMarkTotal() {
        ArrayList<WeakReference<SessionMarkListener>> del = new ArrayList<WeakReference<SessionMarkListener>>();
        for (WeakReference<SessionMarkListener> ref : new ArrayList<WeakReference<SessionMarkListener>>(mMarkListeners)) {
            SessionMarkListener listener = ref.get();
            if (listener != null) {
                listener.onSessionMarkTotal();
            } else {
                del.add(ref);
            }
        }

        for (WeakReference<SessionMarkListener> ref : del) {
            mMarkListeners.remove(ref);
        }
    }

    public void onDeleteSessionId(int sessionTableId){
        ArrayList<WeakReference<SessionMarkListener>> del = new ArrayList<WeakReference<SessionMarkListener>>();
        for (WeakReference<SessionMarkListener> ref : new ArrayList<WeakReference<SessionMarkListener>>(mMarkListeners)) {
            SessionMarkListener listener = ref.get();
            if (listener != null) {
                listener.onDeleteSessionId(sessionTableId);
            } else {
                del.add(ref);
            }
        }

        for (WeakReference<SessionMarkListener> ref : del) {
            mMarkListeners.remove(ref);
        }
    }
    /**
     * Since only weak references are kept, an implementer must be strongly referenced elsewhere or
     * it silently stops receiving events once collected.
     */
    public interface SessionMarkListener {
        void onSessionMarkId(int id);

        void onSessionMarkTotal();

        void onDeleteSessionId(int sessionTableId);
    }

}
