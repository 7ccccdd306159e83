/*
 * Offers edit and delete actions for one item of a published-content list, chosen by position. The
 * constructor captures the list, position, adapter, current user id and three DAO singletons;
 * onCreate styles the window, and initView binds the buttons, obtains a MessageSender and decides
 * whether the edit row shows. Deleting sends a DeleteMessage through that sender, and its
 * completion listener posts 2 or 3 to mHandler. On success the handler removes the local cache row
 * and the list entry, refreshes the adapter and closes. mPosition must still point at the same
 * item when the reply arrives.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.PublishedContentAdapter;
import net.calviza.taldevel.bean.PublishedContent;
import net.calviza.taldevel.dao.ActivityDao;
import net.calviza.taldevel.dao.NoticeDao;
import net.calviza.taldevel.dao.TravelsDao;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.DeleteMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;

public class PublishedContentDialog extends Dialog implements
		View.OnClickListener {
	private Button mEditBn;
	private Button mDelete;
	private TextView mTitle;
	private LinearLayout mEditLayout;

	private CurrentUserInfos mCurrentUserInfos = null;
	private GoProgressDialog mProgressDialog;
	private Context mContext;

	private PublishedContentAdapter mAdapter;
	private List<PublishedContent> mList;
	private int mPosition;
	/**
	 * Current user id as a string, passed as the first argument of DeleteMessage.obtainDeleteMsg.
	 */
	private String mUid;

	/**
	 * Null when initSender fails; deleteBn then shows the failure toast instead of sending.
	 */
	private MessageSender mSender = null;
	private GoRoute mRoute = null;

	private TravelsDao mTravelsDao;
	private NoticeDao mNoticeDao;
	private ActivityDao mActivityDao;

	public PublishedContentDialog(Context context,
			List<PublishedContent> list, int position,
			PublishedContentAdapter adapter) {
		super(context);
		mContext = context;
		mCurrentUserInfos = CurrentUserInfos.getInstance(context);
		mUid = String.valueOf(mCurrentUserInfos.getId());
		mList = list;
		mPosition = position;
		mAdapter = adapter;

		mTravelsDao = TravelsDao.getInstance();
		mNoticeDao = NoticeDao.getInstance();
		mActivityDao = ActivityDao.getInstance();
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

		this.setContentView(R.layout.dialog_published_content);
		initView();

	}

	public void initView() {
		mTitle = (TextView) findViewById(R.id.message_title);
		mEditLayout = (LinearLayout) findViewById(R.id.message_edit_layout);
		mEditBn = (Button) findViewById(R.id.message_edit);
		mDelete = (Button) findViewById(R.id.message_delete);

		mDelete.setOnClickListener(this);
		mEditBn.setOnClickListener(this);

		initSender();
		
		PublishedContent item = mList.get(mPosition);
		if (!Tools.isEmpty(item.getTitle())) {
			mTitle.setText(item.getTitle());
		}

		// Type 0 and 1 items always hide the edit row. A type 2 item shows it only when its update
		// time is in the future and GoRoute reports online; a missing, unparsable or past time
		// hides it. Any other type keeps the layout's own visibility.
		if (item.getType() == 1) {
			mEditLayout.setVisibility(View.GONE);
		} else if (item.getType() == 0) {
			mEditLayout.setVisibility(View.GONE);
		} else if (item.getType() == 2) {
			if (!Tools.isEmpty(item.getUpdateTime())) {
				try {
					// Round-trips the update time through the yyyy.MM.dd HH:mm pattern before
					// comparing it with now; any exception here falls into the catch and hides
					// editing.
					long zoneTime = DateUtil.getTimeStampByString(DateUtil
							.getDate(item.getUpdateTime(), "yyyy.MM.dd HH:mm"),
							"yyyy.MM.dd HH:mm");
					if (zoneTime <= System.currentTimeMillis()) {
						mEditLayout.setVisibility(View.GONE);
					} else {
						// Not final: the online check just below decides the visibility.
						mEditLayout.setVisibility(View.VISIBLE);
						if (GoRoute.getsInstance(mContext).isOnline()) {
							mEditLayout.setVisibility(View.VISIBLE);
						} else {
							mEditLayout.setVisibility(View.GONE);
						}
						
					}
				} catch (Exception e) {
					mEditLayout.setVisibility(View.GONE);
				}
			} else {
				mEditLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_edit:
			editBn();
			break;
		case R.id.message_delete:
			deleteBn();
			break;
		default:
			break;
		}
	}

	/**
	 * Only type 2 items open the convene editor, passing the item id, an empty string and 3; every
	 * type then closes this dialog.
	 */
	public void editBn() {
		PublishedContent item = mList.get(mPosition);
		if (item.getType() == 2) {
			// 编辑召集接口
			UIHelper.showConvene(mContext,item.getId(),"",3);
		}
		cancel();
	}

	/**
	 * Maps the item type to a delete type (1 notice, 0 travels, 2 convene). An unknown type or a
	 * null sender skips the send and shows the failure toast. After a send, the progress dialog
	 * stays up until mHandler gets the result.
	 */
	public void deleteBn() {
		PublishedContent item = mList.get(mPosition);
		int deleteType = -1;
		if (item.getType() == 1) {
			// notice
			deleteType = DeleteMessage.DELETE_TYPE_NOTICE;
		} else if (item.getType() == 0) {
			// travels
			deleteType = DeleteMessage.DELETE_TYPE_NOTE;
		} else if (item.getType() == 2) {
			// convene
			deleteType = DeleteMessage.DELETE_TYPE_ACTIVE;
		}
		if (deleteType != -1 && mSender != null) {
			showDialog("正在删除...");
			DeleteMessage deleteMessage = DeleteMessage.obtainDeleteMsg(mUid,
					item.getId(), deleteType);
			mSender.sendMessage(GoRouteMessage.obtain(deleteMessage));
		} else {
			ToastUtil.makeText(mContext, "网络不给力，删除失败！");
		}
	}

	/**
	 * Only the internet-level callbacks act: success posts 2 and error posts 3 to mHandler, so the
	 * UI work runs on the handler's looper. Local-level results are only logged.
	 */
	private MessageSender.OnSendMessageCompletedListener mOnSendMessageListener = new MessageSender.OnSendMessageCompletedListener() {

		@Override
		public void onSendErrorInLocal(int errorCode, String msgID,
				int msgType, Bundle bundle) {
			Debuger.logI("lwl", "onSendErrorInLocal=");
		}

		@Override
		public void onSendErrorInInernet(int errorCode, String msgID,
				int msgType, Bundle bundle) {
			Debuger.logI("lwl", "onSendErrorInInernet=");
			mHandler.sendEmptyMessage(3);
		}

		@Override
		public void onSendSuccessInLocal(String msgID, int msgType) {
			Debuger.logI("lwl", "onSendSuccessInLocal=");
		}

		@Override
		public void onSendSuccessInInernet(String msgID, int msgType) {
			Debuger.logI("lwl", "onSendSuccessInInernet=");
			mHandler.sendEmptyMessage(2);
		}
	};

	/**
	 * What 2 clears the cache row before removing the list entry, because deleteCacheTable reads
	 * mList.get(mPosition). Swapping those steps would delete the cache row of the item that slid
	 * into that position. What 3 closes both dialogs and reports failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				closeDialog();
				deleteCacheTable();
				mList.remove(mPosition);
				mAdapter.notifyDataSetChanged();
				cancel();
				ToastUtil.makeText(mContext, "删除成功");
			} else if (msg.what == 3) {
				closeDialog();
				cancel();
				ToastUtil.makeText(mContext, "网络不给力，删除失败！");
			}
		}
	};

	/**
	 * Any exception from getMessageSender leaves mSender null, which deleteBn treats as a failed
	 * send.
	 */
	private void initSender() {
		mRoute = GoRoute.getsInstance(mContext);

		try {
			mSender = mRoute.getMessageSender(mOnSendMessageListener);
		} catch (Exception e) {
			e.printStackTrace();
			mSender = null;
		}
	}

	/**
	 * Creates the progress dialog lazily and reuses it until closeDialog drops it.
	 */
	private void showDialog(String text) {
		if (null == mProgressDialog) {
			mProgressDialog = new GoProgressDialog(mContext, false, false);
		}
		mProgressDialog.setProgressText(text);
		mProgressDialog.show();
	}

	/**
	 * Nulling the reference makes the next showDialog build a fresh dialog.
	 */
	private void closeDialog() {
		if (null != mProgressDialog) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	/**
	 * Deletes the cached row for the current item, keyed by noticeId for type 1, travelsId for
	 * type 0 or primaryKey for type 2; other types delete nothing.
	 */
	public void deleteCacheTable() {
		PublishedContent item = mList.get(mPosition);
		if (item.getType() == 1) {
			// notice
			Map<String, Object> where = new HashMap<String, Object>();
			where.put("noticeId", item.getId());
			mNoticeDao.delete(where);
		} else if (item.getType() == 0) {
			// travels
			Map<String, Object> where = new HashMap<String, Object>();
			where.put("travelsId", item.getId());
			mTravelsDao.delete(where);
		} else if (item.getType() == 2) {
			// convene
			Map<String, Object> where = new HashMap<String, Object>();
			where.put("primaryKey", item.getId());
			mActivityDao.delete(where);
		}
	}
}
