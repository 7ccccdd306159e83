/*
 * Navigation rules used while a guide account is signed in. Screens open directly, deferred work
 * runs on the UI thread, chat opens only when the Ease chat session is logged in, and the order
 * list is the guide screen. The flag argument is ignored by every method here.
 */
package net.calviza.taldevel.caccount.status;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.hyphenate.easeui.utils.EaseCommonUtils;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cui.login.NewLoginAty;
import net.calviza.taldevel.cutils.easemob.ui.ChatActivity;
import net.calviza.taldevel.guide.ui.activity.GuideOrder2Aty;

public class GuideLoginedState implements IAccountStatus {

    @Override
    public void jumpTarget(@NonNull BaseActivity baseActivity, @NonNull Class<?> target, Bundle params, int flag) {
        // Already signed in, so a request for the login screen is dropped rather than shown again.
        if (target != NewLoginAty.class) {
            baseActivity.readyGo(target, params);
        }
    }

    @Override
    public void jumpTarget(@NonNull BaseFragment baseFragment, @NonNull Class<?> target, Bundle params, int flag) {
        if (target != NewLoginAty.class) {
            baseFragment.readyGo(target, params);
        }
    }

    @Override
    public void jumpTarget(@NonNull BaseActivity baseActivity, @NonNull Runnable target, int flag) {
        baseActivity.runOnUiThread(target);
    }

    @Override
    public void jumpTarget(@NonNull BaseFragment baseFragment, @NonNull Runnable target, int flag) {
        // The fragment must be attached, since getActivity() is dereferenced.
        baseFragment.getActivity().runOnUiThread(target);
    }

    @Override
    public void jumpChatDetail(Context context, String chatId, boolean backHome) {
        // Does nothing when the chat session is not logged in or when context is not a
        // BaseActivity. The chat screen receives the peer id, the back-home choice, and the
        // current account's avatar and nick.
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
        // The first card and message are ignored, so the guide side opens the plain chat.
        jumpChatDetail(context, chatId, backHome);
    }

    @Override
    public void jumpOrderList(Context context, boolean needHome) {
        Intent intent = new Intent(context, GuideOrder2Aty.class);
        Bundle bundle = new Bundle();
        // With needHome the intent gets FLAG_ACTIVITY_NEW_TASK and back_home true; without it an
        // empty bundle is still attached.
        if (needHome) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            bundle.putBoolean("back_home", true);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


}
