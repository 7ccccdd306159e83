/*
 * Runs a callback once someone is signed in with an acceptable identity. checkLogin calls it at
 * once when an account is active. Otherwise it stores the target and callback in static fields and
 * starts this activity, which registers on EventBus and opens the login screen for a result. The
 * result can arrive from onActivityResult or from an EventBus post tagged Login_Callback. Either
 * way it ends in onEventBusActivityResult, which finishes the activity, compares the account type
 * with the stored target, and clears the callback.
 */
package net.calviza.taldevel.caccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cui.login.NewLoginAty;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/*@选择不同的身份类型登录
*/
public class LoginUtil extends Activity {
    /**
     * Request code for the login screen; onActivityResult never compares it, so any result reaches
     * the handler.
     */
    public static final int LOGIN_CODE = 22;
    static int loginTarget;
    static LoginCallback callback;

    /**
     * When already signed in, the callback runs at once whatever loginTarget says, so a Guide-only
     * request still runs for a User account. The statics must be set before startActivity, because
     * the result handler reads them.
     */
    public static void checkLogin(Context context, LoginCallback callback, int loginTarget) {
        if (AccountMgr.INSTANCE.getCurrentAccountType() != AccountMgr.AccountType.Logout) {
            callback.onLogin();
        } else {
            LoginUtil.loginTarget = loginTarget;
            LoginUtil.callback = callback;
            Intent intent = new Intent(context, LoginUtil.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Intent intent = new Intent(this, NewLoginAty.class);
        startActivityForResult(intent, LOGIN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        onEventBusActivityResult(resultCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "Login_Callback")
    public void onEventBusActivityResult(int resultCode) {
        // Example: loginTarget Guide with a User login reaches case User, fails both tests, and
        // the callback is dropped without running. A result other than RESULT_OK, or target None,
        // also skips it.
        finish();
        if (resultCode == RESULT_OK) {
            switch (AccountMgr.INSTANCE.getCurrentAccountType()) {
                case User:
                    if (loginTarget == IAccountStatus.StartType.User
                            || loginTarget == IAccountStatus.StartType.All) {
                        callback.onLogin();
                    }
                    break;
                case Guide:
                    if (loginTarget == IAccountStatus.StartType.Guide
                            || loginTarget == IAccountStatus.StartType.All) {
                        callback.onLogin();
                    }
                    break;
            }
        }
        callback = null;
    }

    public interface LoginCallback {
        void onLogin();
    }

}
