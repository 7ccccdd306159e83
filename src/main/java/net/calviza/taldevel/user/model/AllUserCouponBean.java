package net.calviza.taldevel.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The constants above are row kinds, not status codes: status 3 means expired while EXPIRED is 0,
 * so map between them explicitly.
 */
public class AllUserCouponBean extends MultiItemEntity {
    //过期的
    public static final int EXPIRED = 0;
    //已使用
    public static final int USED = 1;
    //可使用高
    public static final int HIGHT = 2;
    //可使用低
    public static final int MIDDLE = 3;
    //暂不可用
    public static final int LOW = 4;

    public long id;
    //卷名
    public String name;
    //编码
    public String code;
    //折扣的价格
    public int price;
    //最低消费
    public float canPrice;
    //创建时间
    public long createAt;
    //结束时间
    public long endAt;
    //0 有效期，1 活动
    public int type;
    //优惠券状态：0:有效、1:使用中、2：使用过 、3：过期、4、冻结
    public int status;

    //是否使用过
    public int used;

}
