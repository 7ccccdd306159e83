/*
 * Shows a one-button Wi-Fi tip as soon as it is constructed. Its window content is replaced after
 * show, so the confirm button can be found in the custom layout and set to dismiss the dialog;
 * showDialog shows the same dialog again.
 */
package net.taldevel.smartgo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import net.taldevel.smartgo.R;

public class GoTipWifiSettingDialog {

    AlertDialog dialog;
    private Context mContext = null;

    public GoTipWifiSettingDialog(Context context) {
        mContext = context;
        init();
    }

    public void showDialog() {
        dialog.show();
    }

    private void init() {
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.tip_wifi_setting_dialog);
        Button btnOk = (Button)dialog.findViewById(R.id.bt_confirm);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dialog.dismiss();
            }
        });
    }
}
