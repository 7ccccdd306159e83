/*
 * Carries the list call with status preset to 1; it shares path and row fields with the other two
 * status lists.
 */
package net.calviza.taldevel.guide.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class ServicePassRequest {

    public static class Req extends CommonRequest {
        public long userId;
        /**
         * Starts at 0 unless the caller sets it.
         */
        public long viewUserId = 0;
        /**
         * Defaults to 1, the value that sets this call apart from the other two on the same path.
         */
        public byte status = 1;
    }

    /**
     * Same fields as the other two status rows, declared in a different order.
     */
    public static class Res extends CommonResponse {

        public String description;
        public String title;
        public int type;
        public String feeIds;
        public int hasLike;
        public String id;
        public int likes;
        public int sType;
        public int mostCust;
        public int cityId;
        public int views;
        public String serviceTypeName;
        public int discountType;
        public String images;
        public long createAt;
        public int status;
        public double price;
        public long updateAt;
        public long userId;
    }

}
