/*
 * Hotel search by keyword with cursor paging: Req sends the keyword, page size and the id of the
 * last row already received. Each Res describes one hotel with its location ids, capacity, child
 * and pet fields, and check-in and check-out values. It also gives a comma-separated facilities
 * string alongside a structured faciList.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserSearchHotelListequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public String searchWord; // 搜索关键字
        public int size; //每页返回个数
        /**
         * Cursor paging: send 0 first, then the last hotel's id. For example, if the previous page
         * ended at id 40, send 40 to get the next size rows.
         */
        public long id; // 最后一条数据ID(第一页传0)

    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据


        /**
         * id : 1
         * pId : 2
         * type : 3
         * name : 4
         * note : 5
         * phone : 6
         * addressDesc : 笨笨熊酒店(成田空港前)  北千迅市岗波井町320-13
         * cityId : 1
         * districtId : 2111
         * streetId : 2
         * lang : 4
         * customers : 1
         * checkIn : 0
         * checkOut : 0
         * childs : 1
         * childAge : 12
         * pet : 1
         * contact : 23
         * serviceId : 00001
         * townId : 0
         * townArea : 2
         * facilities : 1,2,3
         * price : 0
         * faciList : [{"id":"5","logo":"/hotel!","name":"dsadasd"},{"id":"7","logo":"/hotel!","name":"dsadasd"},{"id":"1","logo":"/hotel!","name":"免费wifi"},{"id":"2","logo":"/hotel!","name":"游泳池"},{"id":"6","logo":"/hotel!","name":"dsadasd"},{"id":"4","logo":"/hotel!","name":"接机"}]
         * cArea : 3333333
         */

        public int id;
        public int pId;
        public int type;
        public String name;
        public String note;
        public String phone;
        public String addressDesc;
        public int cityId;
        public int districtId;
        public int streetId;
        public int lang;
        public int customers;
        /**
         * These are Strings even though the sample shows 0.
         */
        public String checkIn;
        public String checkOut;
        public int childs;
        public int childAge;
        public int pet;
        public String contact;
        public String images;
        /**
         * An int keeps no leading zeros, so the sample 00001 is held as 1.
         */
        public int serviceId;
        public int townId;
        public String townArea;
        /**
         * Comma-separated id text such as 1,2,3, while faciList carries id, logo and name per
         * facility.
         */
        public String facilities;
        public float price;
        public String cArea;
        public List<FaciListBean> faciList;

        /**
         * The id is an int here, though the sample shows it quoted as "5".
         */
        public static class FaciListBean {
            /**
             * id : 5
             * logo : /hotel!
             * name : dsadasd
             */

            public int id;
            public String logo;
            public String name;
        }
    }
}
