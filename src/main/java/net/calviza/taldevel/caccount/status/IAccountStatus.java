/*
 * Defines the navigation actions whose outcome depends on login state. Each implementation (logged
 * out, user, guide) answers the same calls differently, so a caller holding one instance needs no
 * account-type checks of its own.
 */
package net.calviza.taldevel.caccount.status;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.BaseFragment;

public interface IAccountStatus {
    /**
     * Kept in source only, so lint checks the values and at runtime they are plain ints: User 0,
     * Guide 1, All 2, None 3.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    @IntDef(value = {StartType.User, StartType.Guide, StartType.All, StartType.None,})
    @interface StartType {
        int User = 0;
        int Guide = 1;
        int All = 2;
        int None = 3;
    }

    /**
     * The Class overloads open a screen with optional extras; the Runnable overloads run a
     * deferred action or replace it.
     */
    void jumpTarget(@NonNull BaseActivity baseActivity, @NonNull Class<?> target, @Nullable Bundle params, @StartType int flag);

    void jumpTarget(@NonNull BaseFragment baseFragment, @NonNull Class<?> target, @Nullable Bundle params, @StartType int flag);

    void jumpTarget(@NonNull BaseActivity baseActivity, @NonNull Runnable target, @StartType int flag);

    void jumpTarget(@NonNull BaseFragment baseFragment, @NonNull Runnable target, @StartType int flag);

    void jumpChatDetail(Context context, String chatId, boolean backHome);

    void jumpChatDetailForServerDetail(Context context, String chatId, boolean backHome, EaseCommonUtils.CardMessage firstCardMessage, String firstMess);

    void jumpOrderList(Context context, boolean needHome);

}
