package net.calviza.taldevel.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import net.calviza.taldevel.user.net.request.UserOrderRequest;

/**
 * Same constants as NewUserOrderBean: service states run 0 to 8 and hotel states are offset by
 * 100, e.g. HOTELCLOSE 106 is CLOSE 6 plus 100.
 */
public class UserOrderBean extends MultiItemEntity {
    //支付前
    public static final int PAYNOSHOW = 0;
    //未支付
    public static final int NOPAY = 1;
    //支付后
    public static final int PAY = 2;
    //退款中
    public static final int REFUNDING = 3;
    //已退款
    public static final int REFUND = 4;
    //退款失败
    public static final int REFUNDERROR = 5;
    //关闭
    public static final int CLOSE = 6;
    //未评论
    public static final int NOCOMMENT = 7;
    //已评论
    public static final int COMMENT = 8;

    //酒店支付前
    public static final int HOTELPAYNOSHOW = 100;
    //酒店未支付
    public static final int HOTELNOPAY = 101;
    //酒店支付后
    public static final int HOTELPAY = 102;
    //酒店退款中
    public static final int HOTELREFUNDING = 103;
    //酒店已退款
    public static final int HOTELREFUND = 104;
    //酒店退款失败
    public static final int HOTELREFUNDERROR = 105;
    //酒店关闭
    public static final int HOTELCLOSE = 106;
    //酒店未评论
    public static final int HOTELNOCOMMENT = 107;
    //酒店已评论
    public static final int HOTELCOMMENT = 108;

    //订单ID
    public String orderId;
    public long guideId;
    public int number;

    public String Avatar;
    public String phone;

    //产品名称
    public String productName;
    public String name;
    /**
     * updateAt is a string while the other times are longs.
     */
    public String updateAt;
    //出行日期
    public long startTime;
    //出行日期
    public long endTime;
    //用户id
    public long userId;
    //下单日期
    public long createAt;
    //支付金额
    public double price;
    //支付金额折扣
    public double discountPrice;
    //导服务状态 1:下单后,2:支付后,3:退款中,4:已退款,5:退款失败 6:关闭 7:未评论 8:已评论
    public int status;
    //详情是否展开
    public boolean isDetail = false;

    //0是服务，1是酒店
    public int serviceType;
    /*
    * 酒店
    * */
    //酒店名字
    public String roomName;
    //退房
    public int checkout;
    //价钱
    public double totalPrice;
    //人数
    public int persons;
    //天数
    public int hotelday;
    //房间数量
    public int rooms;
    //儿童
    public int childType;
    /**
     * roomCusts is independent of persons and rooms; nothing here keeps them consistent.
     */
    public int roomCusts;

    /*
    * 储值以及银行信息
    * */
    public String couponId;
    /**
     * couponprice is an int but price is a double; convert explicitly when subtracting.
     */
    public int couponprice;

    //银行卡
    public String transferBankName;
    //提款账号
    public String transferBankAccount;
    //银行账号
    public String transferBankAccountNo;
    //数据保存
    public List<List<UserOrderRequest.Res.CustsEntity>> custs;

    //支付类型
    //旅行社：0，银行：1，微信：2，阿里：3
    public int payType;
}
