/*
 * Shows a small dialog with a title and one delete button for the list entry at a given position.
 * Pressing delete passes that position to the OnItemClickListener set through setListener, if
 * there is one, and then cancels the dialog. The title is applied only when it is non-empty, so an
 * empty title keeps the layout's text.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.Tools;

public class RoomAssignDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	private Button mDelete;
	private TextView mTitle;
	private OnItemClickListener mListener;

	private int mPosition;
	private String mTitleText;

	/**
	 * position is not checked here; it is only handed back through onDelete.
	 */
	public RoomAssignDialog(Context context, int position,String title) {
		super(context);
		mContext = context;
		mPosition = position;
		mTitleText = title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		Window wind = this.getWindow();
		wind.setBackgroundDrawableResource(android.R.color.transparent);
		wind.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wind.setWindowAnimations(android.R.style.Animation_Dialog);

		this.setContentView(R.layout.dialog_room_assign);
		initView();

	}

	
	public void initView() {
		mTitle = (TextView) findViewById(R.id.message_title);
		mDelete = (Button) findViewById(R.id.message_delete);
		mDelete.setOnClickListener(this);
		if(!Tools.isEmpty(mTitleText)){
			mTitle.setText(mTitleText);
		}
	}

	public OnItemClickListener getListener() {
		return mListener;
	}

	public void setListener(OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_delete:
			deleteBn();
			break;
		default:
			break;
		}
	}

	/**
	 * With no listener set the dialog still closes, so the press has no other effect.
	 */
	public void deleteBn() {
		if(mListener != null)
			mListener.onDelete(mPosition);
		cancel();
	}


	/**
	 * Callback that receives the constructor's position and leaves it to the caller what a delete
	 * means.
	 */
	public interface OnItemClickListener {
		void onDelete(int position);
	}
}
