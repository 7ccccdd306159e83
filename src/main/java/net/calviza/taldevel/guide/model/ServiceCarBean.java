/*
 * A service row for a multi-type list adapter. nohead and head are 0 and 1, and the service type
 * constants 1, 2 and 4 are distinct powers of two.
 */
package net.calviza.taldevel.guide.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ServiceCarBean extends MultiItemEntity {

    public static final int nohead = 0;//未显示
    public static final int head = 1;//已显示

    public static final int SERVICEAIR = 1;//接机
    public static final int SERVICECAR = 2;//包车
    public static final int SERVICESPACE = 4;//专项

    //base
    public String serviceId;
    public String title;
    public double price;
    public String image;
    public long createAt;
    public int status;
    public int discountType;//折扣类型EmDiscount
    public int type;//服务类型EmService
}
