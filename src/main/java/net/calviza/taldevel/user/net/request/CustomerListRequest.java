/*
 * Fetches one customer trip record by id for the signed-in account; the response returns the
 * option codes as ints, including withs, which the add request sends as a String.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class CustomerListRequest {

  public static class Req extends CommonRequest {
    public long id;
    public long userId = AccountMgr.INSTANCE.getAccount().id;

    /**
     * userId is set by its initializer before this body runs, so only id comes from the caller.
     */
    public Req(long id) {
      this.id = id;
    }
  }

  public static class Res extends CommonResponse {

    public String cityNames;
    public int adults;
    public int days;
    public int eat;
    public int hotel;
    public int press;
    public int withs;
    public int id;
    public String childAges;
    public String cityIds;
    public String title;
    public String otherNeed;
    public String fileUrl;
    public String price;
    public int status;
    public int createAt;
    public long goDate;
  }
}
