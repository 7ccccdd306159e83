/*
 * Shows a pull-to-refresh list of note cards, each with the author's avatar, group name, view
 * count, destination name and a background image. Requests go through a PostGoBarNote whose
 * callbacks hand results to parseData, which saves successful pages through GoBarNoteDao or falls
 * back to cached rows on failure, then posts the list to mHandler. Only the handler touches the
 * adapter, the refresh and load indicators and the blank view. The first onShow attaches the
 * adapter and starts a refresh; pull down and blank taps refresh again, and pull up loads the page
 * older than the last shown note. A static imgsGC deletes cached background images that no stored
 * note still references.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.dao.GoBarNoteDao;
import net.calviza.taldevel.db.GoBarNoteTable;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.request.PostGoBarNote;
import net.calviza.taldevel.response.GoBarNoteInfo;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.taldevel.volley.GoRoundCoverImageView;

import org.json.JSONArray;
import org.json.JSONException;

/** 
 * @ClassName: NotePageList 
 * @Description: 美文日记页面，继承至PageListBase
 */
public class NotePageList extends PageListBase{ 
	/**
	 * Message codes for mHandler: WHAT_REFRESH and WHAT_LOAD carry a note list, WHAT_TOAST a
	 * string and WHAT_AD a JSONArray.
	 */
	private static final int WHAT_INIT = 0;
	private static final int WHAT_LOAD = 1;
	private static final int WHAT_REFRESH = 2;
	private static final int WHAT_TOAST = 3;
	private static final int WHAT_AD = 4;
	/**
	 * True until the first onShow finishes, so the adapter is attached and the first refresh
	 * started only once.
	 */
	private boolean mIsFirstShow;
	private PostGoBarNote mPostGoBarNote;
	private NoteAdapter mAdapter;
	
	public NotePageList(Context context,String header) {
		super(context,header);
		mIsFirstShow = true;
		setDividerHeight(0);
		setDivider(getResources().getDrawable(R.drawable.transparent));
		setSelector(R.drawable.transparent);
		// Must run in the constructor so mAdapter and mPostGoBarNote exist before onShow or any
		// pull callback uses them.
		initData();
	}
	
	/**
	 * 
	 * @Title: onShow 
	 * @Description: 每次显示时
	 */
	@Override
	protected void onShow() {
		super.onShow();
		// Attaching the adapter waits for the first show; later shows only redraw the rows already
		// held.
		if(mIsFirstShow){
			showProgress();
			setAdapter(mAdapter);
			mPostGoBarNote.refresh();
		}else{
			mAdapter.notifyDataSetChanged();
		}
		mIsFirstShow = false;
	}
	
	/**
	 * 
	 * @Title: initData 
	 * @Description: 初始化数据
	 */
	private void initData(){
		mAdapter = new NoteAdapter(getContext());
		mPostGoBarNote = new PostGoBarNote();
		// Refresh, load and error results come back through this listener, which routes them into
		// parseData or straight to mHandler.
		mPostGoBarNote.setOnResultListener(mPostGoBarNoteListener);
	}
	
	/**
	 * @ClassName: NoteAdapter 
	 * @Description: 美文日记适配器
	 */
	private class NoteAdapter extends BaseAdapter{
		private Context mContext;
		private List<GoBarNoteInfo> mData;
		private UserIconHelper mUserIconHelper;
		
		public NoteAdapter(Context context){
			this.mContext = context;
			mUserIconHelper = UserIconHelper.getInstance(context);
		}
		
		/**
		 * Replaces the whole list after a refresh; the handler calls it only with a non-empty
		 * list.
		 */
		public void setData(List<GoBarNoteInfo> data){
			this.mData = data;
		}
		public List<GoBarNoteInfo> getData(){
			return mData;
		}
		/**
		 * Appends a loaded page, creating the list on first use so a load after an empty start
		 * still works.
		 */
		public void addData(List<GoBarNoteInfo> data){
			if(mData == null){
				mData = new ArrayList<GoBarNoteInfo>();
			}
			mData.addAll(data);
		}
		
