/*
 * Pairs a registration request with its response. When a Req is built, its device and channel
 * fields fill themselves from SystemTool and AccountMgr. The response returns sign, mobile and a
 * numeric id.
 */
package net.calviza.taldevel.user.net.request;

import com.common.util.SystemTool;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class RegisterRequest {

    public static class Req extends CommonRequest {
        public int dev_type = 1;
        public String dev_no = SystemTool.getMacAddr(WorldApp.getsInstance());
        public String sys_type = SystemTool.getSystemVersionName();
        public String dev_brand = SystemTool.getPhoneMobile();
        public String channel = AccountMgr.INSTANCE.getMarket();
        public String mobile, nick, img, passwd, sn, countryCode;
    }

    public static class Res extends CommonResponse {
        public String sign, mobile;
        public int id;
    }

}
