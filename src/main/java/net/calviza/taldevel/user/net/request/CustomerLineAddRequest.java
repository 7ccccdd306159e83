/*
 * Carries a custom trip request and converts its option labels to and from integer codes. Each
 * getXWithString maps a label to a code and each getXWithInt maps a code back, so a form can show
 * labels while Req holds the codes in hotel, eat, press and withs next to their display strings.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class CustomerLineAddRequest {


    public static class Req extends CommonRequest {
        public Req() {
        }

        /**
         * userId is copied from the current account when the object is constructed; every other
         * field starts at 0 or null.
         */
        public long userId = AccountMgr.INSTANCE.getAccount().id;
        public String cityIds;
        public long goDate;
        public int days;
        public int adults;
        public String childAges;
        public int hotel;
        public int eat;
        public int press;
        /**
         * withs is a String, matching getWithWithString, which returns its codes as text.
         */
        public String withs;
        public String otherNeed;
        public String cityStr;
        public String goDateStr;
        public String personStr;
        public String hotelStr;
        public String eatStr;
        public String pressStr;
        public String withsStr;
    }

    //#region  转换
    //消费类型，1：悠闲模式，2：适度模式，3：紧凑模式
    public static int getPressWithString(String str) {
        // Switching on a String throws NullPointerException for null, and any label not listed
        // falls back to 1, the same code as the first label.
        switch (str) {
            case "悠闲":
                return 1;
            case "适度":
                return 2;
            case "紧凑":
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Any code outside 1 to 3 maps back to the first label, so
     * getPressWithString(getPressWithInt(7)) gives 1.
     */
    public static String getPressWithInt(int property) {
        switch (property) {
            case 1:
                return "悠闲";
            case 2:
                return "适度";
            case 3:
                return "紧凑";
            default:
                return "悠闲";
        }
    }

    //餐饮类型，0:不提供，1:中餐，2：西餐，3日韩料理，4特色餐
    public static int getEatWithString(String str) {
        // A label not in the list gives 0, the same code as the first label; a null label throws
        // NullPointerException.
        switch (str) {
            case "不提供":
                return 0;
            case "中餐":
                return 1;
            case "西餐":
                return 2;
            case "日韩料理":
                return 3;
            case "特色餐":
                return 4;
            default:
                return 0;
        }
    }

    public static String getEatWithInt(int property) {
        // Codes outside 0 to 4 return a label that none of the parsing cases accept, so passing it
        // to getEatWithString yields the default 0.
        switch (property) {
            case 0:
                return "不提供";
            case 1:
                return "中餐";
            case 2:
                return "西餐";
            case 3:
                return "日韩料理";
            case 4:
                return "特色餐";
            default:
                return "否";
        }
    }

    //住宿标准，0：不提供，1：民宿，2：三星，3：四星，4：五星

    public static int getHotelWithString(String str) {
        // Same fallback as the meal parser: unlisted labels give 0 and null throws.
        switch (str) {
            case "不提供":
                return 0;
            case "民宿":
                return 1;
            case "三星":
                return 2;
            case "四星":
                return 3;
            case "五星":
                return 4;
            default:
                return 0;
        }
    }

    public static String getHotelWithInt(int property) {
        // As with the meal mapping, an unknown code gives a label that getHotelWithString turns
        // into 0.
        switch (property) {
            case 0:
                return "不提供";
            case 1:
                return "民宿";
            case 2:
                return "三星";
            case 3:
                return "四星";
            case 4:
                return "五星";
            default:
                return "否";
        }
    }

    //同行人，1：情侣，2：老人，3孩子，4朋友，5独自
    public static String getWithWithString(String str) {
        // Returns the code as text, so the third label gives "3"; unlisted labels give "1" and
        // null throws.
        switch (str) {
            case "情侣":
                return 1 + "";
            case "老人":
                return 2 + "";
            case "孩子":
                return 3 + "";
            case "朋友":
                return 4 + "";
            case "独自":
                return 5 + "";
            default:
                return 1 + "";
        }
    }

    public static String getWithWithInt(int property) {
        // Unknown codes fall back to the first label, so values outside 1 to 5 do not survive a
        // round trip through both methods.
        switch (property) {
            case 1:
                return "情侣";
            case 2:
                return "老人";
            case 3:
                return "孩子";
            case 4:
                return "朋友";
            case 5:
                return "独自";
            default:
                return "情侣";
        }
    }

    //#endregion
    public static class Res extends CommonResponse {
    }
}
