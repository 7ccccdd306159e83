/*
 * Value holder for the result of a scanned code, whose fields are filled by parse after it
 * classifies the text. Text containing the app's own domain becomes a route code. When that text
 * also has SN=, an ampersand and RLSN=, the random code, the device number and the full text are
 * stored. Any other text becomes action 10999 and is kept as url only when it contains an http or
 * https address. The key constants are strings made from the G prefix followed by a number.
 */
package net.calviza.qrcode.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calviza.core.base.Debuger;

public class Barcode implements Serializable {
    public static final String TAG = "Barcode";

    public static final int ACTION_VALUE_OTHER = 10999;

    private static final String KEY_PREFIX = "G";
    // user
    public static final int ACTION_VALUE_FRIEND = 10100;

    // group
    public static final int ACTION_VALUE_GROUP = 10101;
    //route
    public static final int ACTION_VALUE_ROUTE = 10102;
    // base
    public static final int BASE = 10000;

    /**
     * Each key is the prefix followed by a number, so KEY_ACTION is "G10001" and KEY_DATA is
     * "G10002".
     */
    public static final String KEY_ACTION = KEY_PREFIX + (BASE + 1);
    public static final String KEY_DATA = KEY_PREFIX + (BASE + 2);


    // user
    public class User {
        public static final int USER_BASE = ACTION_VALUE_FRIEND;
        /**
         * With USER_BASE at 10100, this key is "G10102".
         */
        public static final String KEY_UID = KEY_PREFIX + (USER_BASE + 2);

    }
    // group
    public class Group {
        public static final int GROUP_BASE = 10200;
        /**
         * Group keys follow the same scheme, giving "G10201" and "G10202".
         */
        public static final String KEY_GROUP_ID = KEY_PREFIX + (GROUP_BASE + 1);
        public static final String KEY_GROUP_UID = KEY_PREFIX + (GROUP_BASE + 2);
    }
    // route
    public class Route {

        public static final int ROUTE_BASE = 10300;
        /**
         * Route keys come out as "G10301" and "G10302".
         */
        public static final String KEY_ROUTE_VERSION = KEY_PREFIX + (ROUTE_BASE + 1);
        public static final String KEY_ROUTE_DEVID = KEY_PREFIX + (ROUTE_BASE + 2);
    }

    public static final String ROUTE_ADMIN_URL="http://192.168.1.1/cgi-bin/ztxluci?wg=YOUR_ROUTER_ADMIN_KEY";

    /**
     * Text fields start empty rather than null, except ranCode and devNo, which stay null unless a
     * complete route code is parsed.
     */
    private String data = "";
    private int action;

    /**
     * Defaults to false, and parse never changes it.
     */
    private boolean needRequest = false;

    private String memberId = "";
    private String groupId = "";
    private String inviterId = "";
    private String url="";
    private String ranCode;
    private String devNo;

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
     * Always returns a Barcode, even if handling throws, in which case the exception message is
     * only logged. The caller must check the action to see what kind of code was found.
     */
    public static Barcode parse(String uid, String str) {
        Barcode barcode = new Barcode();
        try {
            handleCode(str, barcode);
        } catch (Exception e) {
            Debuger.logD(TAG, e.getMessage());
        }
        return barcode;
    }

    private static void handleUserCode(JSONObject json, String loginUid, Barcode barcode) {
    }

    private static void handleGroupCode(JSONObject json, String loginUid, Barcode barcode) {
    }
    private static void handleCode(String str, Barcode barcode)
    {
        try {
            // find() matches an http or https address anywhere in the text, not only at its start.
            String regex = "(http|https)://[^\\s]*";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(str);
            boolean isUrl = matcher.find();
            // The domain test is a plain substring check that takes priority over the URL check,
            // so it applies even when the text is not a URL.
            boolean ownApp = str.contains("travelapp.example");
            if (ownApp) {
                int action = ACTION_VALUE_ROUTE;
                barcode.setAction(action);
                // router code: "SN=<random code>&...RLSN=<device number>"
                int sIndex = str.indexOf("SN=");
                if (sIndex!=-1){
                    // Uses the last ampersand, so sn runs from just after the first SN= up to that
                    // ampersand. For "x?SN=ab12&RLSN=99", sIndex is 2, jIndex is 9, sn becomes
                    // "ab12" and rlsn becomes "99". If that ampersand comes before SN=, substring
                    // throws and only the route action remains set.
                    int jIndex=str.lastIndexOf("&");
                    if (jIndex!=-1){
                        int rIndex=str.indexOf("RLSN=");
                        if (rIndex!=-1){
                            String sn=str.substring(sIndex+3, jIndex);
                            // rlsn takes everything after RLSN= up to the end of the text.
                            String rlsn=str.substring(rIndex+5,str.length());
                            Debuger.logD(TAG, "sn=="+sn );
                            Debuger.logD(TAG, "rlsn ==" + rlsn);
                            // These fields and the url are set only when all three markers are
                            // found; otherwise only the action is recorded.
                            barcode.setRanCode(sn);
                            barcode.setDevNo(rlsn);
                            barcode.setUrl(str);
                        }
                    }
                }
            }
            else
            {
                int action = ACTION_VALUE_OTHER;
                barcode.setAction(action);
                if(isUrl)
                {
                    barcode.setUrl(str);
                }
            }
        } catch (Exception e) {
            // A null str makes the matcher call throw, and the exception ends up here with the
            // action still at 0.
            e.printStackTrace();
        }
    }
}
