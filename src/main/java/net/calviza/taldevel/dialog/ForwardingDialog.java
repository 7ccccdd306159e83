/*
 * Asks the user to confirm forwarding to one target. It shows a prompt label plus the target's
 * nickname, with a member count for group targets. Setters change the target's fields after
 * creation so one dialog can be reused. setNick refreshes the label at once, while the other
 * setters take effect at the next setTips call. Confirm and cancel are reported to a
 * DialogInterface.OnClickListener as BUTTON_POSITIVE and BUTTON_NEGATIVE.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.db.SessionTable;

public class ForwardingDialog extends Dialog implements View.OnClickListener{
	/**
	 * Appended after the nick for groups; a count of 12 gives "(12人)".
	 */
	private static String format = "(%d人)";
	/**
	 * Static and reloaded from resources by every constructor, so all instances share the last
	 * value loaded.
	 */
	private static String labes = "";
    private Context mContext;
    private TextView mTitle;
    private Button mCancel;
    private Button mConfirm;
    private TextView mNick;
    private DialogInterface.OnClickListener mListener;
    private String icon;
    private String nick;
    private String oppositeId;
    private int type;
    private String title;
    
    public ForwardingDialog(Context context, String icon, String nick, String oppositeId, int type, DialogInterface.OnClickListener listener){
        super(context);
        mContext = context;
        mListener = listener;
        this.icon = icon;
        this.nick = nick;
        this.oppositeId = oppositeId;
        this.type = type;
        labes = mContext.getResources().getString(R.string.forwarding_labels);
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setNick(String nick){
    	this.nick = nick;
    	// setTips writes to mNick, so this needs onCreate to have run.
    	setTips();
    }
    public void setOppositeId(String id){
    	this.oppositeId = id;
    }
    public void setIcon(String icon){
    	this.icon = icon;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window wind = this.getWindow();
		wind.setBackgroundDrawableResource(android.R.color.transparent);
		wind.addFlags(LayoutParams.FLAG_DIM_BEHIND);
        wind.setWindowAnimations(android.R.style.Animation_Dialog);
		setContentView(R.layout.dialog_forwarding);
		initView();
		setListener();
		initData();
	}
	
	private void initView(){
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mNick = (TextView) findViewById(R.id.dialog_nick);
		mCancel = (Button) findViewById(R.id.dialog_cancel);
		mConfirm = (Button) findViewById(R.id.dialog_confirm);
	}
	
	private void initData(){
	    setTips();
	}
	
	private void setTips(){
		String text = "";
		// for group targets the member count is appended
		if(type == SessionTable.SESSION_TYPE_GROUP){
			// Counts members through GroupDao for the current oppositeId, so setOppositeId and
			// setType must come before a setNick meant to show a new group.
			int count = GroupDao.getInstance().getGroupCount(oppositeId);
			text = labes + nick + String.format(format, count);
		}else{
			text = labes + nick;
		}
		mNick.setText(text);
	}
	
	private void setListener(){
		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		    case R.id.dialog_confirm:
			    // Confirm does not dismiss; closing is left to the listener or the caller.
			    confirm();
			    break;
		    case R.id.dialog_cancel:
			    // The listener hears about cancel before the dialog is dismissed.
			    cancle();
			    dismiss();
			    break;
		}
	}
	
	private void confirm(){
		if (mListener != null) {
			mListener.onClick(this, BUTTON_POSITIVE);
		}
	}
	
	private void cancle(){
		if (mListener != null) {
			mListener.onClick(this, BUTTON_NEGATIVE);
		}
	}
}
