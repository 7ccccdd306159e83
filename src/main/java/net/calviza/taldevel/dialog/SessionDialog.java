/*
 * Offers pin/unpin and delete actions for one chat session in a list shown by SessionAdapter. The
 * constructor captures the list, the position and the Session at it, the SessionDao singleton and
 * the current user id. initView fills the title through showTitle and labels the first button by
 * the session's top flag. Each action edits mList in place, refreshes the adapter and cancels the
 * dialog. Storage is updated through SessionDao for pinning and through MessageBusiness for
 * deletion.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.SessionAdapter;
import net.calviza.taldevel.bean.Session;
import net.calviza.taldevel.business.MessageBusiness;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.message.ActivityMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.widget.gohome.SessionPage;

public class SessionDialog extends Dialog implements View.OnClickListener{
	private Button mTop;
	private Button mDelete;
	private TextView mTitle;
	private SessionPage mFragment;

	private SessionAdapter mAdapter;
	private List<Session>  mList;
	private int mPosition;
	private Session mSession;
	private SessionDao mDao;
	private Context mContext;
	private String mUid;
	private CurrentUserInfos mCurrentUserInfos = null;
	
	public SessionDialog(Context context, List<Session>  list, int position, SessionAdapter adapter, SessionPage fragment) {
		super(context);
		mContext = context;
		mList = list;
		mPosition = position;
		mAdapter = adapter;
		mDao = SessionDao.getInstance();
		// Captured once, so the actions keep working on this Session object after mList is
		// reordered.
		mSession = list.get(position);

		mFragment = fragment;

		mCurrentUserInfos = CurrentUserInfos.getInstance(context);									
	    mUid = String.valueOf(mCurrentUserInfos.getId());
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
		
		this.setContentView(R.layout.message_dialog);
		initView();
		
	}
	public void initView() {
		mTitle = (TextView) findViewById(R.id.message_title);
		mTop = (Button) findViewById(R.id.dialog_button_one);
		mDelete = (Button) findViewById(R.id.dialog_button_two);

		showTitle(mSession);
		// A top value other than 0 or 1 keeps the layout's default button text.
		int top = mSession.getTop();
		if(top == 0) {
			mTop.setText(R.string.top_chat);
		} else if (top == 1) {
			mTop.setText(R.string.cancel_top_chat);
		}

		mTop.setOnClickListener(this);
		mDelete.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_button_one:
			messageTop();
			break;
		case R.id.dialog_button_two:
			messageDelete();
			break;
		default:
			break;
		}
	}

	/**
	 * Pinning writes top=1 and topTime to the database and moves the session to index 0. Unpinning
	 * writes top=0, removes the session and reinserts it at the index from
	 * SessionDao.getTopCancelIndex. An exception there is only logged, and the adapter is still
	 * refreshed.
	 */
	public void messageTop() {
		int top = mSession.getTop();
		Map<String, Object> update =  new HashMap<String, Object>();
		if(top == 0) {
			// top
			update.put("top", 1);
			update.put("topTime", System.currentTimeMillis());
			mDao.update(update, mSession.getId().intValue());
			mSession.setTop(1);

			mList.remove(mPosition);
			mList.add(0,mSession);
			mAdapter.notifyDataSetChanged();
			
			this.cancel();
		}else if(top == 1) {
			// 取消 top
			update.put("top", 0);
			mDao.update(update, mSession.getId().intValue());
			mSession.setTop(0);
			
			try{
				mList.remove(mPosition);
				int index = mDao.getTopCancelIndex(mUid,mSession.getId().intValue());
				mList.add(index,mSession);
			}catch(Exception e){
				e.printStackTrace();
			}
			mAdapter.notifyDataSetChanged();

			this.cancel();
		}
	}

	/**
	 * Removes the session from the list first, so the adapter updates at once. It then asks
	 * MessageBusiness to delete it, passing the SessionPage and a Handler on the main looper.
	 */
	public void messageDelete() {
		mList.remove(mPosition);
		mAdapter.notifyDataSetChanged();
		Handler handler = new Handler(Looper.getMainLooper());
		MessageBusiness.getInstance().delSession(mFragment, handler, mUid, mSession.getId().intValue());
		this.cancel();
	}

	/**
	 * Type 1305 shows a fixed string resource. Types 1306 and 1307 parse the session content as an
	 * ActivityMessage and show its activity title. Every other type shows the nickname. A null or
	 * empty title becomes an empty string, so the text view is always set.
	 */
	public void showTitle(Session session) {
		String title = "";
    	switch(session.getSessionType()){
		case 1305:
			// update version
			mTitle.setText(R.string.update_version);
			break;
		case 1306:
			ActivityMessage message = ActivityMessage.getActivityMessage(session.getContent());
			if (message != null) {
				title = message.getActivityTitle();
			}
			title = Tools.isEmpty(title) ? "" : title;
			mTitle.setText(title);
			break;
		case 1307:
			ActivityMessage message2 = ActivityMessage.getActivityMessage(session.getContent());
			if (message2 != null) {
				title = message2.getActivityTitle();
			}
			title = Tools.isEmpty(title) ? "" : title;
			mTitle.setText(title);
			break;
        default:
        	title = session.getNickname();
        	title = Tools.isEmpty(title) ? "" : title;
        	mTitle.setText(title);
        	break;
    	}
	}
}
