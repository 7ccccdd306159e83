/*
 * Plain holder for the order and coupon identifiers a request carries.
 */
package net.calviza.taldevel.user.ui.widget.PayUtils.bean;

// 请求的Bean类，需要的参数可以自己增加
public class RequestBean {
    public String orderId;
    public String couponId;
}
