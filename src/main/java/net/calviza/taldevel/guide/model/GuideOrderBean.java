/*
 * An order row for a multi-type list adapter, holding timing, payment, transfer bank, pricing,
 * coupon and party fields. The constants PAYNOSHOW through COMMENT give the status codes 0 to 8,
 * in the order listed. Money is kept in doubles, except couponprice, which is an int. isDetail
 * starts false, and every other field keeps its Java default until set.
 */
package net.calviza.taldevel.guide.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GuideOrderBean extends MultiItemEntity {

    public static final int PAYNOSHOW = 0;//支付未显示
    public static final int NOPAY = 1;//未支付
    public static final int PAY = 2;//已支付
    public static final int REFUNDING = 3;//退款中
    public static final int REFUND = 4;//退款成功
    public static final int REFUNDERROR = 5;//退款失败
    public static final int CLOSE = 6;//过期订单
    public static final int NOCOMMENT = 7;//未评论
    public static final int COMMENT = 8;//已评论
    //base
    public int childType;
    public long createAt;
    public String updateAt;

    public int persons;
    public String orderId;

    public int number;
    public int status;

    public int serviceType;
    public int checkout;

    public int payType;
    public String transferBankName;
    public String transferBankAccount;
    public String transferBankAccountNo;

    public String productName;
    public double totalPrice;
    public double discountPrice;

    public String couponId;
    public int couponprice;

    public String Avatar;//头像
    public String name;

    public long guideId;
    public long userId;
    public double price;
    public long startTime;
    public long endTime;

    //detail
    public boolean isDetail = false;
}
