/*
 * Wraps an AlertDialog that shows a custom two-button layout. The constructor builds and shows the
 * dialog at once; confirm calls the listener and then dismisses, cancel only dismisses, and
 * showDialog shows the same dialog again.
 */
package net.calviza.taldevel.gosmart.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import net.calviza.taldevel.R;

/**
 * Description:网络切换提示框
 */
public class GoTipNetSwitchDialog {

    private AlertDialog alertDialog;
    private Context mContext;
    private OnButtonClickListener mOnButtonClickListener;
    public GoTipNetSwitchDialog(Context context) {
        this.mContext = context;
        setupDialog();
    }

    /**
     * 显示Dialog
     */
    public void showDialog() {
        alertDialog.show();
    }

    private void setupDialog() {
        alertDialog = new AlertDialog.Builder(mContext).create();
        // Showing first lets AlertDialog install its own content, so the layout set next replaces
        // it and the buttons can be found; constructing this class therefore already displays the
        // dialog.
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.tip_net_switch_dialog);

        Button mConfirm = (Button) alertDialog.findViewById(R.id.bt_again);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setOnButtonClickListener must run before the
                // user taps confirm.
                mOnButtonClickListener.onButtonClick();
                alertDialog.dismiss();
            }
        });
        Button mCancel = (Button) alertDialog.findViewById(R.id.bt_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

}
