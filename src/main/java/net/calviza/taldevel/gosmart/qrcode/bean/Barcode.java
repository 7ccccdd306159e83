/*
 * Turns scanned QR code text into a serializable result. parse builds a Barcode and fills it
 * through parseContent, which treats text containing a fixed domain as a device code and extracts
 * its random code and device number. Any other text is marked as other. The nested classes and key
 * constants build strings as "G" plus a base number plus an offset.
 */
package net.calviza.taldevel.gosmart.qrcode.bean;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Barcode implements Serializable {

    public static final String TAG = "Barcode";

    private static final String KEY_PREFIX = "G";

    private String devNo;
    private String ranCode;


    /**
     * User
     */
    public class User {
        public static final int USER_BASE = 10100;
        /**
         * Evaluates to "G10102", that is "G" plus 10100 + 2.
         */
        public static final String KEY_UID = KEY_PREFIX + (USER_BASE + 2);
    }

    public String getRanCode() {
        return ranCode;
    }

    public void setRanCode(String ranCode) {
        this.ranCode = ranCode;
    }

    public String getDevNo() {
        return devNo;
    }

    public void setDevNo(String devNo) {
        this.devNo = devNo;
    }

    /**
     * Group
     */
    public class Group {
        public static final int GROUP_BASE = 10200;

        /**
         * These give "G10201" and "G10202".
         */
        public static final String KEY_GROUP_ID = KEY_PREFIX + (GROUP_BASE + 1);
        public static final String KEY_GROUP_UID = KEY_PREFIX + (GROUP_BASE + 2);
    }

    /**
     * Route
     */
    public class Route {
        public static final int ROUTE_BASE = 10300;

        public static final String KEY_ROUTE_VERSION = KEY_PREFIX + (ROUTE_BASE + 1);
        public static final String KEY_ROUTE_DEVID = KEY_PREFIX + (ROUTE_BASE + 2);
    }

    /**
     * 这个接口描述了底层类型的接口定义了 在二维条码上需要自定义的上下文定义
     */
    public static final int BASE = 10000;

    /**
     * With BASE 10000 these are "G10001" and "G10002".
     */
    public static final String KEY_ACTION = KEY_PREFIX + (BASE + 1);// 动作类型，大于等于10000
    public static final String KEY_DATA = KEY_PREFIX + (BASE + 2);// Base64包装的Json格式

    /**
     * These are 10100, 10101 and 10102; ACTION_VALUE_OTHER is a literal rather than derived from
     * BASE.
     */
    public static final int ACTION_VALUE_FRIEND = BASE + 100;// 添加好友
    public static final int ACTION_VALUE_GROUP = BASE + 101;// 添加群组
    public static final int ACTION_VALUE_ROUTE = BASE + 102;// 添加设备
    public static final int ACTION_VALUE_OTHER = 10999;// 其他


    public static final String ROUTE_ADMIN_URL = "http://192.168.1.1/cgi-bin/ztxluci?wg=YOUR_ROUTE_ADMIN_KEY";

    /**
     * 动作类型，大于等于10000
     */
    private int action;

    /**
     * Base64包装的Json格式
     */
    private String data = "";


    private boolean needRequest = false;

    /**
     * The empty-string defaults mean these getters return "" for a code that set nothing.
     */
    private String memberId = "";
    private String groupId = "";
    private String inviterId = "";
    private String url = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getInviterId() {
        return inviterId;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public boolean isNeedRequest() {
        return needRequest;
    }

    public void setNeedRequest(boolean needRequest) {
        this.needRequest = needRequest;
    }



    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Never returns null; if parsing fails partway, the object keeps whatever fields were set
     * before the error.
     */
    public static Barcode parse(String content) {
        Barcode barcode = new Barcode();
        try {

            barcode.parseContent(content, barcode);
        } catch (Exception e) {
        }
        return barcode;
    }

    private void parseContent(String content, Barcode barcode) {
        try {
            // The link search runs on every input, but its result is only used in the other
            // branch.
            Pattern pattern = Pattern.compile("(http|https)://[^\\s]*");
            Matcher matcher = pattern.matcher(content);
            boolean result = matcher.find();
            // The action is set before the index checks, so a device code that lacks SN=, & or
            // RLSN= still returns as ACTION_VALUE_ROUTE, with devNo and ranCode null.
            if (content.contains("travelapp.example")) {//判断为本公司二维码
                barcode.setAction(ACTION_VALUE_ROUTE);
                int snIndex = content.indexOf("SN=");
                if (snIndex == -1) {
                    return;
                }
                int aIndex = content.lastIndexOf("&");
                if (aIndex == -1) {
                    return;
                }
                int rlsnIndex = content.indexOf("RLSN=");
                if (rlsnIndex == -1) {
                    return;
                }
                String ranCode = content.substring(snIndex + 3, aIndex);
                String devNo = content.substring(rlsnIndex + 5, content.length());
                barcode.setRanCode(ranCode);
                barcode.setDevNo(devNo);
                barcode.setUrl(content);

            } else {
                // When the text holds an http or https link, the whole content is stored as url,
                // not just the matched link; otherwise url stays "".
                barcode.setAction(ACTION_VALUE_OTHER);

                if (result) {
                    barcode.setUrl(content);
                }
            }
        } catch (Exception e) {
            // Errors such as a substring range error are printed and swallowed here, so parse's
            // own catch does not see them.
            e.printStackTrace();

        }
    }
}
