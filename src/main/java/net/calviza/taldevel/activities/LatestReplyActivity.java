/*
 * Shows the current user's latest replies in a pull-to-refresh list, backed by comments read from
 * a DAO. Background threads query or delete through CommentDao and post results as numbered
 * messages to mHandler, which is the only place that changes mList, the list shared with the
 * adapter. A registered CommentListener pushes newly arrived comments, which are put at the top.
 * Tapping a reply opens its detail page in a browser and removes every reply for that attachment
 * from the list. Leaving the screen through the header button, the back key or onDestroy asks the
 * DAO to delete by the user id.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.LatestReplyAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.CommentListener;
import net.calviza.taldevel.bean.Comment;
import net.calviza.taldevel.dao.CommentDao;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.widget.PullDownListView;

/**
 * 显示最新回复列表Activity
 */
public class LatestReplyActivity extends BaseActivity implements View.OnClickListener, PullDownListView.OnPullDownListener, AdapterView.OnItemClickListener {
    
    private PullDownListView     mListView;
    private LatestReplyAdapter   mAdapter;
    private LinearLayout         mLoadingLayout;
    private FrameLayout          mListLayout;
    /**
     * The adapter holds this same list, so every change to it is followed by notifyDataSetChanged;
     * it is only mutated inside mHandler.
     */
    private List<Comment>        mList = new ArrayList<Comment>();
    private Context              mContext;
    private CurrentUserInfos     mCurrentUserInfos = null;
    
    private CommentDao            mDao;
    private String                mUid;
    
    private int           mPageSize = 10;
    private CommentListener  mCommentListener;
    
    /**
     * Message codes: 0 first load, 1 end load-more, 2 pull refresh, 3 new comments from the
     * listener, 4 remove tapped replies; msg.obj carries a List<Comment> for codes 0, 2, 3 and 4.
     */
    public Handler        mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //initial load
            if (msg.what == 0) {
                mLoadingLayout.setVisibility(View.GONE);
                mListLayout.setVisibility(View.VISIBLE);
                // The first load clears the list even when the query returned nothing, so the
                // empty view set in initView shows.
                mList.clear();
                @SuppressWarnings("unchecked")
                List<Comment> list = (List<Comment>) msg.obj;
                if ((list != null) && (!list.isEmpty())) {
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }
            //loadMore
            else if (msg.what == 1) {            
                // Only stops the load-more indicator; no data is attached to this code.
                mListView.stopLoadMore();
            } 
            else if (msg.what == 2) {
                mListView.stopRefresh();
                @SuppressWarnings("unchecked")
                List<Comment> list = (List<Comment>) msg.obj;
                // Unlike the first load, an empty or null refresh result keeps the rows already
                // shown.
                if ((list != null) && (!list.isEmpty())) {                    
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }
            //listener
            else if (msg.what == 3) {                
                @SuppressWarnings("unchecked")
                List<Comment> list = (List<Comment>) msg.obj;                
                if((list != null) && (!list.isEmpty())) {
                    /**为了实现到最顶端**/
                    mList.addAll(0, list);
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(0);
                } 
            }
            else if (msg.what == 4) {                
                @SuppressWarnings("unchecked")
                List<Comment> list = (List<Comment>) msg.obj;                
                if((list != null) && (!list.isEmpty())) {
                    // The removed items are the same objects taken from a copy of mList in
                    // onItemClick, so removeAll finds them.
                    mList.removeAll(list);
                    mAdapter.notifyDataSetChanged();
                } 
            }
        }        
    };
    
    /**有新的评论时插入到列表顶部**/
    private CommentListener.CommentMessageListener mCommentMessageListener = new CommentListener.CommentMessageListener() {
        @Override
        public void onCommentId(int... id) {
            // Queries the comments for the pushed ids and hands them over as code 3, so the list
            // is only changed on the handler's thread.
            Message msg = new Message();
            msg.what = 3;
            List<Comment> list = mDao.getListById(id);
            msg.obj = list;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCommentUnreadTotal(int total) {
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_reply);
        mContext     = this;
        mCurrentUserInfos = CurrentUserInfos.getInstance(LatestReplyActivity.this);
        // The user id as a string is the key for both the refresh query and the delete calls.
        mUid = String.valueOf(mCurrentUserInfos.getId());
        // mDao and mUid must be set before the steps below, which all use them; initView runs
        // before any thread can post to mHandler, whose cases touch mAdapter and mListView.
        mDao = CommentDao.getInstance();

        /** 属性定义**/
        initView();
        /**注册新评论监听**/
        receiverMessage();
        /**线程初始化读取本地评论**/
        initThread();
    }    

    public void initView(){
        //标题栏布局
        RelativeLayout headLayout = (RelativeLayout)findViewById(R.id.head_layout);
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DimensionUtil.getHeadLayoutHeight()));
        ImageButton headLeftImageButton =(ImageButton) findViewById(R.id.headLeftImage);
        TextView headCenter = (TextView)findViewById(R.id.headCenter);
        ImageButton headRightImage = (ImageButton) findViewById(R.id.headRightImage);
        headRightImage.setVisibility(View.GONE);
        headLeftImageButton.setOnClickListener(this);
        headCenter.setText(R.string.message_reply);
        mLoadingLayout = (LinearLayout) this.findViewById(R.id.loadingLayout);
        mListLayout = (FrameLayout) findViewById(R.id.ListViewLayout);        
        TextView mEmptyView = (TextView) this.findViewById(R.id.empty);
        
