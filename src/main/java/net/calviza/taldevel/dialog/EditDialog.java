/*
 * Prompts for a line of text in a dimmed dialog, prefilled from a caller-supplied Message, and
 * returns the edited text by sending that same Message back through a Handler. The Message's what
 * selects the mode. WHAT_ACTIVITY_COST switches the title and the input to numeric, and
 * WHAT_UPDATE_GROUP_NAME gets an empty-text warning. initData reads the Message during onCreate,
 * so the Message's obj must be non-null by then.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.KeyboardUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;

public class EditDialog extends Dialog implements View.OnClickListener{
    private Context mContext;

    private Handler mHandler;

    private Message mMessage;

    private TextView mTitle;

    private Button mCancel;

    private Button mConfirm;

    private EditText mEditor;

    public final static int WHAT_UPDATE_GROUP_NAME = 1;

    public final static int WHAT_UPDATE_MY_GROUP_NAME = 2;

    public final static int WHAT_ACTIVITY_COST = 3;

    public EditDialog(Context context, Message message, Handler handler){
        super(context);
        mContext = context;
        mMessage = message;
        mHandler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        Window wind = this.getWindow();
        wind.setBackgroundDrawableResource(android.R.color.transparent);
        wind.addFlags(LayoutParams.FLAG_DIM_BEHIND);
        wind.setWindowAnimations(android.R.style.Animation_Dialog);
        // Asks for the soft keyboard to show as soon as the dialog window gets focus.
        wind.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.dialog_edit);
        initView();
        setListener();
        initData();
	}
	
	private void initView(){
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mEditor = (EditText) findViewById(R.id.dialog_editor);
		mCancel = (Button) findViewById(R.id.dialog_cancel);
		mConfirm = (Button) findViewById(R.id.dialog_confirm);
	}
	
	private void setListener(){
		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}
	
	private void initData(){
        // Only the cost mode changes the layout; other what values keep the layout's own title and
        // input type.
        switch(mMessage.what){
            case WHAT_ACTIVITY_COST:
            	mTitle.setText("预计人均费用");
            	mEditor.setInputType(InputType.TYPE_CLASS_NUMBER);
            	break;
        }
        mEditor.setText(mMessage.obj.toString());
    }

    /**
     * Can be called after show to focus the editor and open the keyboard through KeyboardUtil.
     */
    public void requireFocus() {
        mEditor.requestFocus();
        KeyboardUtil.openKb(mContext, mEditor);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		    case R.id.dialog_confirm:
			    confirm();
			    // Dismisses whether or not confirm sent the text.
			    dismiss();
			    break;
		    case R.id.dialog_cancel:
			    dismiss();
			    break;
		}
	}
	
	private void confirm(){
		String name = mEditor.getText().toString();
		// For empty text, only the group-name mode shows a toast; in every mode nothing is sent,
		// and onClick still closes the dialog.
		if(Tools.isEmpty(name)) {
			switch(mMessage.what){
			    case WHAT_UPDATE_GROUP_NAME:
				    ToastUtil.makeText("群昵称不允许为空");
			        break;
			}
		} else if(name.contains(":")) {
            ToastUtil.makeText("不能输入特殊字符");
        } else{
            // The text replaces obj on the caller's own Message, so the Handler receives the
            // caller's what and fields back with the new text.
            mMessage.obj = name;
            mHandler.sendMessage(mMessage);
            KeyboardUtil.hideKb(mContext, mEditor);
        }
	}
	
	/**
	 * Swaps the Message and refills the editor from its obj; needs onCreate to have run, since
	 * mEditor is set there.
	 */
	public void setMessage(Message m){
		mMessage = m;
		mEditor.setText(mMessage.obj.toString());
	}
	
}
