/*
 * Shows a two-button prompt as soon as it is constructed: confirm calls the registered listener
 * and closes the dialog, cancel only closes it. The dialog is shown before its window content is
 * replaced, so the buttons can be found in the custom layout; showDialog shows the same dialog
 * again later.
 */
package net.taldevel.smartgo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import net.taldevel.smartgo.R;

public class GoTipNetSwitchDialog {

    AlertDialog dialog;
    OnButtonClickListner mOnButtonClickListner;
    private Context mContext = null;

    public GoTipNetSwitchDialog(Context context) {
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
        win.setContentView(R.layout.tip_net_switch_dialog);

        Button btnOk = (Button)dialog.findViewById(R.id.bt_again);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // setmOnButtonClickListner must be called before the user taps this button, since
                // the listener is used without a null check.
                mOnButtonClickListner.onButtonClick();
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button)dialog.findViewById(R.id.bt_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dialog.dismiss();
            }
        });

    }

    interface OnButtonClickListner{
        void onButtonClick();
    }

    public  void setmOnButtonClickListner(OnButtonClickListner mOnButtonClickListner){
        this.mOnButtonClickListner = mOnButtonClickListner;
    }
}
