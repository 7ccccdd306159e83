/*
 * Reports a share after payment with a business id and user, sending fixed byte codes for busType,
 * appType, opType, sp, opUrl and install unless the caller changes them.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class PaySucShareRequest {
  public static class Req extends CommonRequest {
    public String busId;
    public long userId;
    public byte busType = 6;
    public byte appType = 1;
    public byte opType = 1;
    public byte sp = 1;
    public byte opUrl = 2;
    public byte install = 1;
  }

  public static class Res extends CommonResponse {


  }
}
