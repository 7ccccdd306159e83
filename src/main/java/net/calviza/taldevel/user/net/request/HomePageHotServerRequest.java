/*
 * Builds a listing query by id, type, sType, city, order and page size, and describes one returned
 * listing with its guide, like, view and price details. viewUserId is copied from the current
 * account whenever either constructor runs.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class HomePageHotServerRequest {

    public static class Req extends CommonRequest {
        public int id;
        public int type;
        public int sType;
        public int cityId;
        public int order;
        public int size;
        public long viewUserId = AccountMgr.INSTANCE.getAccount().id;

        /**
         * Sets only id and a size of 5, so type, sType, cityId and order stay 0; for example, new
         * Req(12) sends id 12, size 5 and zeros elsewhere.
         */
        public Req(int id) {
            this.id = id;
            size = 5;
        }
        /**
         * Sets every filter explicitly; size is whatever the caller passes, with no default or
         * bounds check.
         */
        public Req(int id,int type, int sType, int cityId, int order,int size) {
            this.id=id;
            this.type = type;
            this.sType = sType;
            this.cityId = cityId;
            this.order = order;
            this.size = size;
        }
    }

    public static class Res extends CommonResponse {
        public int cityId;
        public String cityName;
        public int createAt;
        /**
         * clickTrigger is the only boolean here; hasLike is an int flag.
         */
        public boolean clickTrigger;
        public String description;
        public String guideHead;
        public String guideName;
        public String guideProfession;
        public int guideSex;
        public int hasLike;
        public int id;
        public String images;
        public int likes;
        public int status;
        public int type;
        public int sType;
        public String serviceTypeName;
        public String title;
        public int updateAt;
        public int userId;
        public int viewUserId;
        public int views;
        public int discountType;
        public String feeIds;
        public int inType;
        public int seats;
        public int mostPeople;
        public int mostCust;
        public double price;
    }


}
