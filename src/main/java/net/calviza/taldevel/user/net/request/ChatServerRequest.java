/*
 * Pairs a chat request naming the sending and receiving users and a type with an empty response
 * that reuses the shared response base.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class ChatServerRequest {

  public static class Req extends CommonRequest {
    public String sendUser;
    public String toUser;
    public int type = 1;

    /**
     * The only constructor overwrites the type default of 1 with its argument.
     */
    public Req(String sendUser, String toUser, int type) {
      this.sendUser = sendUser;
      this.toUser = toUser;
      this.type = type;
    }
  }

  public static class Res extends CommonResponse {

  }
}
