/*
 * Serializable summary of a guide service order for payment, with guide and service names, party
 * size, time, number, price and a new order id. orderposition, DiscountMoney and CouponMoney start
 * at -1 and CouponId starts at "0", instead of Java's zero or null defaults.
 */
package net.calviza.taldevel.user.model;

import java.io.Serializable;

public class UserOrderPayBean implements Serializable {

    //导服务标题
    public String guideTitle;
    //导服务名
    public String guideName;
    //导服务头像
    public String guideHeadUrl;
    //导服务名称
    public String serviceName;
    public int personSize;
    public String time;
    public int number;

    public int orderposition = -1;


    public double DiscountMoney = -1;

    public double price;
    //信息
    public String neworderid;
    public int CouponMoney = -1;
    public String CouponId ="0";
}
