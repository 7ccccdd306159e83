/*
 * A full-screen translucent dialog with a title, message, loading area and accept/cancel buttons
 * from widget_dialog, which reports button presses through ClickCallbak. Views are looked up in
 * onCreate, which the platform runs on the first show, so setTitle, showTips and showTipsAnim need
 * the dialog to have been shown first. Callers either switch straight to a message with showTips,
 * or use showTipsAnim to animate the loading area out and the message in. mWantExit, set only by
 * showTips, decides what accept does.
 */
package net.calviza.goservice.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import net.calviza.goservice.R;

public class Dialog extends android.app.Dialog implements View.OnClickListener {


    /**
     * After positive or negative, dismiss is also called on the callback.
     */
    public interface ClickCallbak {
        void positive();

        void negative();

        void dismiss();
    }

    /**
     * When true, accept calls positive and dismiss on the callback but does not dismiss the dialog
     * itself.
     */
    private boolean mWantExit = false;
    private View mRoot;
    private View mContentDialog;
    private TextView mTitle;
    private TextView mContentMsg;
    private View mLoadingLayout;
    private TextView mAccept;
    private TextView mCancel;
    private View mContentLayout;
    private ClickCallbak mCallBack = null;
    private Context mContent;

    public Dialog(Context context, ClickCallbak callbak) {
        // Theme_Translucent gives the window a see-through background around the layout.
        super(context, android.R.style.Theme_Translucent);
        this.mContent = context;
        this.mCallBack = callbak;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_dialog);
        initView();
        setListener();
    }

    private void setListener() {
        mAccept.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        // mTitle is null until onCreate has run, so calling this before the first show throws
        // NullPointerException.
        mTitle.setText(title);
    }

    private void initView() {
        mRoot = findViewById(R.id.dialog_rootView);
        mContentDialog = findViewById(R.id.contentDialog);
        mTitle = (TextView) findViewById(R.id.title);
        mContentMsg = (TextView) findViewById(R.id.message);
        mLoadingLayout = findViewById(R.id.ll_loading);
        mAccept = (TextView) findViewById(R.id.accept);
        mCancel = (TextView) findViewById(R.id.cancel);
        mContentLayout = findViewById(R.id.ll_content);
    }

    @Override
    public void show() {
        super.show();
        // Animations start after super.show(), so the content views exist and are attached.
        mContentDialog.startAnimation(AnimationUtils.loadAnimation(mContent, R.anim.dialog_main_show_amination));
        mRoot.startAnimation(AnimationUtils.loadAnimation(mContent, R.anim.dialog_root_show_amin));
    }

    /**
     * Switches without animation; wantExit is stored for the next accept click.
     */
    public void showTips(String string, boolean wantExit) {
        mLoadingLayout.setVisibility(View.GONE);
        mContentMsg.setVisibility(View.VISIBLE);
        this.mWantExit = wantExit;
        mContentMsg.setText(string);
        mAccept.setVisibility(View.VISIBLE);
    }

    /**
     * Works in two steps: the loading layout slides 250 px left while fading out over 700 ms, and
     * only when that ends is it hidden and the message brought in. mWantExit keeps its previous
     * value.
     */
    public void showTipsAnim(final String tips) {
        AnimationSet animSetLoading = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -250, 0, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        animSetLoading.addAnimation(translateAnimation);
        animSetLoading.addAnimation(alphaAnimation);
        animSetLoading.setDuration(700);
        animSetLoading.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLoadingLayout.setVisibility(View.GONE);
                showMessageAnim(tips);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLoadingLayout.startAnimation(animSetLoading);
    }


    private void showMessageAnim(final String tips) {
        // Null or empty tips keep whatever text the message view already has.
        if (tips != null && !"".equals(tips)){
            mContentMsg.setText(tips);
        }
        mContentMsg.setVisibility(View.VISIBLE);
        AnimationSet animSetContent = new AnimationSet(true);
        // Slides in from 250 px to the right over 500 ms, matching the 250 px exit of the loading
        // layout, while accept fades in over the same time.
        TranslateAnimation translateAnimation = new TranslateAnimation(250, 0, 0, 0);
        animSetContent.addAnimation(translateAnimation);
        animSetContent.setDuration(500);
        mContentMsg.startAnimation(animSetContent);
        mAccept.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        mAccept.startAnimation(alphaAnimation);
    }


    @Override
    public void onClick(View v) {
        // With mWantExit unset, the callback's dismiss runs before the dialog closes; with no
        // callback, the dialog still closes.
        if (v == mAccept) {
            if (mWantExit) {
                if (mCallBack != null) {
                    mCallBack.positive();
                    mCallBack.dismiss();
                }
            } else {
                if (mCallBack != null) {
                    mCallBack.dismiss();
                }
                dismiss();
            }

        } else if (v == mCancel) {
            // Cancel always closes the dialog, after calling negative and dismiss on the callback
            // if one is set.
            if (mCallBack != null) {
                mCallBack.negative();
                mCallBack.dismiss();
            }
            dismiss();
        }
    }

}