        mListView = (PullDownListView) findViewById(R.id.LatestListView);
        mListView.setEmptyView(mEmptyView);
        mListView.setDividerHeight(0);
        //不支持加载更多
        mListView.setPullLoadEnable(false);
        //支持刷新
        mListView.setPullRefreshEnable(true);
        // The adapter is built on mList itself rather than a copy.
        mAdapter = new LatestReplyAdapter(LatestReplyActivity.this,mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnPullDownListener(LatestReplyActivity.this);
        mListView.setOnItemClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headLeftImage:
			// Deletes the user's stored comments before closing the screen.
			mDao.delete(mUid);
			finish();
			break;

		default:
			break;
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the listener obtained via getInstance so no new comment callbacks reach
        // this destroyed activity.
        mCommentListener.unregisterCommentListener(mCommentMessageListener);
        mDao.delete(mUid);
    }
    
    @Override
    public void onRefresh() {
        refreshThread();
    }

    @Override
    public void onLoadMore() {
        loadMoreThread();      
    }
    
    public void receiverMessage(){
        mCommentListener = CommentListener.getInstance(mContext);
        mCommentListener.registerCommentListener(mCommentMessageListener);
    }
       
    public void refreshThread(){
        Thread thread = new BaseThread(new Runnable(){
            @Override
            public void run() {
                // A refresh re-reads every comment for the user rather than only newer ones.
                List<Comment>  list = mDao.queryCurrentUserAll(mUid);
                Message msg=new Message();
                msg.what = 2;
                msg.obj = list;
                mHandler.sendMessage(msg);
            }
        });
        thread.start();
    }

    public void loadMoreThread(){
        Thread thread = new BaseThread(new Runnable(){
            @Override
            public void run() {
                Message msg=new Message();
                msg.what = 1;
            }
        });
        thread.start();
    }
    
    public void initThread(){
        Thread thread = new BaseThread(new Runnable(){
            @Override
            public void run() {
                List<Comment>  list = mDao.queryCurrentUserAll(mUid);
                Message msg=new Message();
                msg.what = 0;
                msg.obj = list;
                mHandler.sendMessage(msg);
            }
        });
        thread.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
    	// mList is indexed at position minus one, so a click reported at position 1 reads
    	// mList[0]; the list view's positions are one ahead of mList's indices.
    	Comment comment =  mList.get(position-1);
    	int type = 1;
        
		String url = Const.GO_BAR_URL + "detail?id=" + comment.getAttachId() + "&type=" + type + "";
		UIHelper.showGoBrowserPage(mContext, url);
		
		// The thread gets a copy so it can scan the list while mHandler keeps changing mList.
		deleteThread(comment, new ArrayList<Comment>(mList));
    }
    
    public void deleteThread(final Comment comment, final List<Comment> list){
    	Thread thread = new BaseThread(new Runnable(){
            @Override
            public void run() {
            	
            	// Deletes from storage by both the comment's user id and its attachment id.
            	mDao.delete(comment.getUid(), comment.getAttachId());
            	
            	List<Comment> lists = new ArrayList<Comment>();
            	if ((list != null) && (!list.isEmpty())) {
                    for (Comment item : list) {
                    	// Collects every entry with the same attachment and user, not just the
                    	// tapped one, so all replies to that item leave the list together.
                    	if (item != null && item.getAttachId().equals(comment.getAttachId()) && item.getUid().equals(comment.getUid())) {
                    		lists.add(item);
                    	}
                    }
                }
            	
            	Message msg = new Message();
            	msg.what = 4;
            	msg.obj = lists;
            	mHandler.sendMessage(msg);
            }
        });
        thread.start();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			// Clears the user's stored comments, then lets the default back handling close the
			// screen.
			mDao.delete(mUid);
		}
		return super.onKeyDown(keyCode, event);
	}
}
