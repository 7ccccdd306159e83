/*
 * Lists tucao entries fetched by a PostTuCao request and opens a chat with the entry the user
 * taps. PostTuCao is built with mHandler, whose INIT_WHAT branch swaps the loading layout for the
 * list. It then either appends the results or puts an error text into the empty view. Tapping a
 * row calls the static showChat, which picks a temporary or single chat session depending on
 * whether the current user has an active friend row for that entry's id.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.TuCaoAdapter;
import net.calviza.taldevel.dao.FriendDao;
import net.calviza.taldevel.db.FriendTable;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostTuCao;
import net.calviza.taldevel.response.ResTuCao;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.utils.ValuesUtil;
import net.calviza.taldevel.db.SessionTable;

public class TuCaoActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context mContext;
	private TextView mEmptyView;
	private ListView mListView;
	private FrameLayout mListLayout;
	private LinearLayout mLoadingLayout;
	private TuCaoAdapter mAdapter;
	private List<ResTuCao> mList = new ArrayList<ResTuCao>();
	private CurrentUserInfos mCurrentUserInfos;
	private PostTuCao mPost;

	/**
	 * Created with the activity, so results reach the thread that builds the views and can change
	 * them directly.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 18: result of the tucao list request
			if (msg.what == PostTuCao.INIT_WHAT) {
				mLoadingLayout.setVisibility(View.GONE);
				mListLayout.setVisibility(View.VISIBLE);
				// Code 1 means success here; a null or empty result adds nothing and leaves the
				// empty view as it is.
				if (mPost.getCode() == 1) {
					List<ResTuCao> list = mPost.getResult();
					if (list != null && !list.isEmpty()) {
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					String error = mPost.getCodeResult();
					// A blank server message falls back to the no_content string, so the empty
					// view still shows a message on failure.
					if (Tools.isEmpty(error)) {
						error = ValuesUtil.getString(R.string.no_content);
					}
					mEmptyView.setText(error);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tucao);
		mContext = this;
		mCurrentUserInfos = CurrentUserInfos.getInstance(context);
		// initView runs before initData, so the views and adapter that mHandler uses exist before
		// PostTuCao is given the handler.
		initView();
		initData();
	}

	public void initView() {
		RelativeLayout mHeadLayout = (RelativeLayout) findViewById(R.id.head_layout);
		mHeadLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight()));
		ImageButton headLeftImage = (ImageButton) findViewById(R.id.headLeftImage);
		TextView headCenter = (TextView) findViewById(R.id.headCenter);
		ImageButton headRightImage = (ImageButton) findViewById(R.id.headRightImage);
		headRightImage.setVisibility(View.GONE);
		headLeftImage.setOnClickListener(this);
		headCenter.setText(R.string.tucao);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		mListLayout = (FrameLayout) findViewById(R.id.ListViewLayout);
		mListView = (ListView) findViewById(R.id.listView);
		mEmptyView = (TextView) findViewById(R.id.empty);
		mListView.setEmptyView(mEmptyView);
		mAdapter = new TuCaoAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	public void initData() {
		mPost = new PostTuCao(mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headLeftImage:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mList, the same list given to the adapter.
		ResTuCao item = mList.get(position);
		showChat(item, context, mCurrentUserInfos.getId());
	}

	/**
	 * Needs no instance state, taking the context and user id as parameters.
	 */
	public static void showChat(ResTuCao item, Context context, long uid) {
		String friendId = item.getId() + "";
		Map<String, Object> map = new HashMap<String, Object>();
		// The friend row is looked up by the key built from uid and the entry id, and only a row
		// with status 1 matches.
		map.put("primaryKey",
				FriendTable.createPrimaryKey(uid + "", friendId));
		map.put("status", 1);
		FriendTable table = (FriendTable) FriendDao.getInstance().queryForFirst(map);
		// not an active friend: 1301, otherwise 1302
		if (table == null)
			UIHelper.showChat(context, friendId, SessionTable.SESSION_TYPE_TEMP,
					"", "");
		else
			UIHelper.showChat(context, friendId, SessionTable.SESSION_TYPE_SINGLE,
					"", "");

	}
}
