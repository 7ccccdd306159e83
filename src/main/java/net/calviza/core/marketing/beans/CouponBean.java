/*
 * Holds one coupon with its type, expiry and used flags, whose values are the constants at the
 * top. Being Serializable lets it be put into a Bundle, and its natural order puts the most recent
 * createAt first.
 */
package net.calviza.core.marketing.beans;

import java.io.Serializable;

public class CouponBean implements Comparable<CouponBean>, Serializable {

    public static final int TYPE_REG = 1;
    public static final int TYPE_EHG = 2;
    public static final int TYPE_EVU = 3;

    public static final int EXPIRE_NO = 0;
    public static final int EXPIRE_YES = 1; // 过期

    public static final int USED_NO = 0;
    public static final int USED_YES = 1; // 已使用

    public long id;
    public long createAt;
    public String name;
    public float price; // 面值
    public String canPrice; // 满多少价格才可用
    public long endAt; // 有效期,时间戳

    public int type; // 1注册优惠券, 2回馈优惠券， 3alipay优惠券

    /**
     * 是否过期
     * 0 未过期
     * 1 过期
     */
    public int status;

    /**
     * 是否使用
     * 0 未使用
     * 1 已使用
     */
    public int used;

    /**
     * 按创建时间由近到远排序
     */
    @Override
    public int compareTo(CouponBean another) {
        // Uses the reverse of the usual comparison: if another.createAt is 200 and this one is
        // 100, it returns 1, so this coupon sorts after the newer one; equal times give 0.
        return (another.createAt > createAt) ? 1 : ((another.createAt < createAt) ? -1 : 0);
    }
}
