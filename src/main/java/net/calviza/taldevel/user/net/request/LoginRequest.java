/*
 * Carries login credentials plus device details gathered through SystemTool, and receives the
 * user's id, type, nick, image, mobile and sign.
 */
package net.calviza.taldevel.user.net.request;

import com.common.util.SystemTool;

import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class LoginRequest {
  public static class Req extends CommonRequest {
    public String mobile;
    public String passwd;
    public int dev_type = 1;
    /**
     * These three values are computed once when the request object is constructed, so a reused Req
     * keeps the values from its construction.
     */
    public String dev_no = SystemTool.getMacAddr(WorldApp.getsInstance());
    public String sys_type = SystemTool.getSystemVersionName();
    public String dev_brand = SystemTool.getPhoneMobile();
  }

  public static class Res extends CommonResponse {
    public int type;
    public String img;
    public String mobile;
    public int id;
    public String nick;
    public String sign;

  }
}
