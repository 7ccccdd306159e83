/*
 * Lists nearby users reported by GoRoute and keeps the list current as neighbours come and go.
 * initData shows GoRoute's current neighbours and then registers a watcher. Each online or offline
 * callback passes GoRoute's whole neighbour vector to sendHandler, which posts it to mHandler.
 * Every message with a non-null payload replaces mList and refreshes the adapter, and only the
 * first also swaps the loading view for the list. The watcher is unregistered in onDestroy, and
 * tapping a row opens that neighbour's profile.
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
import java.util.List;
import java.util.Vector;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.NeighborAdapter;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.core.gosocket.NeighbourInfo;
import net.calviza.taldevel.goroute.NeighbourWatcher;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.UIHelper;

/**
 * 好邻居列表  
 * 该界面主要功能是显示出附近用户
*/
public class NeighborActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	

	/** 加载框 */
	private LinearLayout mLoadingLayout;

	/** 列表数据展示区 */
	private FrameLayout mListLayout;
	
	
	private ListView mListView;
	
	private Context mContext;
	
	/**
	 * Backs the adapter directly; mHandler refills it in place with each posted neighbour
	 * collection.
	 */
	private List<NeighbourInfo> mList = new ArrayList<NeighbourInfo>();
	
	private NeighborAdapter mAdapter;
	
	private GoRoute mGoRoute;
	
	private MyNeighbourWatcher mMyNeighbourWatcher;
	
	
	
	/**
	 * Message codes for mHandler: all three replace the list, and only WHAT_INIT also hides the
	 * loading view.
	 */
	private static final int WHAT_INIT = 0x11;
	private static final int WHAT_IN = 0x12;
	private static final int WHAT_OUT = 0x13;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == WHAT_INIT) {
				mLoadingLayout.setVisibility(View.GONE);
				mListLayout.setVisibility(View.VISIBLE);
				List<NeighbourInfo> list = (List<NeighbourInfo>) msg.obj;
				// A null payload leaves the current rows untouched.
				if (list != null) {
					mList.clear();
					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
				}
			}else if(msg.what == WHAT_IN){
				List<NeighbourInfo> list = (List<NeighbourInfo>) msg.obj;
				if (list != null) {
					mList.clear();
					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
				}
			}else if(msg.what == WHAT_OUT){
				List<NeighbourInfo> list = (List<NeighbourInfo>) msg.obj;
				if (list != null) {
					mList.clear();
					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
				}
				
			}
		}
	}; 
				
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_neighbor);
		//初始化界面
		initView();
		//初始化数据
		initData();

	}

	public void initView() {
		RelativeLayout headLayout = (RelativeLayout) this.findViewById(R.id.head_layout);
		headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight()));
		//得到控件
		ImageButton headLeftImage = (ImageButton) this.findViewById(R.id.headLeftImage);
		TextView headCenter = (TextView) this.findViewById(R.id.headCenter);
		ImageButton headRightImage = (ImageButton) this.findViewById(R.id.headRightImage);
		headRightImage.setVisibility(View.GONE);
		//设置标题
		headCenter.setText(R.string.wifi_neighbor);
		headLeftImage.setOnClickListener(this);
		mLoadingLayout = (LinearLayout) this
				.findViewById(R.id.loadingLayout);
		mListLayout = (FrameLayout) this.findViewById(R.id.ListViewLayout);
		TextView emptyView = (TextView) this.findViewById(R.id.empty);
		mListView = (ListView) this
				.findViewById(R.id.publishedListView);
		/** 给listview添加视图 */
		mListView.setEmptyView(emptyView);
		mListView.setDividerHeight(0);
		//给listview添加点击监听
		mListView.setOnItemClickListener(this);
		//给listview设置适配器
		mAdapter = new NeighborAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
	}

	public void initData() {
		//创建观察者
		mMyNeighbourWatcher = new MyNeighbourWatcher();
		// The current neighbours are posted before the watcher is registered, so the first display
		// comes from this snapshot.
		mGoRoute = GoRoute.getsInstance(mContext);
		//显示当前邻居列表中用户
		sendHandler(WHAT_INIT, mGoRoute.getNeighbours());
		//注册监听
		mGoRoute.registerNeighbourWatcher(mMyNeighbourWatcher);
	}

	/** 更新listview数据 */
	private void sendHandler(int what,Vector<NeighbourInfo> vector) {
		// Used by initData and by both watcher callbacks; the Vector itself is posted, and
		// mHandler casts it to List, which Vector implements.
		Message msg = new Message();
		msg.what = what;
		getList(vector);
		msg.obj = vector;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.headLeftImage:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips unregistering when either field was never set.
		if(mGoRoute != null 
				&& mMyNeighbourWatcher != null){
			//解除监听
			mGoRoute.unregisterNeighbourWatcher(mMyNeighbourWatcher);
		}
	}
	
	/** 把邻居信息的向量vector转为List类型 */
	public List<NeighbourInfo> getList(Vector<NeighbourInfo> vector){
		// Copies items in vector order; a null or empty vector gives an empty list rather than
		// null.
		List<NeighbourInfo> list = new ArrayList<NeighbourInfo>();
		if(vector != null && !vector.isEmpty()){
			for(NeighbourInfo item : vector){
				list.add(item);
			}
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//拿到被点击的邻居项
		NeighbourInfo item = mList.get(position);
		UIHelper.showFriendInfo(context, String.valueOf(item.getId()),
				7);
	}
	
	private class MyNeighbourWatcher extends NeighbourWatcher{
		
		public MyNeighbourWatcher(){
			
		}
		
		@Override
		public void onNeighbourOnline(Vector<NeighbourInfo> neibokurs, NeighbourInfo neibkour) {
			sendHandler(WHAT_IN, neibokurs);
		}
		
		@Override
		public void onNeighbourOffline(Vector<NeighbourInfo> neibokurs, NeighbourInfo neibkour) {
			sendHandler(WHAT_OUT, neibokurs);
		}
		
	}
		
	
}
