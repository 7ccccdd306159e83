/*
 * Requests a contract record by user id and a string id, and receives its dates, counts, price,
 * contract files and bank transfer details.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class ContractRequest {
  /**
   * Neither field has a default or a constructor, so userId stays 0 and id stays null unless the
   * caller sets them.
   */
  public static class Req extends CommonRequest {
    public long userId;
    public String id;
  }

  public static class Res extends CommonResponse {
    public String id;
    /**
     * Dates are ints and the createAt and updateAt timestamps longs in this response, while price
     * is a float.
     */
    public int endDate;
    public int startDate;

    public int checkout;
    public int childType;
    public long createAt;
    public int number;
    public int persons;
    public int rooms;
    public int serviceType;
    public int times;
    public long updateAt;
    public float price;

    public String contractUrls;
    public String contractName;
    public String transferBankName;
    public String transferBankAccount;
    public String transferBankAccountNo;

    public int roomCusts;
  }
}
