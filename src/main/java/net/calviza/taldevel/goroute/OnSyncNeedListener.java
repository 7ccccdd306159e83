/*
 * Callbacks for syncing before going online and after going offline.
 */
package net.calviza.taldevel.goroute;

/**
 * for sync
 * 
 */
public interface OnSyncNeedListener {
    public void syncAfterOffLine();
    public void syncBeforeOnLine();
}
