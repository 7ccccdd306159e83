/*
 * Submits a password reset made of a mobile number, an sms code, a new password and its repeat,
 * all set by the one constructor, with an empty response.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class CommitForgetPswRequest {

  public static class Req extends CommonRequest {
    public String mobile;
    public String sms;
    public String passwd;
    public String rpasswd;

    /**
     * Does not compare passwd with rpasswd; both are sent exactly as given.
     */
    public Req(String mobile, String sms, String passwd, String rpasswd) {
      this.mobile = mobile;
      this.sms = sms;
      this.passwd = passwd;
      this.rpasswd = rpasswd;
    }
  }

  public static class Res extends CommonResponse {
  }
}
