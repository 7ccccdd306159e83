/*
 * A plain holder of status, a day label, price, order count and setPrice.
 */
package net.calviza.taldevel.guide.model;

public class GuideOrderMoneyBean {

    public int status;
    public String dayStr;
    public double price;
    public int orders;
    public double setPrice;
}
