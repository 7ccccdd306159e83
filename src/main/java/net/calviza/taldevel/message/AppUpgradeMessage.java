/*
 * Holds an app upgrade notice decoded from a routed message's JSON body. Only obtain fills it,
 * reading the version, upgrade type, uninstall flag, description, download URL and file MD5 from
 * coded keys. The RouteAble methods all return null or 0, so an instance exposes no id, content or
 * type of its own.
 */
package net.calviza.taldevel.message;

import java.io.Serializable;

import org.json.JSONObject;

public class AppUpgradeMessage implements RouteAble, Serializable {

    //是否卸载旧版本
    public static final int IS_UNINSTALL_NO = 4901;
    public static final int IS_UNINSTALL_YES = 4902;

    //升级
    public static final int UPGRADE_TYPE_FORCE = 4903;//强制升级
    public static final int UPGRADE_TYPE_CHOICE = 4904;//可选升级

    /**
     * When a key is missing, obtain falls back to empty strings for text, UPGRADE_TYPE_CHOICE for
     * the update type and IS_UNINSTALL_NO for the uninstall flag.
     */
    private String mNewVersion;//新版本
    private int mUpdateType;//升级类型
    private int mIsUninstall;//是否先卸载应用
    private String mUpdateInfo;//升级描述
    private String mAppUrl;//APP下载地址
    private String mFileMD5;//文件MD5值

    @Override
    public String getMessageId() {
        return null;
    }

    @Override
    public String getMessageContent() {
        return null;
    }

    @Override
    public int getMessageType() {
        return 0;
    }

    @Override
    public String getMessageReceiverIds() {
        return null;
    }

    @Override
    public int needCompress() {
        return 0;
    }

    /**
     * 获取AppUpgradeMessage对象
     */
    public static AppUpgradeMessage obtain(GoRouteMessage msg) {
        AppUpgradeMessage message = new AppUpgradeMessage();
        String str = msg.getMessageContent();
        // Any exception while parsing is only logged. Fields not yet set keep Java defaults (null
        // or 0) rather than the fallbacks below, so a caller may get a mix of both.
        try {
            JSONObject json = new JSONObject(str);
            message.setNewVersion(json.optString("k4801", ""));
            message.setUpdateType(json.optInt("k4802", UPGRADE_TYPE_CHOICE));
            message.setIsUninstall(json.optInt("k4803", IS_UNINSTALL_NO));
            message.setUpdateInfo(json.optString("k4804", ""));
            message.setAppUrl(json.optString("k4805", ""));
            message.setFileMD5(json.optString("k4806", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    public void setNewVersion(String newVersion) {
        mNewVersion = newVersion;
    }

    public int getUpdateType() {
        return mUpdateType;
    }

    public void setUpdateType(int updateType) {
        mUpdateType = updateType;
    }

    public int getIsUninstall() {
        return mIsUninstall;
    }

    public void setIsUninstall(int isUninstall) {
        mIsUninstall = isUninstall;
    }

    public String getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        mUpdateInfo = updateInfo;
    }

    public String getAppUrl() {
        return mAppUrl;
    }

    public void setAppUrl(String appUrl) {
        mAppUrl = appUrl;
    }

    public String getFileMD5() {
        return mFileMD5;
    }

    public void setFileMD5(String fileMD5) {
        mFileMD5 = fileMD5;
    }
}
