/*
 * Shows a title-less promotional screen whose background image is loaded with Glide. Its share
 * button logs an analytics event, asks the user-info module to show registration and closes the
 * screen; the clear button only closes it. The user module is looked up by name once in onCreate
 * and kept in a field for the click handler. onResume and onPause report the screen's session to
 * the Umeng analytics agent.
 */
package net.calviza.marketing.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import net.calviza.core.consts.Um_Event;
import net.calviza.core.user.IUserInfo;
import net.calviza.marketing.MarketingImpl;
import net.calviza.marketing.R;

public class RegisterCherryDialogAty extends Activity {
    private IUserInfo mUser = null;

    public static void startAty(Context context) {
        Intent intent = new Intent(context, RegisterCherryDialogAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_cherry_success);
        // If the lookup throws, the stack trace is printed and mUser stays null.
        try {
            mUser = (IUserInfo) MarketingImpl.getModule("UserInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.mRegisterClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.mRegisterShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the event before handing off to registration and finishing.
                MobclickAgent.onEvent(RegisterCherryDialogAty.this, Um_Event.AC0301);
                mUser.showRegister(RegisterCherryDialogAty.this);
                finish();
            }
        });
        // DiskCacheStrategy.ALL keeps both the source and the decoded image on disk, so later
        // openings can reuse them.
        Glide.with(this)
                .load(R.mipmap.ic_cherry)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) findViewById(R.id.mBg));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
