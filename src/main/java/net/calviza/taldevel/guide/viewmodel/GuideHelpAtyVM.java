/*
 * Places a direct call to the support line once the CALL_PHONE permission is granted, asking the
 * user for it only when it is missing.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.common.frame.AbstractViewModel;
import com.common.permission.PermissionsManager;
import com.common.permission.PermissionsResultAction;

import net.calviza.taldevel.guide.ui.activity.GuideHelpAty;

public class GuideHelpAtyVM extends AbstractViewModel<GuideHelpAty> {

    /**
     * 拨打电话直接联系客服
     */
    public void CallPhone() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getView(), new String[]{Manifest.permission.CALL_PHONE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                // ACTION_CALL dials at once without showing the dialer, which is why the
                // permission must be granted first.
                getView().startActivity(intent);
            }

            // A denial is ignored, so no call and no message follow.
            @Override
            public void onDenied(String permission) {

            }
        });
    }
}
