/*
 * Models the home page payload as four lists: countries with their cities, two sections of linked
 * items, and service sub-types. Every nested bean extends the shared response base, and the two
 * section beans declare the same fields, so one can be copied into the other field by field.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonResponse;

public class HomePageResponse extends CommonResponse {

    public List<CountryListBean> countryList;
    public List<FirstSectionBean> firstSection;
    public List<SecondSectionBean> secondSection;
    public List<ServiceSTypeBean> serviceSType;

    public static class ServiceSTypeBean extends CommonResponse{
        public int id;
        public String logo;
        public String name;
        public int posOrder;
        public int status;
        public int typeId;
    }

    public static class CountryListBean extends CommonResponse{
        public String country;
        public String logo;
        /**
         * Here cities are nested per country, while the city list request returns them per
         * response; the two city types share fields but are separate classes.
         */
        public List<CitysBean> citys;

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

    public static class FirstSectionBean extends CommonResponse {
        public String bgColor;
        public int createAt;
        public String description;
        public int id;
        public String logo;
        public String name;
        public String objId;
        public int objType;
        public int posOrder;
        public int size;
        public String smallLogo;
        public int status;
        public String title;
        public int updateAt;
        public String url;
    }

    /**
     * Identical in fields to FirstSectionBean but a distinct class, so a change to one must be
     * repeated in the other to keep the sections alike.
     */
    public static class SecondSectionBean extends CommonResponse{
        public String bgColor;
        public int createAt;
        public String description;
        public int id;
        public String logo;
        public String name;
        public String objId;
        public int objType;
        public int posOrder;
        public int size;
        public String smallLogo;
        public int status;
        public String title;
        public int updateAt;
        public String url;
    }
}
