/*
 * Collects the app's fixed strings and numbers: server base addresses, web page addresses for
 * sharing and display, keys for stored values and extras, and the box device's address and ports.
 * Most page addresses come from methods that choose a release or test address by isDebug. Several
 * of those pass the address through onHost, which can move the page onto a host named by a system
 * property. GoSmart builds its pages from a host read once from a system property, with a default.
 */
package net.calviza.taldevel.cutils;

import net.calviza.taldevel.cbase.WorldApp;

public class Cons {

    public static final class Host {

        /**
         * RELEASE and DEBUG share the same path and differ only in host.
         */
        public static final String RELEASE = "https://ms.travelapp.example/ztx/v100/"; // 生产地址

        public static final String DEBUG = "https://sappt.travelapp.example/ztx/v100/"; // 测试地址

        public static final String IMAGE_HOST = "http://img.travelapp.example/";

        public static final String CAll_PHONE = "4000000000";
    }

    public static final class HttpUrl {

        /**
         * Read once when HttpUrl is first loaded; the methods below see that value for the rest of
         * the process.
         */
        public static final boolean isDebug = WorldApp.isAppDebug();

        /** The page's address on the host of the setting taldevel.host (as WorldApp's API), with its own path; without it, as given. */
        private static String onHost(String url) {
            // Read on every call, so methods that call onHost follow a property set later, while
            // fields set through onHost keep what was present at class load.
            String host = System.getProperty(WorldApp.HOST_SETTING);
            return host == null ? url : host + url.substring(url.indexOf('/', "http://".length()));
        }

        /**
         * Returns a prefix ending in "id=" to which the caller appends the id; the host property
         * is not applied.
         */
        public static String getGuideDetail() {
            return !isDebug ? "http://m.travelapp.example/ztx/v100/guide/detail?id=" :
                    "http://mt.travelapp.example/ztx/v100/guide/detail?id=";
        }

        public static String getUserDetailsShareURL() {
            return !isDebug ? "http://m.travelapp.example/ztx/v100/product/getSeviceInfo?id=" :
                    "http://mt.travelapp.example/ztx/v100/product/getSeviceInfo?id=";
        }

        /**
         * Fixed addresses, the same in both builds and not moved by the host property.
         */
        public static final String getUserRule = "http://static1.travelapp.example/themes/v0501/coupon-rule.html";

        public static final String getUserAgreement = "http://static1.travelapp.example/themes/v0501/agreement.html";

        public static String getUserCoupon() {
            return !isDebug ? "http://m.travelapp.example/ztx/v100/coupon/share?code=" :
                    "http://mt.travelapp.example/ztx/v100/coupon/share?code=";
        }

        public static String getGuideStory() {
            return onHost(!isDebug ? "http://m.travelapp.example/ztx/v100/guide/story?id=" :
                    "http://mt.travelapp.example/ztx/v100/guide/story?id=");
        }

        /**
         * A static field, so onHost runs once at class load; a host property set afterwards does
         * not reach it, unlike the methods that call onHost.
         */
        public static final String BaoZhang = onHost("http://static1.travelapp.example/webpublic/web/security.html");

        public static String getImageTextDetails() {
            return onHost(!isDebug ? "http://www.travelapp.example/app/serMobile?s=" : "http://tadmin.travelapp.example/app/serMobile?s=");
        }

        public static String getGoCare() {
            return onHost(!isDebug ? "http://www.travelapp.example/app/safety?s=" : "http://tadmin.travelapp.example/app/safety?s=");
        }

        public static String getGuideApply() {
            return onHost(!isDebug ? "http://www.travelapp.example/zouzoujun/index?map=" :
                    "http://tadmin.travelapp.example/zouzoujun/index?map=");
        }

        public static String ShareWebUser() {
            return onHost(!isDebug ? "http://www.travelapp.example/activity/invite?u=" :
                    "http://tadmin.travelapp.example/activity/invite?u=");
        }

        /**
         * Unlike its neighbours, this method does not pass its address through onHost.
         */
        public static String serviceDetail() {
            return !isDebug ? "http://www.travelapp.example/app/mobService?sid=" :
                    "http://tadmin.travelapp.example/app/mobService?sid=";
        }

        public static final String getShareImageUrlPrefix = "http://static1.travelapp.example";

    }

    public static final class Net {