		@Override
		public int getCount() {
			return mData == null?0:mData.size();
		}

		/**
		 * Returns the position itself, not the note; code that needs the note reads getData().
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if(convertView == null){
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_note_page_list, null);
			    holder.head = (GoNetworkImageView) convertView.findViewById(R.id.head);
			    holder.userName = (TextView) convertView.findViewById(R.id.userName);
			    holder.groupName = (TextView) convertView.findViewById(R.id.groupName);
				holder.browse = (TextView) convertView.findViewById(R.id.browse);
				holder.bgImg = (GoRoundCoverImageView) convertView.findViewById(R.id.bgImg);
				holder.name = (TextView) convertView.findViewById(R.id.name);
			    convertView.setTag(holder);
			    // Images fetched by this view are saved under this directory, the same one imgsGC
			    // prunes.
			    holder.bgImg.setImageSaveDirPath("/TaldeVel/gobarNote");
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			//填充数据
			GoBarNoteInfo goBarNoteInfo = mData.get(position);
			//头像
			mUserIconHelper.showUserIcon(holder.head, goBarNoteInfo.getUserId()+"", goBarNoteInfo.getUserImg());
			// The user id is kept as the tag so mHeadOnClickListener can read it back as a String.
			holder.head.setTag(goBarNoteInfo.getUserId()+"");
			holder.head.setOnClickListener(mHeadOnClickListener);
			//昵称
			holder.userName.setText(goBarNoteInfo.getUserName());
			//来自哪个群
			holder.groupName.setText(goBarNoteInfo.getGroupName());
			//浏览次数
			holder.browse.setText(goBarNoteInfo.getBrowse()+" 次浏览");
			//目的地名称
			holder.name.setText(goBarNoteInfo.getName());
			//背景图
			holder.bgImg.setDefaultBitmap(StaticTemporaryData.getInstance().getDefaultImageLoading());
			holder.bgImg.setErrorBitmap(StaticTemporaryData.getInstance().getDefaultImageLoading());
			// The stored image value is a path relative to the helper's file base, so the two are
			// joined into a full URL.
			String url = mUserIconHelper.getFileUriBase() + goBarNoteInfo.getBgImg();
			holder.bgImg.setImageUrl(url, mUserIconHelper.getImageLoader());
			//大图点击跳转到详情
			String detailUrl = Const.GO_BAR_URL+"group?groupId="+goBarNoteInfo.getGroupId()+"&time="+goBarNoteInfo.getCreateTime();
			holder.bgImg.setTag(detailUrl);
			holder.bgImg.setOnClickListener(mBgImgOnClickListener);
			
			return convertView;
		}
		
		private View.OnClickListener mHeadOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening a profile needs a login; guests get the registration hint instead.
				if(!CurrentUserInfos.getInstance().hasLogin()){
					UIHelper.hintRegister(mContext);
					return;
				}
				String friendId = (String) v.getTag();
				UIHelper.showFriendInfo(mContext, friendId, 7);
			}
		};
		private View.OnClickListener mBgImgOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = (String) v.getTag();
				UIHelper.showGoBrowserPage(mContext, url);
			}
		};
		
		class Holder{
			GoNetworkImageView head;
			TextView userName;
			TextView groupName;
			TextView browse;
			GoRoundCoverImageView bgImg;
			TextView name;
		}
	}
	
	/**
	 * 
	 * @Title: parseData 
	 * @Description: 装载数据，然后发消息
	 * @param code
	 * @param time
	 * @param bodyList 请求得到的实体数据
	 * @param positionList 置顶的数据
	 * @param what 刷新or加载
	 */
	public void parseData(int code, long time, List<GoBarNoteInfo> bodyList, List<GoBarNoteInfo> positionList, int what){
		List<GoBarNoteInfo> data = new ArrayList<GoBarNoteInfo>();
		if(code == 1){
			if(WHAT_REFRESH == what){//刷新
				// Both stay 0 when bodyList is empty, even if pinned items are stored.
				long minTime = 0,maxTime = 0;
				//置顶的数据集
				if(positionList != null && !positionList.isEmpty()){
					for(GoBarNoteInfo item:positionList){
						item.setTop(1);
						data.add(item);
					}
				}
				// 再添加普通数据
				if(bodyList != null && !bodyList.isEmpty()){
					// bodyList is read as newest first: for create times [300, 200, 100], minTime
					// is 100 and maxTime 300, the range handed to insertRefreshList.
					minTime = bodyList.get(bodyList.size()-1).getCreateTime();
					maxTime = bodyList.get(0).getCreateTime();
					for(GoBarNoteInfo item:bodyList){
						data.add(item);
					}
				}
				
				if(data != null && !data.isEmpty()){
					GoBarNoteDao.getInstance().insertRefreshList(data, minTime, maxTime);
				}
			}else if(WHAT_LOAD == what){//加载
				if(bodyList != null && !bodyList.isEmpty()){
					for(GoBarNoteInfo item:bodyList){
						data.add(item);
					}
					GoBarNoteDao.getInstance().insertLoadList(data);
				}else{
					showToast("没有更多数据");
				}
			}
		}else{
			if(what == WHAT_LOAD){//加载
				// A failed load shows the cached page older than time; the toast appears only if
				// the cache has nothing either.
				data = GoBarNoteDao.getInstance().getLoadList(time);
				if(data == null || data.isEmpty()){
					showToast("加载失败");
				}
			}else{//刷新
				// A failed refresh still shows the cached first page, but always reports the
				// failure.
				data = GoBarNoteDao.getInstance().getFirstPageList();
				showToast("刷新失败");
			}
		}

		Message msg = new Message();
		msg.what = what;
		msg.obj = data;
		mHandler.sendMessage(msg);
	}

