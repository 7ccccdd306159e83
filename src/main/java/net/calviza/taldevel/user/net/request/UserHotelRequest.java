/*
 * Lists hotels for a city. Req sends an id, order, size and cityId. Each Res describes one hotel
 * with location, price, occupancy and contact fields, plus a list of facilities.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserHotelRequest {


    public static class Req extends CommonRequest {

        /**
         * id is long in both Req and Res, while cityId is long in Req but int in Res.
         */
        public long id;
        public int order;
        public int size;
        public long cityId;

    }

    public static class Res extends CommonResponse {

        public long id;
        public int serviceId;
        public int cityId;
        public String name;
        public String cArea;
        public String townArea;
        public String addressDesc;
        public int type;
        public float price;
        public int pet;
        public int childs;
        public int childAge;
        public String checkIn;
        public String checkOut;
        public int customers;
        /**
         * Facilities appear twice: as this String and as the structured faciList below. Its
         * FaciListBean elements extend neither base class.
         */
        public String facilities;
        public int lang;
        public String note;
        public int pId;
        public String phone;
        public String contact;
        public String images;
        public int districtId;
        public int streetId;
        public int townId;
        public List<FaciListBean> faciList;

        public static class FaciListBean {

            public int id;
            public String name;
            public String logo;
        }
    }

}
