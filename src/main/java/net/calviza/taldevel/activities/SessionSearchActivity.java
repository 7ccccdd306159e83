/*
 * Lets the current user search their stored sessions by keyword and open a result. Tapping the
 * search button reads the trimmed text and runs SessionDao.querySearch on a BaseThread. The list
 * comes back through mHandler, which swaps it into mList and refreshes the adapter on the main
 * thread. Tapping a result either starts an app upgrade for upgrade sessions or opens the chat for
 * that session's opposite id and type.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.SessionSearchAdapter;
import net.calviza.taldevel.background.AppUpgradeListener;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.Session;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.message.AppUpgradeMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.user.ui.widget.MyEditText;

public class SessionSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message code used only for search results sent from searchThread to mHandler.
	 */
	private final int WHAT_SEARCH = 0;

	private List<Session> mList = new ArrayList<Session>();
	private String mUid;
	private SessionDao mSessionDao;
	private Context mContext;
	private SessionSearchAdapter mAdapter;
	private ListView mListView;
	private View mBackBn;
	private Button mSearchBn;
	private MyEditText mSearchEdit;
	private CurrentUserInfos mCurrentUserInfos = null;
	
	/**
	 * Built as a field initializer, so it is bound to the thread that creates the activity and
	 * handles results there, where views may be touched.
	 */
	public Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_SEARCH:
				// mList is emptied and refilled in place rather than reassigned because the
				// adapter was given this same list instance in initView; each search replaces the
				// previous results.
				mList.clear();
				List<Session> list = (List<Session>) msg.obj;
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session_search);
		initData();
		initView();
	}

	public void initData() {
		mContext = this;
		mSessionDao = SessionDao.getInstance();
		mCurrentUserInfos = CurrentUserInfos.getInstance(mContext);
		// Stored as a string for the DAO query; searchThread parses it back to check for a
		// positive id.
		mUid = String.valueOf(mCurrentUserInfos.getId());
	}

	public void initView() {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.head_layout);
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight()));
		mBackBn = findViewById(R.id.back);
		mSearchBn = (Button) findViewById(R.id.search_sure);
		mSearchEdit = (MyEditText) findViewById(R.id.et_search);
		mListView = (ListView) findViewById(R.id.session_search_listView);
		TextView tv = (TextView) findViewById(R.id.empty);
		mListView.setEmptyView(tv);
		mListView.setDividerHeight(0);
		mAdapter = new SessionSearchAdapter(context, mList);
		mListView.setAdapter(mAdapter);
		mBackBn.setOnClickListener(this);
		mSearchBn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search_sure:
			searchBn();
			break;
		default:
			break;
		}
	}

	public void searchBn() {
		String search = mSearchEdit.getText().toString().trim();
		// Blank or whitespace-only input starts no search, since the text is trimmed before the
		// emptiness check.
		if (!Tools.isEmpty(search)) {
			searchThread(search);
		}
	}

	public void searchThread(final String search) {
		new BaseThread(new Runnable() {

			@Override
			public void run() {
				// With no positive user id no message is sent, so the shown results stay as they
				// were.
				if (Integer.parseInt(mUid) > 0) {
					List<Session> list = mSessionDao.querySearch(mUid, search);
					Message msg = new Message();
					msg.what = WHAT_SEARCH;
					msg.obj = list;
					mHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		listItemClick(position);
	}

	public void listItemClick(int position) {
		// position indexes mList directly, the same list the adapter shows.
		Session table = mList.get(position);
		// 1305: app upgrade session
		if(table.getSessionType().intValue() == 1305){
			AppUpgradeMessage app = AppUpgradeListener.getAppUpgradeMessage(table.getContent());
			AppUpgradeListener.update(mContext, app);
			ToastUtil.makeText(R.string.down_notifica);
		}
		else{
			UIHelper.showChat(mContext, table.getOppositeId(),
					table.getSessionType(), "", "");
			
		}
	}
}
