/*
 * Models one response page of a user's orders. It holds a status code and item, a list of lists,
 * and in the sample below each inner list holds a single order. Compared with the guide-side
 * model, each order also carries the user's nick and avatar, a checkout value and the list of
 * coupons applied to it.
 */
package net.calviza.core.order.bean;

import java.util.List;

public class AllUserOrderBean {

    /**
     * status : 200
     * item : [[{"id":"5691573e8298dcfcc100951c","userId":9384,"userNick":"","userAvatar":"","productId":14,"price":1.1,"discountPrice":0.3,"totalPrice":0.3,"productName":"服务测试55","persons":1,"times":1,"serviceType":1,"coupons":[],"startDate":1452157200000,"endDate":1452157200000,"createAt":1452218174091,"updateAt":1452218174091,"status":0,"guideUserId":9873,"guideNick":"","guideAvatar":"","number":1,"payType":3,"comment":0,"childType":1,"checkout":0}],[{"id":"5691588c8298dcfcc1019e2d","userId":9384,"userNick":"","userAvatar":"","productId":193,"price":0.9,"discountPrice":0.994,"totalPrice":1.973,"productName":"大哥 时间改下1945","persons":1,"times":12,"serviceType":1,"coupons":[{"couponId":222,"price":0.94},{"couponId":222,"price":0.94},{"couponId":222,"price":0.94},{"couponId":222,"price":0.94}],"startDate":1596096000000,"endDate":1594713600000,"createAt":1452218508671,"updateAt":1452218508671,"status":0,"guideUserId":9618,"guideNick":"","guideAvatar":"","number":2,"payType":3,"comment":0,"childType":23,"checkout":9162}]]
     */

    public int status;
    /**
     * id : 5691573e8298dcfcc100951c
     * userId : 9384
     * userNick :
     * userAvatar :
     * productId : 14
     * price : 1.1
     * discountPrice : 0.3
     * totalPrice : 0.3
     * productName : 服务测试55
     * persons : 1
     * times : 1
     * serviceType : 1
     * coupons : []
     * startDate : 1452157200000
     * endDate : 1452157200000
     * createAt : 1452218174091
     * updateAt : 1452218174091
     * status : 0
     * guideUserId : 9873
     * guideNick :
     * guideAvatar :
     * number : 1
     * payType : 3
     * comment : 0
     * childType : 1
     * checkout : 0
     */

    public List<List<ItemEntity>> item;

    /**
     * One order record; the prices are doubles because the sample carries values such as 1.1,
     * 0.994 and 1.973.
     */
    public static class ItemEntity {
        public String id;
        public long userId;
        public String userNick;
        public String userAvatar;
        public int productId;
        public double price;
        public double discountPrice;
        public double totalPrice;
        public String productName;
        public int persons;
        public int times;
        public int serviceType;
        public long startDate;
        public long endDate;
        public long createAt;
        public long updateAt;
        public int status;
        public long guideUserId;
        public String guideNick;
        public String guideAvatar;
        public int number;
        public int payType;
        public int comment;

        /**
         * 1.普通订单
         * 2.TTT新店开业
         * 3.Go 圈试运营
         */
        public int childType;
        /**
         * Plain integer copied from the response; the sample shows 0 for one order and 9162 for
         * the other.
         */
        public int checkout;
        /**
         * Coupons applied to this order; the sample has an empty list for one order and four
         * entries for the other, and the same couponId appears repeatedly.
         */
        public List<CouponsEntity> coupons;

        public static class CouponsEntity {
            public String couponId;
            public int price;
        }
    }
}