        public static final String TOKEN = "token";

    }

    public static final class Account {

        /**
         * Callers match on the value; renaming a field changes nothing, but changing its value
         * breaks any match against strings written earlier.
         */
        public static final String ACCOUNT = "account";

        public static final String PHONE = "loginPhone";

        public static final String CUR_APPVERSION = "cur_appVersion";

        public static final String MESSAGE_PUSH = "message_push";

        /**
         * The value is spelled "messgae", unlike the field name, so any lookup has to use the
         * value as written.
         */
        public static final String MESSAGE_XIAOER = "messgae_xiaoer";
        public static final String XGTOKEN = "xgtoken";
        public static final String CUR_CONFIG="cur_config";
    }

    public static final class GoSmart {

        /**
         * The pages below are built on this address, so changing HOST changes them too.
         * The setting taldevel.box points the app at another box address.
         */
        public static final String HOST = System.getProperty("taldevel.box", "192.168.28.1");

        public static final int SEND_PORT = 31576;

        public static final int RECEIVER_PORT = 3857;

        public static final String SN = "sn";

        public static final String AuthPage = "http://" + HOST + "/travelapp/auth.php?wg=DEVICE_KEY_PLACEHOLDER";

        public static final String SettingPage = "http://" + HOST + "/travelapp/set.php?wg=DEVICE_KEY_PLACEHOLDER";

        public static final String EntertainmentPage = "http://" + HOST + "/index.html";

        /**
         * A fixed external address that does not follow HOST.
         */
        public static final String FirstPage = "http://www.rabbitpre.com/m/IbyQf2C";
    }

    public static final class Guide {

        public static final String CreateAirportBean = "createairportbean";
        public static final String CreateChartereBean = "createcharterebean";
        public static final String CreateSpecialBean = "createspecialbean";

        public static final String GuideClear = "guideclear";
    }

    public static final class User {

        public static final String DateTime = "DateTime";

        public static final String HotelHistoryBean = "HotelHistoryBean";

        public static final String HotelPersonDetail = "HotelPersonDetail";

        public static final String weixinstr = "WECHAT_APP_ID";

        public static final String BookSerializableBean = "BookSerializableBean";

        public static final String PaySerializableBean = "PaySerializableBean";

        public static final String PAYORDERID = "payorderid";
        public static final String GUIDENAME = "guidename";
        public static final String RESETTIME = "reSetTime";
        public static final String PERSONNUM = "personnum";
        public static final String GUIDETITLE = "guidetitle";
        public static final String GUIDEID = "guideId";
        public static final String GUIDEIMAGE = "guideimage";
        public static final String SERVICETYPE = "serviceType";
        public static final String SERVICEID = "serviceId";
        public static final String PRICE = "price";
        public static final String PAYSTYPE = "payStype";

        public static final String FROM_ENTRY = "from_entry";//来源
        public static final String FROM_ENTRY_ID = "from_entry_id";
        public static final String FROM_ENTRY_SERVICE_TYPE_ID = "from_entry_service_type_id";
        public static final String FROM_ENTRY_SERVICE_SUB_TYPE_ID = "from_entry_service_sub_type_id";
        public static final String FROM_ENTRY_SERVICE_TYPE = "from_entry_service_type";

        public static final String ONE_LEVEL_SERVICE_TYPE = "service_type";
        public static final String SERVICE_LIST_ITEM_ID_FOR_DETAILS = "service_list_item_id_for_details";
        public static final String SERVICE_LIST_ITEM_STATE_FOR_DETAILS = "service_list_item_state_for_details";

        //服务类型
        public static final int PLANE_SERVICE = 1;// 接机
        public static final int CAR_SERVICE = 2;//包车
        public static final int SPECIAL_SERVICE = 4;//特色定制

        public static final String CurrentCountryName = "CurrentCountryName";

        public static final String CurrentCountryRate = "CurrentCountryRate";

        public static final String COUNTRY_LIST = "country_list";
    }

    public static final class FirstShow {

        public static final String UserFirstShow = "UserFirstShow";
        public static final String GuideFirstShowCreate = "GuideFirstShowCreate";

        public static final String UserFirstShowDevice = "UserFirstShowDevice";
        public static final String GuideFirstShowDevice = "GuideFirstShowDevice";
        public static final String GuideFirstDevice = "GuideFirstDevice";

    }
}