	// 发送toast消息
	private void showToast(String msg) {
		Message toastMsg = new Message();
		toastMsg.what = NotePageList.WHAT_TOAST;
		toastMsg.obj = msg;
		mHandler.sendMessage(toastMsg);
	}
	
	
	
	/**
	 * 
	 * @Title: onHide 
	 * @Description: 每次移动标题栏时执行此方法
	 */
	@Override
	protected void onHide() {
		super.onHide();
	}
	
	
	/**
	 * 
	 * @Title: onPullDownRefresh 
	 * @Description: 下拉刷新
	 */
	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
		showProgress();
		mPostGoBarNote.refresh();
	}
	
	/**
	 * 
	 * @Title: onPullUpLoad 
	 * @Description: 上拉加载
	 */
	@Override
	protected void onPullUpLoad() {
		super.onPullUpLoad();
		// The create time of the last shown note is the cursor for the next page; with no rows it
		// stays 0.
		long time = 0;
		List<GoBarNoteInfo> data = mAdapter.getData();
		if(data != null && !data.isEmpty()){
			time = data.get(data.size()-1).getCreateTime();
		}
		mPostGoBarNote.load(time);
	}
	
	/**
	 * 
	 * @Title: onBlankClickRefresh 
	 * @Description: 刷新空白页面
	 */
	@Override
	protected void onBlankClickRefresh() {
		super.onBlankClickRefresh();
		showProgress();
		mPostGoBarNote.refresh();
	}

