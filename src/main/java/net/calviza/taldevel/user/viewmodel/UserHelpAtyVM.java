/*
 * Lets the help screen place a phone call. CallPhone asks for the CALL_PHONE permission through
 * the shared PermissionsManager. Only once it is granted does it start an ACTION_CALL intent from
 * the activity to a fixed number.
 */
package net.calviza.taldevel.user.viewmodel;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.common.frame.AbstractViewModel;
import com.common.permission.PermissionsManager;
import com.common.permission.PermissionsResultAction;

import net.calviza.taldevel.user.ui.activity.UserHelpAty;

/**
 * 帮助与反馈
 */
public class UserHelpAtyVM extends AbstractViewModel<UserHelpAty> {

    public void CallPhone() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getView(),
                new String[]{Manifest.permission.CALL_PHONE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                        UserHelpAtyVM.this.getView().startActivity(intent);
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });
    }
}
