/*
 * Wraps an AlertDialog with a custom Wi-Fi tip layout and one confirm button that only dismisses
 * it; the constructor already shows the dialog, and showDialog shows it again.
 */
package net.calviza.taldevel.gosmart.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import net.calviza.taldevel.R;

public class WGTipWifiSettingDialog {

    private Context context = null;
    AlertDialog alertDialog;

    public WGTipWifiSettingDialog(final Context context) {
        this.context = context;
        setupDialog();
    }

    /**
     * 显示Dialog
     */
    public void showDialog() {
        alertDialog.show();
    }

    @SuppressWarnings("deprecation")
    private void setupDialog() {
        alertDialog = new AlertDialog.Builder(context).create();
        // Shown before the layout is set so AlertDialog installs its own content first and the
        // custom layout then replaces it.
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.tip_wifi_setting_dialog);

        Button mConfirm = (Button) alertDialog.findViewById(R.id.bt_confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

}
