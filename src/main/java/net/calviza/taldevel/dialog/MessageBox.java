/*
 * Asks a yes/no question whose text comes from a string resource id, and reports confirmation to a
 * Handler. The report is an empty message whose what is the caller's flag. Cancel dismisses
 * quietly. Confirm only sends the message and leaves the dialog open, so the caller closes it.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import net.calviza.taldevel.R;

public class MessageBox extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	
	private Handler mHandler;
	
	private Button mCancel;
	
	private Button mConfirm;
	
	private int confirmFlag;
	
	private TextView mContent;
	
	/**
	 * Holds a string resource id that is given to setText(int); the constructor always overwrites
	 * the -1.
	 */
	private int mShowMsg = -1;
	
	public MessageBox(Context context, Handler handler, int showMsg, int flag){
		super(context);
		mContext = context;
		mHandler = handler;
		confirmFlag = flag;
		mShowMsg = showMsg;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window wind = this.getWindow();
		wind.setBackgroundDrawableResource(android.R.color.transparent);
		wind.addFlags(LayoutParams.FLAG_DIM_BEHIND);
        wind.setWindowAnimations(android.R.style.Animation_Dialog);
		setContentView(R.layout.dialog_message_box);
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
		mContent = (TextView) findViewById(R.id.dialog_message_box_content);
		mCancel = (Button) findViewById(R.id.dialog_cancel);
		mConfirm = (Button) findViewById(R.id.dialog_confirm);
	}
	
	private void initData(){
		// This calls the int overload of setText, so mShowMsg must name a string resource.
		mContent.setText(mShowMsg);
	}
	
	private void setListener(){
		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		    case R.id.dialog_confirm:
			    confirm();
			    break;
		    case R.id.dialog_cancel:
			    dismiss();
			    break;
		}
	}
	
	private void confirm(){
		// The message carries only confirmFlag as what, with no arguments or object.
		Message message = mHandler.obtainMessage(confirmFlag);
		mHandler.sendMessage(message);
	}

}
