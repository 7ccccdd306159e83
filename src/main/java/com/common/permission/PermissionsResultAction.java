package com.common.permission;

/**
 * Outcome of one PermissionsManager request: onGranted once every permission is granted, or
 * onDenied with the first permission the user refused. Exactly one of them is called.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
