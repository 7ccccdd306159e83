/*
 * Holds the delete-service request body, the user and service ids.
 */
package net.calviza.taldevel.guide.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;

public class GuideDeleteServiceRequest {

    public static class Req extends CommonRequest {
        public long userId;
        public long id;
    }

}
