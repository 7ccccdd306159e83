/*
 * Models a response with a status code and entries that hold the app id, partner id, prepay id,
 * nonce, timestamp, sign and package value.
 */
package net.calviza.core.pay.bean;

import java.util.List;

public class WeiXinPayBean {

    /**
     * status : 200
     * item : [{"appId":"YOUR_WX_APP_ID","partnerId":"YOUR_PARTNER_ID","prepayId":"...","nonceStr":"...","timeStamp":"1450161175","package":"Sign=WXPay","sign":"..."}]
     */

    public int status;
    /**
     * appId : YOUR_WX_APP_ID
     * partnerId : YOUR_PARTNER_ID
     * prepayId : ...
     * nonceStr : ...
     * timeStamp : 1450161175
     * package : Sign=WXPay
     * sign : ...
     */

    public List<ItemEntity> item;

    public static class ItemEntity {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String sign;
        /**
         * Named mpackage because package is a Java keyword, so the sample's "package" key is
         * stored here only if the JSON mapper renames it.
         */
        public String mpackage;
    }
}
