/*
 * Callback run with the platform name after a successful share.
 */
package net.calviza.taldevel.cui.share;

public interface IShareInterface {
  void success(String mShare);
}
