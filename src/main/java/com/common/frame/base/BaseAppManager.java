package com.common.frame.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the activities built on ViewModelBaseActivity, oldest first. They add themselves on
 * create and remove themselves on destroy.
 */
public enum BaseAppManager {
    Instance;

    private final List<Activity> activities = new ArrayList<>();

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity on the stack and empties it.
     */
    public synchronized void clear() {
        List<Activity> copy = new ArrayList<>(activities);
        activities.clear();
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
