/*
 * Navigation rules while nobody is signed in: every method ignores its target, extras, flag and
 * chat data and opens the login screen instead.
 */
package net.calviza.taldevel.caccount.status;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.hyphenate.easeui.utils.EaseCommonUtils;

import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cui.login.NewLoginAty;

public class LogoutState implements IAccountStatus {

    @Override
    public void jumpTarget(@NonNull BaseActivity baseActivity, @NonNull Class<?> target, Bundle params, int flag) {
        // params is dropped, so the extras meant for the requested screen are lost and the login
        // screen opens without them.
        baseActivity.readyGo(NewLoginAty.class);
    }

    @Override
    public void jumpTarget(@NonNull BaseFragment baseFragment, @NonNull Class<?> target, Bundle params, int flag) {
        baseFragment.readyGo(NewLoginAty.class);
    }

    @Override
    public void jumpTarget(@NonNull BaseActivity baseActivity, @NonNull Runnable target, int flag) {
        // The Runnable is never run; the caller's action is replaced by the login screen.
        baseActivity.startActivity(new Intent(baseActivity, NewLoginAty.class));
    }

    @Override
    public void jumpTarget(@NonNull BaseFragment baseFragment, @NonNull Runnable target, int flag) {
        // Started through the fragment, so the login screen opens over its host activity.
        baseFragment.startActivity(new Intent(baseFragment.getContext(), NewLoginAty.class));
    }

    @Override
    public void jumpChatDetail(Context context, String chatId, boolean backHome) {
        context.startActivity(new Intent(context, NewLoginAty.class));
    }

    @Override
    public void jumpChatDetailForServerDetail(Context context, String chatId, boolean backHome, EaseCommonUtils.CardMessage firstCardMessage, String firstMess) {
        context.startActivity(new Intent(context, NewLoginAty.class));
    }

    @Override
    public void jumpOrderList(Context context, boolean needHome) {
        Intent intent = new Intent(context, NewLoginAty.class);
        // needHome only adds FLAG_ACTIVITY_NEW_TASK; unlike the signed-in versions, no back_home
        // extra is set.
        if (needHome) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
