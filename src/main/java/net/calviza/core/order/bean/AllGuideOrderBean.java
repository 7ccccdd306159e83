/*
 * Models one response page of orders seen from the guide side. It holds a status code and item, a
 * list of lists of orders, matching the nested sample in the comment below. Each order field has
 * the same name as the matching key in that sample, with prices stored as doubles and timestamps
 * as longs.
 */
package net.calviza.core.order.bean;

import java.util.List;

public class AllGuideOrderBean {

    /**
     * status : 200
     * item : [[{"id":"568e3b318298dce633799225","userId":2326,"productId":3,"price":5,"discountPrice":5,"totalPrice":5,"productName":"去玩去玩","persons":1,"times":1,"serviceType":5,"startDate":1452096780859,"endDate":1452096780859,"createAt":1452147505889,"updateAt":1452147505889,"status":10,"guideUserId":1338,"guideNick":"","guideAvatar":"","number":2,"payType":1}]]
     */

    public int status;
    /**
     * id : 568e3b318298dce633799225
     * userId : 2326
     * productId : 3
     * price : 5
     * discountPrice : 5
     * totalPrice : 5
     * productName : 去玩去玩
     * persons : 1
     * times : 1
     * serviceType : 5
     * startDate : 1452096780859
     * endDate : 1452096780859
     * createAt : 1452147505889
     * updateAt : 1452147505889
     * status : 10
     * guideUserId : 1338
     * guideNick :
     * guideAvatar :
     * number : 2
     * payType : 1
     */

    public List<List<ItemEntity>> item;

    /**
     * One order record; price, discountPrice and totalPrice are doubles rather than ints, so
     * fractional amounts sent by the server are kept.
     */
    public static class ItemEntity {
        public String id;
        public long userId;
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
        /**
         * comment and childType do not appear in the sample order above.
         */
        public int comment;
        public int childType;

        public static class CouponsEntity {
            public int couponId;
            public int price;
        }
    }
}
