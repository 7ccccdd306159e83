/*
 * Requests the drop-down items for one int type passed to the constructor. Each Res describes a
 * single item with its id, typeId, name, logo and integer posOrder and status values.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class ServiceDropDownItemRequest {


    public static class Req extends CommonRequest {


        public int type;

        public Req(int type) {
            this.type = type;
        }
    }

    public static class Res extends CommonResponse {

        public int id;
        public int typeId;
        public String name;
        public String logo;
        public int posOrder;
        public int status;
    }


}
