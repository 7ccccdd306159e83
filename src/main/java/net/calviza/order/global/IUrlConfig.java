/*
 * Endpoint URLs, each formed by appending a path to Const.HOST_URL_BASE; the request classes post
 * to them and start their cache keys with them.
 */
package net.calviza.order.global;

import net.calviza.core.consts.Const;

public interface IUrlConfig
{
    /**
     * Changing the base changes every cache key, so rows stored under the old base stop matching.
     */
    static final String config = Const.HOST_URL_BASE;
    static final String AllUserOrderUrl = config + "/order/getUserOrders";
    static final String AllGuideOrderUrl = config + "/order/getGuideOrders";
    static final String NewUserOrderUrl = config + "/order/newOrder";
    static final String ChangeOrderCancelUrl = config + "/order/status";
    static final String UserRefundUrl = config + "/order/refund";
    static final String ChangeOrderMoneyUrl = config + "/order/price";

    static final String RefundMoneyUrl = config + "/order/getDisOrderPrice";

}
