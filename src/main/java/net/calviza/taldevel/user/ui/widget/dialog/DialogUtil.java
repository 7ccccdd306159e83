/*
 * Static helpers that build, configure and immediately show dialogs. Caller Runnables are wrapped
 * in button listeners that run them and dismiss the dialog if it is still showing. The newer
 * update dialog's positive button instead hands the dialog to IPosClick and leaves closing to that
 * handler. Both auto-update helpers pick their title and button text from the force flag, and in
 * forced mode they leave only the update action on screen.
 */
package net.calviza.taldevel.user.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.common.widget.dialog.ColorDialog;
import com.common.widget.dialog.PromptDialog;
import com.flyco.dialog.listener.OnBtnClickL;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DialogUtil {


    /**
     * SOURCE retention drops the annotation at compile time; it only marks which int parameters
     * carry a dialog type and lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {

    }

    /**
     * The dialog is shown before it is returned. Its positive button runs onPositive first and
     * then dismisses, and the isShowing check covers a callback that has already closed it.
     */
    public static PromptDialog showPromptDialog(Context context, @DialogType int dialogType, String title, String content, String ensureHint, final Runnable onPositive) {
        final PromptDialog dialog = new PromptDialog(context)
                .setDialogType(dialogType)
                .setAnimationEnable(true)
                .setTitleText(title)
                .setContentText(content)
                .setPositiveListener(ensureHint, new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        if (onPositive != null) {
                            onPositive.run();
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        dialog.show();
        return dialog;
    }

    public static ColorDialog showTextDialog(Context context, String title, String content, String ensureHint, final Runnable onPosClick, @DrawableRes int imageResid, @Nullable String posHint
            , @Nullable final Runnable negClick, boolean canceledOnTouchOutside) {
        ColorDialog dialog = new ColorDialog(context);
        dialog.setColor("#8ECB54");
        dialog.setAnimationEnable(true);
        dialog.setTitle(title);
        // One flag drives both back-key cancelling and outside-touch cancelling.
        dialog.setCancelable(canceledOnTouchOutside);
        dialog.setContentText(content);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setContentImage(imageResid);
        // Buttons are added only for non-empty hints. A null or empty posHint gives no negative
        // button, an empty ensureHint gives no positive one, and if both are empty the dialog has
        // no buttons.
        if (!TextUtils.isEmpty(posHint)) {
            dialog.setNegativeListener(posHint, new ColorDialog.OnNegativeListener() {
                @Override
                public void onClick(ColorDialog dialog) {
                    if (negClick != null) {
                        negClick.run();
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(ensureHint)) {
            dialog.setPositiveListener(ensureHint, new ColorDialog.OnPositiveListener() {
                @Override
                public void onClick(ColorDialog dialog) {
                    if (onPosClick != null) {
                        onPosClick.run();
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.show();

        return dialog;
    }

    @Deprecated
    public static ColorDialog showTextDialogForAutoUpdateOld(Context context, boolean force, String content, final IPosClick click, final Runnable callback) {
        final ColorDialog dialog = new ColorDialog(context);
        dialog.setColor("#ffffff");
        dialog.setContentTextColor("#000000");
        dialog.setAnimationEnable(true);
        dialog.setTitle(force ? "紧急版本更新" : "发现新版本");
        dialog.setTitleTextColor("#000000");
        dialog.setCancelable(true);
        dialog.setContentText(content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentImage(0);
        dialog.setNegativeTextColor(Color.parseColor("#DCDDE1"));
        // Back-key cancel runs the callback only in forced mode; in normal mode the callback runs
        // from the negative button instead.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (force && callback != null) {
                    callback.run();
                }
            }
        });
        // The negative button exists only when not forced; it dismisses the dialog before it runs
        // the callback.
        if (!force) {
            dialog.setNegativeListener("暂不", new ColorDialog.OnNegativeListener() {
                @Override
                public void onClick(ColorDialog dialog) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }
        dialog.setPositiveListener("更新", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {

            }
        }).show();
        return dialog;
    }

    public static void showTextDialogForAutoUpdate(Context context, boolean force, String content, final IPosClick click, final Runnable callback) {
        final AutoUpdateDialog dialog = new AutoUpdateDialog(context)
                .title(force ? "紧急版本更新" : "发现新版本")
                .content(content)
                .titleTextSize(15);
        // The left button dismisses and then runs the callback. The right button does not dismiss,
        // so the IPosClick handler decides whether the dialog stays open.
        dialog.btnText("取消", force ? "立即更新" : "更新").setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (callback != null) {
                            callback.run();
                        }
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        if (click != null) {
                            click.onCall(dialog);
                        }
                    }
                });
        // Back-key cancel is allowed but outside touches are not. On cancel the callback runs
        // whether or not force is set, because the two checks below cover both cases.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!force && callback != null) {
                    callback.run();
                }
                if (force && callback != null) {
                    callback.run();
                }
            }
        });
        dialog.show();

        // Forced mode hides the cancel button after show, so the only ways out are the update
        // button or the back key, and the back key still triggers the callback.
        if (force) {
            dialog.getNeBtn().setVisibility(View.GONE);
        }
    }

    /**
     * Receives the dialog itself so the update handler can close it when it chooses.
     */
    public interface IPosClick {
        void onCall(AutoUpdateDialog dialog);
    }

}
