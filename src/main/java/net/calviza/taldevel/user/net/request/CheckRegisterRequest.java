/*
 * Sends a mobile number set by the only constructor and expects a response that declares no fields
 * of its own beyond the shared response base.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class CheckRegisterRequest {
  public static class Req extends CommonRequest {
    public String mobile;

    public Req(String mobile) {
      this.mobile = mobile;
    }
  }

  public static class Res extends CommonResponse {
  }
}
