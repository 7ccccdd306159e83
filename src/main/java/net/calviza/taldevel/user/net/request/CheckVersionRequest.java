/*
 * Sends OS type 1 by default and receives the version details: appUrl, appMd5, fileSize, the
 * mustUninstall and upgradeType flags, and versionNum with its versionInfo text.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class CheckVersionRequest {

    public static class Res extends CommonResponse {
        public String appMd5;
        public String appUrl;
        public int fileSize;
        public int mustUninstall;
        public int osType;
        public int upgradeType;
        public String versionInfo;
        public int versionNum;
    }

    public static class Req extends CommonRequest {
        public int osType = 1;
    }
}
