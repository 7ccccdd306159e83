/*
 * Shows a title-less message box with a cancel button and a confirm button whose label is set by
 * the caller. Both buttons report to the one DialogInterface.OnClickListener, passing
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. Cancel dismisses the dialog after notifying the listener.
 * Confirm does not, so the listener must dismiss it when that is wanted.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.calviza.taldevel.R;

/**
 * 不用弹出头信息的dialog
 */
public class CancelOrOkDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mContent;
    private Button mCancel, mConfirm;
    private String mMsg;
    private String mOkText;
    private DialogInterface.OnClickListener mListener;

    public CancelOrOkDialog(Context context, int msgRes, int okTextRes, DialogInterface.OnClickListener listener) {
        super(context);
        this.mContext = context;
        // Resource ids are resolved here at construction, so an invalid id throws before the
        // dialog is shown.
        mMsg = context.getString(msgRes);
        mOkText = context.getString(okTextRes);
        mListener = listener;
    }

    public CancelOrOkDialog(Context context, String msg, String okText, DialogInterface.OnClickListener listener) {
        super(context);
        this.mContext = context;
        mMsg = msg;
        mOkText = okText;
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window wind = this.getWindow();
        wind.setBackgroundDrawableResource(android.R.color.transparent);
        wind.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wind.setWindowAnimations(android.R.style.Animation_Dialog);
        this.setContentView(R.layout.dialog_message_box);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mContent = (TextView) findViewById(R.id.dialog_message_box_content);
        mCancel = (Button) findViewById(R.id.dialog_cancel);
        mConfirm = (Button) findViewById(R.id.dialog_confirm);
    }

    private void initData() {
        mContent.setText(mMsg);
        mConfirm.setText(mOkText);
    }

    private void setListener() {
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_confirm:
                // No dismiss here; the dialog stays open unless the listener closes it.
                confirm();
                break;
            case R.id.dialog_cancel:
                // The listener sees BUTTON_NEGATIVE while the dialog is still showing.
                cancle();
                dismiss();
                break;
        }

    }

    private void confirm() {
        // A null listener is allowed; the button then does nothing.
        if (mListener != null) {
            mListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }

    private void cancle() {
        if (mListener != null) {
            mListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
