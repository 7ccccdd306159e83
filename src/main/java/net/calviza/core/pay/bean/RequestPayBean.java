/*
 * Models a response with a status code and entries that each carry one orderInfo string. As the
 * sample shows, that string is a set of key="value" pairs joined by & and ending with a sign and a
 * sign_type, and the class keeps it as a single string.
 */
package net.calviza.core.pay.bean;

import java.util.List;

public class RequestPayBean {

    /**
     * status : 200
     * item : [{"orderInfo":"partner=\"...\"&seller_id=\"...\"&out_trade_no=\"...\"&subject=\"...\"&body=\"...\"&total_fee=\"1\"&notify_url=\"...\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&sign=\"...\"&sign_type=\"RSA\""}]
     */

    public int status;
    /**
     * orderInfo : partner="..."&seller_id="..."&out_trade_no="..."&subject="..."&body="..."&total_fee="1"&notify_url="..."&service="mobile.securitypay.pay"&payment_type="1"&_input_charset="utf-8"&it_b_pay="30m"&sign="..."&sign_type="RSA"
     */

    public List<ItemEntity> item;

    public static class ItemEntity {
        public String orderInfo;
    }
}