	//美文日记回调
	private PostGoBarNote.OnResultListener mPostGoBarNoteListener = new PostGoBarNote.OnResultListener() {
		// The ad message goes out on every successful refresh, even with no ads, so an empty array
		// clears old ads; after a failed refresh ads are sent only if some came back.
		@Override
		public void onRefreshResult(int status, long time,
				List<GoBarNoteInfo> bodyList,List<GoBarNoteInfo> positionList, JSONArray advertJSONArray) {
			parseData(status, time, bodyList,positionList, WHAT_REFRESH);
			//广告处理
			if(status == 1 || (advertJSONArray != null && advertJSONArray.length() > 0)){
				Message msg = new Message();
				msg.what = WHAT_AD;
				msg.obj = advertJSONArray != null ? advertJSONArray : new JSONArray();
				mHandler.sendMessage(msg);
			}	
		}
		@Override
		public void onLoadResult(int status, long time,
				List<GoBarNoteInfo> bodyList,List<GoBarNoteInfo> positionList) {
			parseData(status, time, bodyList,positionList, WHAT_LOAD);
		}
		@Override
		public void onError(int type,long time,VolleyError error) {
			// Type 1 marks a failed load; any other type is handled as a failed refresh, with the
			// same cache fallback as parseData.
			int what = WHAT_REFRESH;
			List<GoBarNoteInfo> data = null;
			if(type == 1){
				what = WHAT_LOAD;
				data = GoBarNoteDao.getInstance().getLoadList(time);
				if(data == null || data.isEmpty()){
					showToast("加载失败");
				}
			}else{
				data = GoBarNoteDao.getInstance().getFirstPageList();
				showToast("刷新失败");
			}
			Message msg = new Message();
			msg.what = what;
			msg.obj = data;
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * 消息处理
	 */
	public Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == WHAT_TOAST){//显示toast
				String message = (String)msg.obj;
				ToastUtil.makeText(message);
			}else if(msg.what == WHAT_AD){//广告位
				JSONArray advertJSONArray = (JSONArray)msg.obj;
				int length = advertJSONArray.length();
				if (length < 1) {//没有广告，恢复成无广告情形
					removeAds();
				} else {
				    for (int i = 0; i < length; ++i) {
				    	// A bad entry is skipped so the remaining ads are still shown.
				    	try{
				    		String advert = advertJSONArray.getString(i);
				    		showAd(advert);
				    	}catch(JSONException e){
				    	}
				    }
				}
			}else{
				List<GoBarNoteInfo> data = (List<GoBarNoteInfo>) msg.obj;
				if(msg.what != WHAT_INIT){//不执行刷新and加载
					if(msg.what == WHAT_LOAD){//加载
						if(data != null && !data.isEmpty()){
							mAdapter.addData(data);
							mAdapter.notifyDataSetChanged();
						}
						setLoadCompleted();
					}else if(msg.what == WHAT_REFRESH){//刷新
						// An empty refresh keeps the rows already shown; the blank view appears
						// only if the adapter holds no data at all.
						if(data != null && !data.isEmpty()){
							mAdapter.setData(data);
							mAdapter.notifyDataSetChanged();
						}
						setRefreshCompleted();
						hideProgress();
						if (mAdapter.getData() == null
								|| mAdapter.getData().isEmpty()) {
							showBlank();
						} else {
							hideBlank();
						}
					}
				}
			}
		}
	};
	
	/**
	 * 
	 * @Title: imgsGC 
	 * @Description: 把列表里不显示的图片都过滤掉
	 * @param context
	 */
	public static void imgsGC(Context context){
		List<GoBarNoteTable> data = GoBarNoteDao.getInstance().getAllData();
		if(data != null && !data.isEmpty()){
			final List<String> imagesList = new ArrayList<String>();
			String fileName = null;
			for(GoBarNoteTable table:data){
				fileName = table.getBgImg();
				if(!Tools.isEmpty(fileName)){
					fileName = MD5Util.getMD5(fileName.trim());
					imagesList.add(fileName);
				}
			}
			File imageDir = FileUtil.createFileDir("/TaldeVel/gobarNote");
			File[] deleteFiles = imageDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					// Only plain files are candidates; subdirectories are left alone.
					return file.isFile() && !imagesList.contains(file.getName());
				}
			});
			//删除图片
			if (deleteFiles != null && deleteFiles.length > 0) {
				for (int i = deleteFiles.length - 1; i >= 0; i--) {
					deleteFiles[i].delete();
				}
			}
		}
	}
}
