/*
 * Serializable payment summary for a service order with title, texts, image, surcharge, head
 * count, total price, service name, order id and a PayCouponBean. That bean is Serializable too,
 * so the whole object can be serialized.
 */
package net.calviza.taldevel.user.model;

import java.io.Serializable;

public class NewPayBean implements Serializable {
    public String title;
    public String content;
    public String name;
    //图片链接
    public String ImageUrl;
    //加价
    public double discountPrice;
    //人数
    public int opportunity;
    //总价钱
    public double unitPrice;
    public String serviceName;
    //orderid
    public String orderId;

    /*优惠券*/
    public PayCouponBean paycouponbean;
}
