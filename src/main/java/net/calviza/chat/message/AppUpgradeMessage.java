/*
 * Holds app upgrade details read from a socket message whose content is a JSON object. obtain()
 * copies each keyed field into this object, falling back to defaults for missing keys. The
 * IGoSocketMsg methods here return null or 0, so the parsed values are reached only through the
 * getters.
 */
package net.calviza.chat.message;

import java.io.Serializable;

import net.calviza.core.gosocket.IGoSocketMsg;

import org.json.JSONObject;

public class AppUpgradeMessage implements IGoSocketMsg, Serializable {

    private String mNewVersion;
    private int mUpdateType;
    private int mIsUninstall;
    private String mUpdateInfo;
    private String mAppUrl;
    private String mFileMD5;

    /**
     * Values for the uninstall flag; obtain uses the _NO value when the key is absent.
     */
    public static final int IS_UNINSTALL_NO = 4901;
    public static final int IS_UNINSTALL_YES = 4902;

    /**
     * Values for the update type; obtain uses the CHOICE value when the key is absent.
     */
    public static final int UPGRADE_TYPE_FORCE = 4903;
    public static final int UPGRADE_TYPE_CHOICE= 4904;


    public AppUpgradeMessage() {
    }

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
     * Parses msg's content. optString and optInt never throw, so only the JSONObject constructor
     * can fail. In that case the exception is printed, no setter has run, and the returned object
     * has null strings and zero ints instead of the defaults below.
     */
    public static AppUpgradeMessage obtain(IGoSocketMsg msg){

        AppUpgradeMessage message = new AppUpgradeMessage();
        String messageContent = msg.getMessageContent();
        try {
            JSONObject json = new JSONObject(messageContent);
            message.setNewVersion(json.optString("k4801", ""));
            message.setUpdateType(json.optInt("k4802", UPGRADE_TYPE_CHOICE));
            message.setIsUninstall(json.optInt("k4803", IS_UNINSTALL_NO));
            message.setUpdateInfo(json.optString("k4804", ""));
            message.setAppUrl(json.optString("k4805", ""));
            message.setFileMD5(json.optString("k4806", ""));
        }catch (Exception e){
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
