/*
 * Queries one hotel by id for a stay window, room count and guest count, and receives its address,
 * rules, images, price, facility list and room list.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class HotelDetailRequest {

  public static class Req extends CommonRequest {
    public long id;
    public long startTime;
    public long endTime;
    public long roomNum;
    public long persons;
    /**
     * viewUserId is copied from the current account when the request is built; the other fields
     * start at 0.
     */
    public long viewUserId = AccountMgr.INSTANCE.getAccount().id;
  }

  public static class Res extends CommonResponse {

    public String addressDesc;
    public String checkIn;
    public String checkOut;
    public String childAge;
    public int childs;
    public int cityId;
    public String comAddress;
    public int id;
    public String images;
    public String name;
    public String note;
    public int pet;
    public String phone;
    public float price;
    public int type;
    public List<faciListBean> faciList;
    public List<roomsBean> rooms;

    public static class faciListBean {

      public long id;
      public String logo;
      public String name;
    }

    public static class roomsBean {
      public String areas;
      public String beds;
      public String customers;
      public String description;
      public String floors;
      public int id;
      public String images;
      public String name;
      /**
       * A room's price is a String while the hotel's own price is a float, so one must be
       * converted before the two can be compared.
       */
      public String price;
      public int type;
    }
  }
}
