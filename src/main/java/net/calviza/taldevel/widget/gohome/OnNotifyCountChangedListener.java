/*
 * Callback by which GoHome tells an icon that its notification counts changed.
 */
package net.calviza.taldevel.widget.gohome;

public interface OnNotifyCountChangedListener {

	public void onNotifyChanged(GoHome home);
}
