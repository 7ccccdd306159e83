/*
 * Pairs a request that carries only a user id with a response holding that user id, a device
 * number and a creation time.
 */
package net.calviza.taldevel.gosmart.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class BindedDeviceRequest {

    public static class Req extends CommonRequest {

        long userId;

        public Req(long userId) {
            this.userId = userId;
        }

    }

    public static class Res extends CommonResponse {
        public long userId;
        public String devNo;
        public String createAt;

    }
}
