/*
 * A test screen, built entirely in code, that shows the GoRoute connection state and lets the user
 * break or rebuild the connection and list neighbours. onCreate fetches the modules by name and
 * then registers a receiver for three event names. The receiver refreshes the state text, toasts
 * received message content, or reloads the neighbour list. It is unregistered in onDestroy.
 * Tapping a neighbour sends it a fixed JSON test message, and every send outcome is toasted
 * through a runnable posted to mHandler.
 */
package net.calviza.gosocket.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gosocket.IGoSocketMsg;
import net.calviza.core.gosocket.IMsgSendListener;
import net.calviza.core.gosocket.NeighbourInfo;
import net.calviza.core.user.IUserInfo;
import net.calviza.gosocket.GoRoute;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity implements OnClickListener
{

	TextView mState = null;
	TextView mRlt = null;

	Button mBreak = null;
	Button mConnect = null;
	Button mSendBoth = null;

	/**
	 * Created along with the activity, so the runnables posted to it run on the activity's looper.
	 */
	Handler mHandler = new Handler();

	ListView mList = null;
	FrameLayout mNebsPannel = null;
	LinearLayout mRootPannel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// A failed lookup is only printed and leaves the matching field null.
			mGoSocket = (GoRoute) GoRoute.getModule("GoRoute");
			mGoBinder = (IGoBinder) GoRoute.getModule("GoBinder");
			mUser = (IUserInfo) GoRoute.getModule("UserInfo");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Two panels are stacked in one FrameLayout: the control column and the neighbour list,
		// which start out with only the column visible.
		FrameLayout rootPannel = new FrameLayout(this);
		
		mRootPannel = new LinearLayout(this);
		FrameLayout.LayoutParams paramsRoot = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsRoot.gravity = Gravity.CENTER;
		mRootPannel.setLayoutParams(paramsRoot);
		rootPannel.addView(mRootPannel);
		
		mRootPannel.setOrientation(LinearLayout.VERTICAL);

		// mState is created as a Button but held as a TextView; its weight of 1 makes it share
		// leftover height with mRlt.
		mState = new Button(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		mState.setLayoutParams(params);
		mState.setGravity(Gravity.LEFT);
		mState.setText("state:\n");
		mState.setTextSize(16.0f);
		mRootPannel.addView(mState);
		
		mBreak = new Button(this);
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBreak.setLayoutParams(params1);
		mBreak.setGravity(Gravity.CENTER);
		mBreak.setText("break connection");
		mBreak.setTextSize(16.0f);
		mBreak.setOnClickListener(this);
		mRootPannel.addView(mBreak);
		
		mConnect = new Button(this);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mConnect.setLayoutParams(params2);
		mConnect.setGravity(Gravity.CENTER);
		mConnect.setText("build connection");
		mConnect.setTextSize(16.0f);
		mRootPannel.addView(mConnect);
		mConnect.setOnClickListener(this);
		
		mSendBoth = new Button(this);
		LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mSendBoth.setLayoutParams(params3);
		mSendBoth.setGravity(Gravity.CENTER);
		mSendBoth.setText("nebs");
		mSendBoth.setTextSize(16.0f);
		mRootPannel.addView(mSendBoth);
		mSendBoth.setOnClickListener(this);

		mRlt = new TextView(this);
		LayoutParams params4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params4.weight = 1.0f;
		mRlt.setLayoutParams(params4);
		mRlt.setGravity(Gravity.LEFT);
		mRlt.setText("response:\n");
		mRlt.setTextSize(16.0f);
		mRootPannel.addView(mRlt);

		mNebsPannel = new FrameLayout(this);
		FrameLayout.LayoutParams paramsNebs = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsNebs.gravity = Gravity.CENTER;
		mNebsPannel.setLayoutParams(paramsNebs);
		rootPannel.addView(mNebsPannel);
		
		mList = new ListView(this);
		FrameLayout.LayoutParams paramsNebs1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsNebs1.gravity = Gravity.TOP;
		mList.setLayoutParams(paramsNebs1);
		mNebsPannel.addView(mList);
		
		// The neighbour panel starts hidden; the "nebs" button is the only place that shows it.
		mNebsPannel.setVisibility(View.GONE);
		
		setContentView(rootPannel);

		GoEventFilter filter = new GoEventFilter();
		filter.addWhat("GoRoute_state_changed");
		filter.addWhat("GoRoute_receive_msg");
		filter.addWhat("GoRoute_neighbours_changed");
		// Registered after the views exist, because the receiver reads mNebsPannel and mList.
		mGoBinder.registerReceiver(mReceiver, filter);

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Refreshes the state text on each resume, in addition to the refresh triggered by
		// state-changed events.
		updateState();
	}

	@Override
	protected void onDestroy()
	{
		// Unregistering before super.onDestroy stops the binder from delivering events to this
		// activity once it is destroyed.
		mGoBinder.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		// All three buttons share this listener and are told apart by object identity.
		if (mBreak == v)
		{
			mGoSocket.breakConnectionWithServer();
		}
		else if (v == mConnect)
		{
			mGoSocket.checkIfNeedHandshake();
		}
		else if(v == mSendBoth)
		{
			mRootPannel.setVisibility(View.GONE);
			mNebsPannel.setVisibility(View.VISIBLE);
			
			// A new adapter is built from the current neighbour list on each press, rather than
			// updating an existing one.
			mList.setAdapter(new MyAdapter(mGoSocket.getNeighbours()));
		}
	}

	GoRoute mGoSocket = null;
	IGoBinder mGoBinder = null;
	IUserInfo mUser = null;

	String mStateText = "";

	GoEventReceiver mReceiver = new GoEventReceiver()
	{

		@Override
		public boolean onGoEvent(GoEvent event)
		{
			if (event.what.equals("GoRoute_state_changed"))
			{
				// Posted through mHandler so that updateState touches the views on the activity's
				// looper.
				mHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						updateState();
					}
				});

			}
			else if (event.what.equals("GoRoute_receive_msg"))
			{
				try
				{
					// The message comes from the event's "_msg" extra; a missing extra, a wrong
					// type or a null message is swallowed by the empty catch.
					IGoSocketMsg msg = (IGoSocketMsg) event.ext.getSerializable("_msg");
					updateResult(msg.getMessageContent());
				}
				catch (Throwable e)
				{

				}

			}
			else if(event.what.equals("GoRoute_neighbours_changed"))
			{
				// Reloads only while the panel is shown; if it is hidden, the next press of "nebs"
				// rebuilds the adapter anyway.
				if(mNebsPannel.getVisibility() == View.VISIBLE)
				{
					mList.setAdapter(new MyAdapter(mGoSocket.getNeighbours()));
				}
			}
			// Returns false for every event, including the ones it has handled.
			return false;
		}
	};

	private void updateState()
	{
		// Rebuilds the whole text on each call, so mStateText keeps no earlier states.
		mStateText = "State:\n";
		mStateText += "userId: " + mUser.getUserInfoLong("_id") + "\n";
		mStateText += "hasLogin: " + mUser.hasLogin() + "\n";
		mStateText += "usedUserId: " + mGoSocket.getCurrentUsedUserId() + "\n";
		mStateText += "state: " + getStateDesc(mGoSocket.getState()) + "\n";
		mState.setText(mStateText);
	}

	private String getStateDesc(int state)
	{
		String s;
		switch (state)
		{
			case 1:
				s = "off line";
				break;
			case 2:
				s = "try building";
				break;
			case 3:
				s = "on line";
				break;
			case 4:
				s = "syncing";
				break;
			case 5:
				s = "synced";
				break;
			case 6:
				s = "synced online";
				break;
			default:
				s = "unknow";
		}

		return s;

	}

	/**
	 * Posts the toast so that callers from the receiver or from send callbacks need not already be
	 * on the activity's looper.
	 */
	private void updateResult(final String msg)
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				Toast.makeText(TestActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void sendMessageTo(final NeighbourInfo info)
	{
		// The id and content are computed on each call; the id joins the current user id, the
		// neighbour id and SystemClock.uptimeMillis, so repeated calls give different ids once
		// time advances.
		IGoSocketMsg msg = new IGoSocketMsg(){

			@Override
			public String getMessageId()
			{
				return mUser.getUserInfoLong("_id") + ":" + info.getId() + "_" + mUser.getUserInfoLong("_id") + ":1302:" +  SystemClock.uptimeMillis() + ":1304";
			}

			@Override
			public String getMessageContent()
			{
				JSONObject json = new JSONObject();
				try
				{
					json.put("k802", 1327);
					json.put("k801", -1);
					json.put("k803", "hello test");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
				return json.toString();
			}

			@Override
			public int getMessageType()
			{
				return 720;
			}

			@Override
			public String getMessageReceiverIds()
			{
				// No receiver ids are given; the neighbour's id appears only inside the message
				// id.
				return null;
			}

			@Override
			public int needCompress()
			{
				return 705;
			}
			
		};
		
		// Each of the four send outcomes, local or internet, success or error, is reported as a
		// short toast.
		mGoSocket.sendMessage(2, msg, new IMsgSendListener()
		{

			@Override
			public void onSendErrorInLocal(int errorCode, IGoSocketMsg msg, Bundle ext)
			{
				updateResult("onSendErrorInLocal errorCode:" + errorCode);
			}

			@Override
			public void onSendErrorInInernet(int errorCode, IGoSocketMsg msg, Bundle ext)
			{
				updateResult("onSendErrorInInernet errorCode:" + errorCode);
			}

			@Override
			public void onSendSuccessInLocal(IGoSocketMsg msg)
			{
				updateResult("onSendSuccessInLocal msg:" + msg);
			}

			@Override
			public void onSendSuccessInInernet(IGoSocketMsg msg)
			{
				updateResult("onSendSuccessInInernet msg:" + msg);
			}
			
		});

	}
	
	class MyAdapter extends BaseAdapter implements OnClickListener
	{
		
		private List<NeighbourInfo> mNeibs = null;
		
		MyAdapter(List<NeighbourInfo> neibs)
		{
			// Keeps the caller's list reference, so getCount and getView read whatever that list
			// holds when they run.
			mNeibs = neibs;
		}

		@Override
		public int getCount()
		{
			return mNeibs.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself rather than the neighbour; getView reads the neighbour
			// from mNeibs directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				// A new button is made only when there is no view to recycle.
				convertView = new Button(TestActivity.this);
			}
			
			Button bt = (Button)convertView;
			NeighbourInfo info = mNeibs.get(position);
			// The tag, text and listener are set on every call, so a recycled button always points
			// at the neighbour for its current position.
			bt.setTag(info);
			bt.setText(info.getId() + " " + info.getNick());
			bt.setOnClickListener(this);
			
			return bt;
		}

		@Override
		public void onClick(View v)
		{
			// The tag set in getView identifies which neighbour to send the message to.
			NeighbourInfo info = (NeighbourInfo)v.getTag();
			sendMessageTo(info);
		}
		
	}

}
