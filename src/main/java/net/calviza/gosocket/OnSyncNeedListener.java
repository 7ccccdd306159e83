/*
 * Declares two no-argument callbacks, syncBeforeOnLine and syncAfterOffLine, for implementers.
 */
package net.calviza.gosocket;

public interface OnSyncNeedListener {

  public void syncBeforeOnLine();

  public void syncAfterOffLine();

}
