/*
 * Carries the second-level service types call; the response rows give id, name, description, logo,
 * order and typeId.
 */
package net.calviza.taldevel.guide.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class GuideGetAllSpecial {

    public static class Req extends CommonRequest {
        /**
         * Sent as 4 unless the caller changes it before the call.
         */
        public int type = 4;
    }

    public static class Res extends CommonResponse {

        public int id;
        public String name;
        public String description;
        public String logo;
        public int posOrder;
        public int typeId;

    }

}
