/*
 * Gathers the string keys that mark actions on the event bus, so senders and receivers can refer
 * to one shared constant instead of typing the text. The class holds only public static final
 * String fields and no behaviour.
 */
package net.calviza.taldevel.cutils;

/**
 * Action keys sent over the event bus. The value, not the field name, identifies an action; some
 * differ from their names (Customer_close is "customer_close"), so search by value when tracing
 * senders and receivers. Two fields with the same value would reach the same receivers.
 */
public class BusAction {
    /**
     * Each field is a compile-time constant, so its value is copied into every class that uses it;
     * after changing a value, rebuild those classes too.
     */
    public static final String Login_Callback = "Login_Callback";

    public static final String webViewClose = "webViewClose";
    public static final String net_connected = "net_connected";
    public static final String net_info = "net_info";
    public static final String open_wifiMgr = "open_wifiMgr";
    public static final String net_switch = "net_switch";
    public static final String flow_clear = "flow_clear";
    /**
     * Besides Customer_close, the fields whose values differ from their names are
     * User_refresh_coupon, Guide_Pass_Nopass, SHOW_RED_INDICATOR_FOR_BIND and
     * tokenErrorNeedReLogin.
     */
    public static final String Customer_close = "customer_close";
    public static final String User_refresh_coupon = "user_refresh_coupon";

    public static final String showNoPass = "showNoPass";
    public static final String showPassing = "showPassing";
    public static final String Guideselector1 = "Guideselector1";
    public static final String Guide_Pass_Nopass = "guide_pass_nopass";


    public static final String ReSetPerson = "ReSetPerson";
    public static final String OpenCreate = "OpenCreate";
    public static final String CloseCreate = "CloseCreate";
    public static final String Guide_Passing_Nopass = "Guide_Passing_Nopass";
    public static final String Guide_Pass_Passing = "Guide_Pass_Passing";
    public static final String Guide_Pass_Passing_Nopass = "Guide_Pass_Passing_Nopass";
    public static final String ShowNoService = "ShowNoService";
    public static final String HintNoService = "HintNoService";
    public static final String ReFreshGuideEdit = "ReFreshGuideEdit";
    public static final String HintPassing = "HintPassing";
    public static final String HintNoPass = "HintNoPass";
    public static final String JapanRefresh = "JapanRefresh";
    public static final String JapanClose = "JapanClose";
    public static final String KoreaRefresh = "KoreaRefresh";
    public static final String KoreaClose = "KoreaClose";
    public static final String EaseMessage = "EaseMessage";

    /**
     * The First_ keys are not the same strings as the keys in Cons.FirstShow: First_UserFirstShow
     * does not equal UserFirstShow, so one cannot stand in for the other.
     */
    public static final String First_UserFirstShow = "First_UserFirstShow";
    public static final String First_UserDeviceShow = "First_UserDeviceShow";
    public static final String First_GuideListShow = "First_GuideListShow";
    public static final String First_GuideDeviceShow = "First_GuideDeviceShow";
    public static final String PushMessage = "PushMessage";
    public static final String ResetPsw = "ResetPsw";

    public static final String IsGome = "IsGome";

    public static final String HotelPayClose = "HotelPayClose";
    public static final String SHOW_RED_INDICATOR_FOR_BIND = "show_red_indicator_for_bind";

    public static final String PayClose = "PayClose";

    public static final String HotSearch = "HotSearch";

    public static final String AccountChange = "AccountChange";

    public static final String tokenErrorNeedReLogin = "token_error_need_reLogin";
    public static final String UserOrderUpdate="UserOrderUpdate";
}
