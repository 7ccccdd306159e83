/*
 * Models a response with a status code and a flat list of orders, holding one order in the sample
 * below. Unlike the user and guide order pages, this list is not nested. Its order type also
 * declares userId, guideUserId and coupon ids as ints rather than longs or strings.
 */
package net.calviza.core.order.bean;

import java.util.List;

public class NewOrderBean {

    /**
     * item : [{"id":"5690ebed8298dcfcc100269b","userId":9384,"productId":14,"price":1.1,"discountPrice":0.3,"totalPrice":0.3,"productName":"服务测试55","times":1,"serviceType":1,"coupons":[],"startDate":1452157200000,"endDate":1452157200000,"guideUserId":9873,"guideNick":"","guideAvatar":"","number":1,"payType":1,"comment":0,"childType":1}]
     * status : 200
     */

    public int status;
    /**
     * id : 5690ebed8298dcfcc100269b
     * userId : 9384
     * productId : 14
     * price : 1.1
     * discountPrice : 0.3
     * totalPrice : 0.3
     * productName : 服务测试55
     * times : 1
     * serviceType : 1
     * coupons : []
     * startDate : 1452157200000
     * endDate : 1452157200000
     * guideUserId : 9873
     * guideNick :
     * guideAvatar :
     * number : 1
     * payType : 1
     * comment : 0
     * childType : 1
     */

    public List<ItemEntity> item;

    /**
     * One order record; unlike the list models, it has no persons, createAt or updateAt fields.
     */
    public static class ItemEntity {
        public String id;
        /**
         * Declared as int, so user ids placed here must fit in 32 bits, whereas the list models
         * hold them as long.
         */
        public int userId;
        public int productId;
        public double price;
        public double discountPrice;
        public double totalPrice;
        public String productName;
        public int times;
        public int serviceType;
        public long startDate;
        public long endDate;
        public int guideUserId;
        public String guideNick;
        public String guideAvatar;
        public int number;
        public int payType;
        public int comment;
        public int childType;
        /**
         * status does not appear inside the sample order above.
         */
        public int status;
        /**
         * Coupons applied to the order; the list is empty in the sample.
         */
        public List<CouponsEntity> coupons;

        public static class CouponsEntity {
            public int couponId;
            public int price;
        }
    }
}
