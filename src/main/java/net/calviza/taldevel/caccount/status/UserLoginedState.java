/*
 * Navigation rules while a user account is signed in. Screens open directly, deferred work runs on
 * the UI thread, chats open only once the Ease chat session is logged in, and the order list is
 * the user screen. Only the fragment Class overload looks at the flag.
 */
package net.calviza.taldevel.caccount.status;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.common.util.L;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.GsonUtils;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cui.login.NewLoginAty;
import net.calviza.taldevel.cutils.easemob.ui.ChatActivity;
import net.calviza.taldevel.cutils.easemob.ui.ChatGuideAty;
import net.calviza.taldevel.user.ui.activity.NewOrderaty;

public class UserLoginedState implements IAccountStatus {

    @Override
    public void jumpTarget(@NonNull BaseActivity baseActivity, @NonNull Class<?> target, Bundle params, int flag) {
        // The activity overload ignores flag and opens target unless it is the login screen.
        if (target != NewLoginAty.class) {
            baseActivity.readyGo(target, params);
        }
    }

    @Override
    public void jumpTarget(@NonNull BaseFragment baseFragment, @NonNull Class<?> target, Bundle params, int flag) {
        // Runs only for flag User or All. For example, flag Guide or None from a fragment opens
        // nothing, and the login screen is never reopened.
        if (flag == StartType.User
                || flag == StartType.All) {
            if (target != NewLoginAty.class) {
                baseFragment.readyGo(target, params);
            }
        }
    }

    @Override
    public void jumpTarget(@NonNull BaseActivity baseActivity, @NonNull Runnable target, int flag) {
        baseActivity.runOnUiThread(target);
    }

    @Override
    public void jumpTarget(@NonNull BaseFragment baseFragment, @NonNull Runnable target, int flag) {
        // runOnUiThread runs target at once when already on the UI thread and posts it otherwise;
        // the fragment must be attached for getActivity().
        baseFragment.getActivity().runOnUiThread(target);
    }

    @Override
    public void jumpChatDetail(Context context, String chatId, boolean backHome) {
        // Skipped unless the chat session is logged in. The bundle carries the peer id, the
        // back-home choice, and the current account's avatar and nick, and only a BaseActivity
        // context can open it.
        if (AccountMgr.INSTANCE.isEaseLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", chatId);
            bundle.putBoolean("extra_back_home_page", backHome);
            bundle.putString("head", AccountMgr.INSTANCE.getAccount().img);
            bundle.putString("nick", AccountMgr.INSTANCE.getAccount().nick);
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).readyGo(ChatActivity.class, bundle);
            }
        }
    }

    @Override
    public void jumpChatDetailForServerDetail(Context context, String chatId, boolean backHome, EaseCommonUtils.CardMessage firstCardMessage, String firstMess) {
        if (AccountMgr.INSTANCE.isEaseLoggedIn()) {
            // Logs the card as JSON, then builds the same bundle as jumpChatDetail plus the card
            // and the first text.
            L.d(ChatActivity.class.getSimpleName(), GsonUtils.INSTANCE.gson.toJson(firstCardMessage));
            Bundle bundle = new Bundle();
            bundle.putString("userId", chatId);
            bundle.putBoolean("extra_back_home_page", backHome);
            bundle.putString("head", AccountMgr.INSTANCE.getAccount().img);
            bundle.putString("nick", AccountMgr.INSTANCE.getAccount().nick);
            bundle.putSerializable("extra_first_service_card", firstCardMessage);
            bundle.putString("extra_first_service_text", firstMess);
            // Opens ChatGuideAty instead of ChatActivity; a context that is not a BaseActivity
            // opens nothing.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).readyGo(ChatGuideAty.class, bundle);
            }
        }
    }

    @Override
    public void jumpOrderList(Context context, boolean needHome) {
        Intent intent = new Intent(context, NewOrderaty.class);
        Bundle bundle = new Bundle();
        // needHome adds FLAG_ACTIVITY_NEW_TASK and back_home true, the same pattern as the guide
        // order list.
        if (needHome) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            bundle.putBoolean("back_home", true);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
