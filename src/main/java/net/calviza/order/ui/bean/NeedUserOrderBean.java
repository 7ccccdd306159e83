/*
 * Plain data holder for one order, with public mutable fields. The constructor copies its 21
 * arguments into the fields in declaration order. isDetail is not a constructor argument, so every
 * instance starts with it false until code sets it.
 */
package net.calviza.order.ui.bean;

public class NeedUserOrderBean
{
    public int status;

    public int mcomment;

    public String guideName;

    public String guideAvatar;

    public long startTime;

    public long endTime;

    /**
     * 订单号
     */
    public String orderId;
    /**
     * 单价
     */
    public double price;
    /**
     * 数量
     */
    public int number;

    public int serviceType;

    public double totalPrice;
    /**
     * 折扣后金额
     */
    public double discountPrice;

    public String mcontent;

    /**
     * Set directly by list rows to record whether the expanded detail view is shown, then re-read
     * when the list refreshes.
     */
    public boolean isDetail = false;

    public long createAt;

    public int childType;

    public long guideUserId;
    //人数
    public int persons;
    //优惠券id
    public String couponId;
    //优惠卷金额
    public int couponprice;
    //是否支付中
    public int checkout;
    public long userId;

    /**
     * The arguments are positional and several neighbours share a type (startTime/endTime,
     * price/totalPrice/discountPrice), so swapping two of them still compiles.
     */
    public NeedUserOrderBean(int status, int mcomment, String guideName, String guideAvatar, long
            startTime, long endTime, String orderId, double price, int number, int serviceType,
            double totalPrice, double discountPrice, String mcontent, long createAt, int
            childType, long guideUserId, int persons, String couponId, int couponprice, int
            checkout, long userId)
    {
        this.status = status;
        this.mcomment = mcomment;
        this.guideName = guideName;
        this.guideAvatar = guideAvatar;
        this.startTime = startTime;
        this.endTime = endTime;
        this.orderId = orderId;
        this.price = price;
        this.number = number;
        this.serviceType = serviceType;
        this.totalPrice = totalPrice;
        this.discountPrice = discountPrice;
        this.mcontent = mcontent;
        this.createAt = createAt;
        this.childType = childType;
        this.guideUserId = guideUserId;
        this.persons = persons;
        this.couponId = couponId;
        this.couponprice = couponprice;
        this.checkout = checkout;
        this.userId = userId;
    }
}
