/*
 * Tracks BaseActivity instances on a static stack of weak references, so an entry does not keep an
 * activity in memory and may read back as null once it is collected. Pushes, pops and walks all
 * hold the stack object's monitor. Searches by simple class name walk from the bottom, the oldest
 * entry, upward, because a Stack iterates in insertion order.
 */
package net.calviza.taldevel;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

import net.calviza.taldevel.activities.BaseActivity;
import net.calviza.taldevel.activities.ChatActivity;

public class AppManager {
    /**
     * Public and non-final, so outside code can replace it or set it to null; addActivity
     * recreates it when null, while the other methods lock on it directly.
     */
    public static Stack<WeakReference<BaseActivity>> activityStack = new Stack<WeakReference<BaseActivity>>();
    private static AppManager instance;

    private AppManager() {

    }

    public static AppManager getAppManager() {

        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * The newest activity becomes the top; adding the same activity twice gives two entries.
     */
    public void addActivity(BaseActivity activity) {
        if (activityStack == null) {
            activityStack = new Stack<WeakReference<BaseActivity>>();
        }
        synchronized (activityStack) {
            activityStack.push(new WeakReference<BaseActivity>(activity));
        }
    }

    /**
     * Gives null both for an empty stack, where peek's EmptyStackException is swallowed, and for a
     * collected top activity.
     */
    public BaseActivity getTopActivity() {
        synchronized (activityStack) {
            WeakReference<BaseActivity> activityRef = null;
            try {
                activityRef = activityStack.peek();
            } catch (Exception e) {

            }
            return activityRef == null ? null : activityRef.get();
        }
    }

    /**
     * Pops the top entry even if its activity was collected, returning null then; an empty stack
     * also gives null.
     */
    public BaseActivity popActivity() {
        synchronized (activityStack) {
            BaseActivity activity = null;
            if (!activityStack.isEmpty()) {
                WeakReference<BaseActivity> activityRef = activityStack.pop();
                if (activityRef != null) {
                    activity = activityRef.get();
                }
            }
            return activity;
        }
    }

    /**
     * Matches by identity and removes only the oldest match; breaking right after the removal
     * stops the iterator from being advanced over a changed stack.
     */
    public void removeActivity(BaseActivity activity) {
        synchronized (activityStack) {
            Iterator<WeakReference<BaseActivity>> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                WeakReference<BaseActivity> activityRef = iterator.next();
                BaseActivity act = activityRef.get();
                if (act != null && act == activity) {
                    activityStack.remove(activityRef);
                    break;
                }
            }
        }
    }

    /**
     * Empties the stack without finishing anything; the nested popActivity calls take the same
     * monitor again, which reentrant Java monitors allow.
     */
    public void clearAllActivity() {
        synchronized (activityStack) {
            while (!activityStack.isEmpty()) {
                popActivity();
            }
            activityStack.clear();
        }
    }

    /**
     * Pops from the top down and finishes each activity still alive, so the stack ends empty.
     */
    public void killAll() {
        synchronized (activityStack) {
            while (!activityStack.isEmpty()) {
                BaseActivity activity = popActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    public boolean hasActivityInShow() {
        boolean hasShowing = false;
        synchronized (activityStack) {
            Iterator<WeakReference<BaseActivity>> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                WeakReference<BaseActivity> activityRef = iterator.next();
                BaseActivity act = activityRef.get();
                if (act != null && act.isShowing()) {
                    hasShowing = true;
                    break;
                }
            }
            return hasShowing;
        }

    }

    /**
     * Compares simple class names rather than types, so a subclass with a different simple name
     * does not count.
     */
    public boolean isChatActivityInShow() {
        boolean hasShowing = false;
        synchronized (activityStack) {
            Iterator<WeakReference<BaseActivity>> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                WeakReference<BaseActivity> activityRef = iterator.next();
                BaseActivity act = activityRef.get();
                if (act != null && act.getClass().getSimpleName().equals(ChatActivity.class.getSimpleName()) && act.isShowing()) {
                    hasShowing = true;
                    break;
                }
            }
            return hasShowing;
        }

    }

    /**
     * Removes and finishes only the oldest live activity with that simple class name.
     */
    public void finishActivity(String activityName) {
        synchronized (activityStack) {
            Iterator<WeakReference<BaseActivity>> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                WeakReference<BaseActivity> activityRef = iterator.next();
                BaseActivity act = activityRef.get();
                if (act != null && act.getClass().getSimpleName().equals(activityName)) {
                    activityStack.remove(activityRef);
                    act.finish();
                    break;
                }
            }
        }

    }

    public BaseActivity findActivity(String activityName) {
        synchronized (activityStack) {
            Iterator<WeakReference<BaseActivity>> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                WeakReference<BaseActivity> activityRef = iterator.next();
                BaseActivity act = activityRef.get();
                if (act != null && act.getClass().getSimpleName().equals(activityName)) {
                    return act;
                }
            }
            return null;
        }
    }

    /**
     * Returns the live stack itself; callers that walk or change it should lock on it as this
     * class does.
     */
    public static Stack<WeakReference<BaseActivity>> getActivityStack() {
        return activityStack;
    }
}
