/*
 * Request and response pair for binding or unbinding a device: the request fixes all four fields
 * in its constructor, and the response exposes the same four names as public fields.
 */
package net.calviza.taldevel.gosmart.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UnBindOrBindDeviceRequest {
    public static class Req extends CommonRequest {

        long userId;
        /**
         * Passed through unchecked; nothing here says which values mean bind or unbind.
         */
        int operType;
        String devNo;
        String ranCode;

        public Req(long userId, int operType, String devNo, String ranCode) {
            this.userId = userId;
            this.operType = operType;
            this.devNo = devNo;
            this.ranCode = ranCode;
        }
    }

    public static class Res extends CommonResponse {
        public int userId;
        public int operType;
        public String devNo;
        public String ranCode;
    }
}
