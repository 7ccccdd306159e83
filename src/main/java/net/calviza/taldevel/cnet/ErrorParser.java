/*
 * Turns an oknet error category plus a raw message into a user-facing message and an error-view
 * type. Callers create one instance per error through getInstance and then read getMessage and
 * getErrorViewType. In debug mode every category except the offline case shows the raw message
 * instead of the fixed text. For network errors, when
 * GoSmartBroadCastReceiverService.goSmartNameVaild is true, an offline text chosen by the current
 * account type is shown instead. That text is kept in a static field shared by all instances.
 */
package net.calviza.taldevel.cnet;

import android.support.annotation.CheckResult;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.gosmart.ui.activity.GoSmartBroadCastReceiverService;

import ricky.oknet.utils.Cons;

public class ErrorParser {
    private static final String internalErrorMessage = "程序内部错误";
    private static final String unknownErrorMessage = "未知错误";
    private static final String serverErrorMessage = "服务器开小差";
    private static final String invalidMessage = "数据无效错误";
    private static final String networkErrorMessage = "别闹，快管一管你家网络，我都没办法给你看更多精彩内容了。";
    /**
     * Static and refreshed just before each read in getMessage. It stays null until the first
     * refresh and keeps its previous value for any account type the switch does not list.
     */
    private static String offlineMessage;
    private String message;
    private boolean debug;
    private Cons.Error error;

    /**
     * User and Logout share one offline text and Guide gets another.
     */
    private static void refreshOfflineMessage() {
        switch (AccountMgr.INSTANCE.getCurrentAccountType()) {
            case User:
            case Logout:
                offlineMessage = "盒子未接入公网，请联系地陪，仅访问娱乐内容";
                break;
            case Guide:
                offlineMessage = "盒子未接入公网，可能未插卡或未开启公网";
                break;
        }
    }


    public ErrorParser(String message, boolean debug, Cons.Error error) {
        this.message = message;
        this.debug = debug;
        this.error = error;
    }

    public static ErrorParser getInstance(String msg, boolean debug, Cons.Error error) {
        return new ErrorParser(msg, debug, error);
    }

    @CheckResult
    public int getErrorViewType() {
        // Only NetWork yields view type 2; every other listed category, and any category not
        // listed, keeps the default 1.
        int type = 1;
        switch (error) {
            case Internal:
                break;
            case UnKnow:
                break;
            case Server:
                break;
            case Invalid:
                break;
            case NetWork:
                type = 2;
                break;
        }
        return type;
    }

    @CheckResult
    public String getMessage() {
        String msg = "";
        switch (error) {
            case Internal:
                msg = pickMessage(internalErrorMessage);
                break;
            case UnKnow:
                msg = pickMessage(unknownErrorMessage);
                break;
            case Server:
                msg = pickMessage(serverErrorMessage);
                break;
            case Invalid:
                // Invalid always shows the raw message, because both branches of pickMessage
                // return message in this case.
                msg = pickMessage(message);
                break;
            case NetWork:
                // In this branch the debug flag is ignored and the account-specific offline text
                // is shown.
                if (GoSmartBroadCastReceiverService.goSmartNameVaild(WorldApp.getsInstance())) {
                    refreshOfflineMessage();
                    msg = offlineMessage;
                } else {
                    msg = pickMessage(networkErrorMessage);
                }
                break;
            default:
                msg = pickMessage(unknownErrorMessage);
                break;
        }
        return msg;
    }

    private String pickMessage(String msg) {
        // Returns the raw message in debug mode and otherwise msg; the one-element arrays leave
        // the value unchanged.
        return debug ? new String[]{message}[0] : new String[]{msg}[0];
    }
}
