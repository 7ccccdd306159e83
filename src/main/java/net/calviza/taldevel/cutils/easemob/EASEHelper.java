package net.calviza.taldevel.cutils.easemob;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.db.DBUtil;
import com.hyphenate.easeui.db.EaseAccountInfo;

import net.calviza.taldevel.cutils.easemob.db.DemoDBManager;

/**
 * The app's side of the chat client: which chat user is current, logging out, and the current
 * user's profile.
 */
public class EASEHelper {
    private static final EASEHelper instance = new EASEHelper();

    private final UserProfileManager userProfileManager = new UserProfileManager();
    private String currentUserName;

    private EASEHelper() {
    }

    public static EASEHelper getInstance() {
        return instance;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /** Logs the chat client out; on success the local chat database is closed too. */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                DemoDBManager.getInstance().closeDB();
                currentUserName = null;
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }

            @Override
            public void onProgress(int progress, String status) {
                callback.onProgress(progress, status);
            }
        });
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /**
     * The current chat user's nick and avatar. The chat server keeps no profiles, so they are held
     * here and in the chat client.
     */
    public static class UserProfileManager {
        private String nick;
        private String head;
        private byte[] avatar;

        public boolean updateCurrentUserNickName(String nick) {
            this.nick = nick;
            return EMClient.getInstance().updateCurrentUserNick(nick);
        }

        public void uploadUserAvatar(byte[] avatar) {
            this.avatar = avatar;
        }

        /** Fills nick and head from the stored account info of the current chat user. */
        public void asyncGetCurrentUserInfo() {
            EaseAccountInfo info = DBUtil.X.getTargetAccount(EMClient.getInstance().getCurrentUser());
            if (info != null) {
                if (!TextUtils.isEmpty(info.getNick())) nick = info.getNick();
                head = info.getHead();
            }
        }
    }
}
