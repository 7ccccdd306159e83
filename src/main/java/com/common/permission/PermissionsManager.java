package com.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Runs an action once the given runtime permissions are granted. Permissions already held are not
 * asked for again; when all are held the action runs at once. Otherwise the system dialog is shown
 * and the action waits until the activity or fragment hands the result to notifyPermissionsChange
 * (ViewModelBaseActivity and ViewModelBaseFragment do this).
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 0x1F;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    private final List<Pending> pendings = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            action.onGranted();
            return;
        }
        pendings.add(new Pending(missing, action));
        ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
    }

    public void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        String[] missing = missing(fragment.getActivity(), permissions);
        if (missing.length == 0) {
            action.onGranted();
            return;
        }
        pendings.add(new Pending(missing, action));
        fragment.requestPermissions(missing, REQUEST_CODE);
    }

    /**
     * Feeds the user's answers to the waiting actions. An action is answered with onDenied as soon
     * as one of its permissions is refused, and with onGranted once all of them are granted.
     */
    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        List<Pending> answered = new ArrayList<>();
        Iterator<Pending> iterator = pendings.iterator();
        while (iterator.hasNext()) {
            Pending pending = iterator.next();
            for (int i = 0; i < permissions.length && pending.denied == null; i++) {
                if (!pending.waiting.contains(permissions[i])) {
                    continue;
                }
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    pending.waiting.remove(permissions[i]);
                } else {
                    pending.denied = permissions[i];
                }
            }
            if (pending.denied != null || pending.waiting.isEmpty()) {
                iterator.remove();
                answered.add(pending);
            }
        }
        // Answered after the loop, since an action may start a new request.
        for (Pending pending : answered) {
            if (pending.denied != null) {
                pending.action.onDenied(pending.denied);
            } else {
                pending.action.onGranted();
            }
        }
    }

    private static String[] missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private static class Pending {
        final Set<String> waiting;
        final PermissionsResultAction action;
        String denied;

        Pending(String[] permissions, PermissionsResultAction action) {
            this.waiting = new HashSet<>();
            for (String permission : permissions) {
                waiting.add(permission);
            }
            this.action = action;
        }
    }
}
