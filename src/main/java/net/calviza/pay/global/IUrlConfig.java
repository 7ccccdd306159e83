/*
 * Endpoint addresses for the payment module, each built by appending a fixed path to the shared
 * host base from Const.
 */
package net.calviza.pay.global;

import net.calviza.core.consts.Const;

public interface IUrlConfig {
	
	public final String config = Const.HOST_URL_BASE;
	
	public final String RequestPayUrl = config + "/pay/payOrder";
	
	public final String ChangeOrderStateUrl = config + "/order/status";

	/**
	 * Used by ShareAty.startShare to report a completed share for an order.
	 */
	public final String PayShare = config + "/gobar/share-count";
	
	public final String PersonDetail = config + "/order/getUserOrderPersons";
}
