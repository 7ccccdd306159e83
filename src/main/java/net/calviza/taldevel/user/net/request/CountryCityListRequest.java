/*
 * Fetches a country with its logo and its list of cities, using a request that declares no fields.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class CountryCityListRequest {

  public static class Req extends CommonRequest {
  }

  public static class Res extends CommonResponse {

    public List<CitysBean> citys;
    public String country;
    public String logo;

    /**
     * City entries also extend the response base and mirror the home page city type field for
     * field, but Java treats the two as unrelated types.
     */
    public static class CitysBean extends CommonResponse {
      public String cityId;
      public String logo;
      public String name;
      public int posOrder;
      public int size;
      public String smallLogo;
      public String title;
      public int updateAt;
    }
  }
}
