/*
 * Looks up a road list by id and city. Req takes both values in its constructor and adds the
 * viewing user's id from the current account. Res carries one service entry's listing fields.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class RoadListWithCityIdRequest {


    public static class Req extends CommonRequest {


        public long id;
        public long cityId;
        /**
         * This is read from AccountMgr when Req is constructed, so getAccount() must return a
         * non-null account at that moment. A later account change does not update a Req that
         * already exists.
         */
        public long viewUserId = AccountMgr.INSTANCE.getAccount().id;

        public Req(long id, long cityId) {
            this.id = id;
            this.cityId = cityId;

        }
    }

    public static class Res extends CommonResponse {

        public int id;
        public int status;
        public int cityId;
        public String cityName;
        public int userId;
        public int type;
        public int sType;
        public String title;
        public String price;
        public int discountType;
        public int hasLike;
        public int createAt;
        public int updateAt;
        public int seats;
        /**
         * Several fields are declared on one line. views and likes are Strings here, and id and
         * the timestamps are int, while Req sends its ids as long.
         */
        public String views;        public String likes;        public String guideName;        public String guideHead;        public String guideProfession;        public int mostCust;
        public String images;
        public String serviceTypeName;
        public String feeIds;
        public int guideSex;
        public int inType;
        public String description;
        public int mostPeople;
        public int viewUserId;

    }
}
