/*
 * Serves the native side of a web page's JavaScript bridge: each public method taking a task id
 * and a JsCallArg list carries out one page request, such as a toast, the soft keyboard, a photo
 * viewer, pull-to-refresh modes, the title, sharing, login prompts, or group and activity chats.
 * Results go back to the page either through mRunner.onTaskFinish as a positional string list or
 * through mBrowser.callJSInWebView under a stored callback name. UI work is posted to the
 * browser's handler. Per-page state is mirrored into the browser's current GoPageRecord so that
 * applyPageRecode can restore it later. Group-join flows send a request through the MessageSender,
 * show a progress dialog with an 8-second timeout, and finish either in the send-listener
 * callbacks or in the receiver for type 724; onDistory undoes the constructor's registration.
 */
package net.calviza.taldevel.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cyledor.PullToRefreshBase;

import java.util.ArrayList;
import java.util.LinkedList;

import net.calviza.taldevel.activities.MainActivity;
import net.calviza.taldevel.bean.ImageZoom;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.db.GroupTable;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ContactMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理js回调任务的实现类
 */

public class WGJsCallImpl implements MessageSender.OnSendMessageCompletedListener {

	/**
	 * Log tag used by the Debuger warnings in showPhotos.
	 */
	public static final String TAG = "WGJsCallImpl";
	// 保存当前的上下文
	private Context mContext = null;
	// 初始化参数
	private GoBrowser mBrowser = null;
	/**
	 * Receives task results for calls that answer synchronously, keyed by the JsTaskId the method
	 * was given.
	 */
	private WGJsCallRunner mRunner = null;

	// 软件盘
	private InputMethodManager mImm = null;

	// 下拉、上拉刷新状态
	private boolean mPullDownAble = true;
	/**
	 * Both flags are combined into one PullToRefreshBase mode (both true gives BOTH, only down
	 * gives PULL_FROM_START, only up gives PULL_FROM_END, neither gives DISABLED); they start as
	 * true/true, while resetCurentPageRecode uses true/false.
	 */
	private boolean mPullUpAble = true;

	/**
	 * Stored here and in the page record, and exposed through the getters near the end of the
	 * class.
	 */
	private String mPullDownCallback = "";
	private String mPullUpCallback = "";
	/**
	 * Held whenever the pull flags are changed and the mode recomputed, so the flags and the mode
	 * chosen from them are updated together.
	 */
	private Object mPullLock = new Object();

	// 消息分发器
	private GoRoute mRoute = null;

	// 消息发送器
	private MessageSender mSender = null;

	// 用户信息控制器
	private CurrentUserInfos mUserInfos = null;

	// 申请加群回调
	private String mApplyGroupRunCallback = "";

	// 申请加群结果回调
	private String mApplyGroupRltCallback = "";

	// 进度对话框
	private GoProgressDialog mProgressDialog = null;

	// 等待超时任务
	private Runnable mTimeoutRunnable = null;

	// 接收加群成功消息
	private MessageReceiver mReceiver = new MessageReceiver() {

		// Completes the "direct" and "active" join flows: when a type 724 message with content
		// type 2713 names the group the current page is waiting on, the progress dialog is
		// dropped, the chat opens and the waiting id is cleared so a later message cannot open the
		// chat a second time.
		@Override
		public boolean onMessageReceive(int type, GoRouteMessage msg) {

			// Only type 724 is acted on; the filter built in the constructor registers this
			// receiver for that type alone.
			switch (type) {
			case 724: {

				SessionMessage sessionMsg = SessionMessage.obtain(msg);
				if (sessionMsg.getContentType().intValue() == 2713) {

					// 根据是谁在向这个群发起邀请请求
					String groupId = sessionMsg.getSessionId();

					// 是否直接到群聊界面
					if (groupId.equals(mBrowser.getCurrentRecord().mWattingDirectGoToGroupId)) {
						hideProgress();
						UIHelper.showChat(mContext, groupId, 1303, "", "");
						mBrowser.getCurrentRecord().mWattingDirectGoToGroupId = null;
					}
					// 是否直接到群聊活动界面
					else if (groupId.equals(mBrowser.getCurrentRecord().mWattingGoToActiveGroupId)) {
						hideProgress();
						// The activity flow passes the activity id and name saved by
						// gotoActiveChatView, so the chat opens in the context of that activity.
						UIHelper.showChat(	mContext, 
											groupId, 
											1303, 
											mBrowser.getCurrentRecord().mActiveId, 
											mBrowser.getCurrentRecord().mActiveName);
						mBrowser.getCurrentRecord().mWattingGoToActiveGroupId = null;
					}
				}

				break;
			}
			default:
				break;
			}

			// Returns false for every message type.
			return false;
		}
	};

	/**
	 * 构造方法
	 * 
	 * @param cxt
	 */
	public WGJsCallImpl(Context cxt, GoBrowser browser, WGJsCallRunner runner) {
		// 初始化成员变量
		mContext = cxt;
		mBrowser = browser;
		mRunner = runner;
		// The sender is obtained with this object as its listener, so outcomes of every
		// sendMessage below come back through the four listener methods at the end of the class.
		mRoute = GoRoute.getsInstance(cxt);
		mUserInfos = CurrentUserInfos.getInstance(cxt);
		mSender = mRoute.getMessageSender(this);

		// 注册群添加成功消息的接收器
		MessageFilter filter = new MessageFilter();
		// Registration lasts until onDistory unregisters it.
		filter.setPriority(98);
		filter.addType(724);
		mRoute.registerMsgReceiver(mReceiver, filter);
	}

	/**
	 * 吐司方法
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void toast(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {

		// Fallback text shown when the page passes no argument.
		String show = "not thing to show";
		// args[0]： 要显示的字符串
		if (args.size() > 0) {
			WGJsCallRunner.JsCallArg arg = args.get(0);
			show = arg.mValue;
		}

		// 弹出吐司
		toast(show);
	}

	/**
	 * Posts to the browser's handler, so the toast is shown on that handler's thread whatever
	 * thread the caller is on.
	 */
	private void toast(String msg) {
		final String show = msg;
		mBrowser.getHandler().post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mContext, show, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 打开窗口
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void startWindow(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {

		// args[0]
		String url = Const.GO_BAR_URL;
		// The browser page is opened only when a URL argument is present; with no arguments the
		// method does nothing.
		if (args.size() > 0) {
			url = args.get(0).mValue;
			// 打开浏览器
			UIHelper.showGoBrowserPage(mContext, url);
		}

	}

	/**
	 * 显示软件盘
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void showSoftInput(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		// 在主线程中运行
		mBrowser.getHandler().post(new Runnable() {

			@Override
			public void run() {
				// Targets the web view itself, so the keyboard attaches to the page content.
				showSoftInput(mBrowser.getWebView());
			}
		});
	}

	/**
	 * 显示软件盘
	 * 
	 * @param view
	 */
	public void showSoftInput(View view) {

		// The InputMethodManager is looked up lazily on first use and cached for both show and
		// hide.
		if (mImm == null)
			mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		// 显示并获得焦点
		mImm.showSoftInput(view, 0);
	}

	/**
	 * 隐藏软件盘
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void hideSoftInput(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		// 在主线程中运行
		mBrowser.getHandler().post(new Runnable() {

			@Override
			public void run() {
				hideSoftInput();
			}
		});
	}

	/**
	 * 隐藏软件盘
	 */
	public void hideSoftInput() {

		if (mImm == null)
			mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		// 隐藏软件盘
		mImm.hideSoftInputFromWindow(mBrowser.getWebView().getWindowToken(), 0);
	}

	/**
	 * 显示图片列表
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void showPhotos(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		// 检查参数
		if (args.size() < 1) {
			// The first argument, a JSON array of photos, is required.
			Debuger.logW(TAG, "showPhotos args illegal");
			return;
		}

		// 解析参数
		JSONArray jsonArray = null;
		try {
			// Each element must have "url", or getString throws and the whole call is logged and
			// dropped; "title" and "detail" default to empty strings.
			jsonArray = new JSONArray(args.get(0).mValue);
			ArrayList<ImageZoom> listZoomPhoto = new ArrayList<ImageZoom>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ImageZoom photo = new ImageZoom();
				photo.setNetImageUrl(jsonObject.getString("url"));
				photo.setTitle(jsonObject.optString("title", ""));
				photo.setContent(jsonObject.optString("detail", ""));
				photo.setIsLocal(1);
				photo.setIsGif(0);
				listZoomPhoto.add(photo);
			}

			// The optional second argument selects the starting photo by URL: for URLs [a, b, c]
			// and argument "b" the index is 1; an empty or unmatched value leaves it at 0, and
			// duplicate URLs resolve to the first match.
			int index = 0;
			if (args.size() > 1) {
				if (!args.get(1).mValue.equals("")) {
					for (int i = 0; i < listZoomPhoto.size(); i++) {
						if (listZoomPhoto.get(i).getNetImageUrl().equals(args.get(1).mValue)) {
							index = i;
							break;
						}
					}
				}
			}
			UIHelper.showImagePaper(mContext, listZoomPhoto, index);
		} catch (JSONException e) {
			Debuger.logW(TAG, "showPhotos args illegal");
			e.printStackTrace();
		}

	}

	/**
	 * 设置是否可以顺拉刷新
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void setPullDownRefresh(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		// 检查参数
		if (args.size() <= 0) {
			return;
		}

		// Boolean.valueOf yields true only for "true" in any letter case; any other text disables
		// pull-down.
		boolean enable = Boolean.valueOf(args.get(0).mValue);

		// 设置下拉
		synchronized (mPullLock) {
			mPullDownAble = enable;
			if (mPullDownAble && mPullUpAble) {
				// Example: pull-down set false while pull-up is already true gives PULL_FROM_END.
				updateWrapperMode(PullToRefreshBase.Mode.BOTH);
			} else if (mPullDownAble) {
				updateWrapperMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else if (mPullUpAble) {
				updateWrapperMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				updateWrapperMode(PullToRefreshBase.Mode.DISABLED);
			}
		}

		// 设置回调函数
		if (args.size() > 1) {
			// Without a second argument the previously stored callback name is kept.
			mPullDownCallback = args.get(1).mValue;
		}

		// 保存当前页面记录
		mBrowser.getCurrentRecord().mPullDownAble = mPullDownAble;
		mBrowser.getCurrentRecord().mPullDownCallback = mPullDownCallback;
	}

	/**
	 * 设置是否可以上拉刷新
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void setPullUpRefresh(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		// 检查参数
		if (args.size() <= 0) {
			return;
		}

		// Same parsing and mode selection as setPullDownRefresh, with the pull-up flag changed
		// instead.
		boolean enable = Boolean.valueOf(args.get(0).mValue);

		// 设置上拉
		synchronized (mPullLock) {
			mPullUpAble = enable;
			if (mPullDownAble && mPullUpAble) {
				updateWrapperMode(PullToRefreshBase.Mode.BOTH);
			} else if (mPullDownAble) {
				updateWrapperMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else if (mPullUpAble) {
				updateWrapperMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				updateWrapperMode(PullToRefreshBase.Mode.DISABLED);
			}
		}

		// 设置回调函数
		if (args.size() > 1) {
			mPullUpCallback = args.get(1).mValue;
		}

		// 保存当前页面记录
		mBrowser.getCurrentRecord().mPullUpAble = mPullUpAble;
		mBrowser.getCurrentRecord().mPullUpCallback = mPullUpCallback;
	}

	/**
	 * 停止刷新
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void stopRefresh(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		// Delegates completely to the browser.
		mBrowser.onStopRefresh();
	}

	/**
	 * 移除页面记录
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void removeFromHistory(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		if (args.size() > 0) {
			String url = args.get(0).mValue;
			// The URL is passed on as given; the browser decides what matches.
			mBrowser.removeFromHistory(url);
		}
	}

	/**
	 * 清除页面记录
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void clearHistory(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		mBrowser.clearHistory();
	}

	/**
	 * 申请进群回调
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void applyForGroup(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {

		// 判断是否登陆
		if (!mUserInfos.hasLogin()) {

			// Logged-out users only get the registration hint; no request is sent and no callback
			// fires.
			UIHelper.hintRegister(mContext);

		} else { // 用户已经登陆了

			// 取得群id
			String inviterId = "";
			if (args.size() > 0) {
				inviterId = args.get(0).mValue;
			}
			// A blank or "#" id is refused with a toast before any message is built.
			if (inviterId.trim().equals("") || inviterId.trim().equals("#")) {
				toast("error: no groupId");
				return;
			}

			// 取得申请理由
			String reason = "";
			if (args.size() > 1) {
				reason = args.get(1).mValue;
			}

			// 构造请求加群消息
			ContactMessage msg = ContactMessage.obtainRequestAddGroupMsg(
					"" + mUserInfos.getId(), inviterId, reason, mUserInfos.getNickName(),
					mUserInfos.getUserIconUri());

			// 发送消息
			mSender.sendMessage(GoRouteMessage.obtain(msg));
			// This waiting id is what the send listeners test to know the result belongs to this
			// flow; the timeout in showProgress clears it after 8 seconds.
			mBrowser.getCurrentRecord().mWattingGoToGroupId = inviterId;

			// 等待发送消息
			showProgress("请稍候...");
			// 保存回调参数
			if (args.size() > 2) {
				// Optional callback names; when absent, the values kept from an earlier call or
				// page stay in effect. The run callback later receives "ok" or "failed" from the
				// send listeners.
				mApplyGroupRunCallback = args.get(2).mValue;
				mBrowser.getCurrentRecord().mApplyGroupRunCallback = mApplyGroupRunCallback;
			}

			// 保存结果参数
			if (args.size() > 3) {
				mApplyGroupRltCallback = args.get(3).mValue;
				mBrowser.getCurrentRecord().mApplyGroupRltCallback = mApplyGroupRltCallback;
			}
		}
	}

	/**
	 * 更改标题
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void updateTitle(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		if (args.size() > 0) {
			// Stored in the record first so a later applyPageRecode shows the same title.
			String title = args.get(0).mValue;
			// 保存到历史记录
			mBrowser.getCurrentRecord().mTitle = title;
			// 更改标题
			setTitle(title);
		}
	}

	/**
	 * 跳转到群主聊天界面
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void gotoGroupChatView(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		// 判断是否登陆
		if (!mUserInfos.hasLogin()) {

			UIHelper.hintRegister(mContext);

		} else { // 用户已经登陆了

			// 检查参数
			String groupId = "";
			if (args.size() > 0) {
				groupId = args.get(0).mValue;
			}
			// Blank or "#" group ids are rejected the same way as in applyForGroup.
			if (groupId.trim().equals("") || groupId.trim().equals("#")) {
				toast("error: no groupId");
				return;
			}
			// 显示群聊
			UIHelper.showChat(mContext, groupId, 1303, "", "");
		}

	}

	/**
	 * 显示登录页面
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void toLogin(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		UIHelper.hintRegister(mContext);
	}

	/**
	 * 跳转到用户详情界面
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void showUserDetail(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		// 判断是否登录
		if (!mUserInfos.hasLogin()) {

			UIHelper.hintRegister(mContext);

		} else if (args.size() > 0) {

			String userId = args.get(0).mValue;
			// A user id is passed on only when logged in and an argument is present; otherwise
			// nothing happens beyond the login hint.
			UIHelper.showFriendInfo(mContext, userId, 7);
		}
	}

	/**
	 * 显示输入框
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void requestEditBox(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {

		// 检索提示参数
		String hint = null;
		// The hint is optional and stays null when missing; the edit box is requested only when
		// the first argument, its tag, is present.
		if (args.size() > 1) {
			hint = args.get(1).mValue;
		}

		// 检索回调参数
		if (args.size() > 0) {
			final String tag = args.get(0).mValue;
			final String theHint = hint;

			// 请求输入框
			mBrowser.getHandler().post(new Runnable() {

				@Override
				public void run() {
					mBrowser.requestEditBox(tag, theHint);
				}
			});
		}
	}

	/**
	 * 撤消输入框
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void cancelEditBox(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		mBrowser.getHandler().post(new Runnable() {

			@Override
			public void run() {
				mBrowser.cancelEditBox();
			}
		});
	}

	/**
	 * 获得用户信息
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void getUserInfos(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {

		// 获得回调
		String tag = "";
		// Result list order is tag, id, nickname, icon URI, user agent; the id is sent as text
		// even when no user is logged in.
		if (args.size() > 0) {
			tag = args.get(0).mValue;
		}

		// 创建参数列表
		CurrentUserInfos userinfos = CurrentUserInfos.getInstance(mContext);
		String id = "" + userinfos.getId();
		String nick = userinfos.getNickName();
		String icon = userinfos.getUserIconUri();
		LinkedList<String> rlt = new LinkedList<String>();
		rlt.add(tag);
		rlt.add(id);
		rlt.add(nick);
		rlt.add(icon);
		rlt.add(mBrowser.generateUserAgent());

		// 回调结果
		mRunner.onTaskFinish(JsTaskId, rlt);
	}

	/**
	 * 获得账户信息并尝试回复
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void tryComment(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {

		// 获得参数列表
		String tag = "";
		// Arguments are tag, flag and hint, each defaulting to an empty string.
		String flag = "";
		String hint = "";
		if (args.size() > 0) {
			tag = args.get(0).mValue;
		}
		if (args.size() > 1) {
			flag = args.get(1).mValue;
		}
		if (args.size() > 2) {
			hint = args.get(2).mValue;
		}

		// 是否登录了
		boolean hasUserLogin = mUserInfos.hasLogin();

		// 没有用户登录
		if (!hasUserLogin) {
			// 显示登录提示对话框
			UIHelper.hintRegister(mContext);

			// 回调JS函数
			LinkedList<String> rlt = new LinkedList<String>();
			// The result starts with the flag, not the tag; when logged out the id, nickname and
			// icon are replaced by "-1", "#" and "#".
			rlt.add(flag);
			rlt.add("-1");
			rlt.add("#");
			rlt.add("#");
			rlt.add(mBrowser.generateUserAgent());
			mRunner.onTaskFinish(JsTaskId, rlt);

		} else {
			// 回调JS函数
			LinkedList<String> rlt = new LinkedList<String>();
			rlt.add(flag);
			rlt.add("" + mUserInfos.getId());
			rlt.add(mUserInfos.getNickName());
			rlt.add(mUserInfos.getUserIconUri());
			rlt.add(mBrowser.generateUserAgent());
			mRunner.onTaskFinish(JsTaskId, rlt);
		}

		// 用户已经登录，检索回调参数，请求弹出输入框
		if (hasUserLogin && flag.equals("input")) {
			final String theHint = hint;
			final String theTag = tag;

			// 请求输入框
			mBrowser.getHandler().post(new Runnable() {

				@Override
				public void run() {
					mBrowser.requestEditBox(theTag, theHint);
				}
			});
		}
	}

	/**
	 * 直接到群聊天界面,如果存在这个群是会发起加群请求
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void gotoGroupChatViewDirect(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {

		// 是否登录了
		boolean hasUserLogin = mUserInfos.hasLogin();

		// 没有用户登录
		if (!hasUserLogin) {

			// 显示登录提示对话框
			UIHelper.hintRegister(mContext);

			// 回调JS函数
			LinkedList<String> rlt = new LinkedList<String>();
			// Logged-out result is "-1", "#", "#" and the user agent, without the leading tag used
			// by tryComment.
			rlt.add("-1");
			rlt.add("#");
			rlt.add("#");
			rlt.add(mBrowser.generateUserAgent());
			mRunner.onTaskFinish(JsTaskId, rlt);

		} else {

			// 回调JS函数
			LinkedList<String> rlt = new LinkedList<String>();
			// The page receives the user info before the group id is checked, so it gets a result
			// even when the id is then rejected.
			rlt.add("" + mUserInfos.getId());
			rlt.add(mUserInfos.getNickName());
			rlt.add(mUserInfos.getUserIconUri());
			rlt.add(mBrowser.generateUserAgent());
			mRunner.onTaskFinish(JsTaskId, rlt);

			// 如果登录了
			if (hasUserLogin) {

				// 拉取参数
				String groupId = "";
				String text = "";
				if (args.size() > 0) {
					groupId = args.get(0).mValue;
				}
				if (args.size() > 1) {
					text = args.get(1).mValue;
				}

				// 检查基本参数
				if (groupId.trim().equals("") || groupId.trim().equals("#")) {
					toast("群id错误！");
					return;
				}

				// 首先查本地找到这个群
				GroupTable info = GroupDao.getInstance().query("" + mUserInfos.getId(), groupId);

				// 如果本地存在这个群结构
				if (info != null) {
					// 进入群界面
					UIHelper.showChat(mContext, groupId, 1303, "", "");
				} else {
					// 否则显示等待加群界面
					showProgress("请稍候...");
					// 邀请加群
					ContactMessage msg = ContactMessage.obtainRequestAddGroupMsg(
							"" + mUserInfos.getId(), groupId, text, mUserInfos.getNickName(),
							mUserInfos.getUserIconUri());
					// The receiver matches incoming type 724 messages against this id; a send
					// failure or the timeout clears it instead.
					mBrowser.getCurrentRecord().mWattingDirectGoToGroupId = groupId;

					// 发送加群请求
					mSender.sendMessage(GoRouteMessage.obtain(msg));
				}
			}
		}
	}

	/**
	 * 获得账户信息并尝试参加活动
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void tryJoinActive(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		// 是否登录了
		boolean hasUserLogin = mUserInfos.hasLogin();
		// 没有用户登录
		if (!hasUserLogin) {
			// 显示登录提示对话框
			UIHelper.hintRegister(mContext);
			// 回调JS函数
			LinkedList<String> rlt = new LinkedList<String>();
			// Same logged-out result layout as gotoGroupChatViewDirect.
			rlt.add("-1");
			rlt.add("#");
			rlt.add("#");
			rlt.add(mBrowser.generateUserAgent());
			mRunner.onTaskFinish(JsTaskId, rlt);

		} else {

			// 回调JS函数
			LinkedList<String> rlt = new LinkedList<String>();
			rlt.add("" + mUserInfos.getId());
			rlt.add(mUserInfos.getNickName());
			rlt.add(mUserInfos.getUserIconUri());
			rlt.add(mBrowser.generateUserAgent());
			mRunner.onTaskFinish(JsTaskId, rlt);

			// 如果登录了
			if (hasUserLogin) {
				// 拉取参数
				String activeId = "";
				// isSelf defaults to "0" and is later parsed with Integer.valueOf, so it must be
				// numeric text.
				String isSelf = "0";
				if (args.size() > 0) {
					activeId = args.get(0).mValue;
				}
				if (args.size() > 1) {
					isSelf = args.get(1).mValue;
				}
				// 检查基本参数
				if (activeId.trim().equals("") || activeId.trim().equals("#")) {
					toast("群id错误！");
					return;
				}
				showProgress("请稍等...");
				final String THE_ID = activeId;
				final String SELF = isSelf;
				// Asks the server whether this user may join the activity; progress stays up until
				// the response or error handler hides it, or the timeout runs.
				String checkUrl = Const.HOST_URL_BASE + "gobar/user-check";
				GoJsonRequest request = new GoJsonRequest(checkUrl) {

					@Override
					protected void onJsonResponse(JSONObject response) {
						hideProgress();
						try {
							int status = response.getInt("status");
							// Only status 10050 opens the activity detail; every other status
							// shows the already-applied-or-closed toast.
							if (status == 10050 && status != 10131) {
								UIHelper.showCallActionOrRegistrationDetail(mContext, THE_ID, Integer.valueOf(SELF));
							} else {
								toast("您已重复申请或者活动已截止！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							toast("网络请求错误！");
						}
					}

					@Override
					protected void onJsonError(GoRequestError err) {
						hideProgress();
						toast("网络请求错误！");
					}
				};
				// The request is sent with the user's id and current token together with the
				// activity id.
				request.addParam("userId", "" + mUserInfos.getId());
				request.addParam("token", mUserInfos.getCurrentToken());
				request.addParam("actId", activeId);
				request.perform();
			}
		}
	}

	/**
	 * 设置泡泡的功能
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void setBubbleFunction(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {

		if (args.size() == 0) {
			return;
		}
		// Parsed on the calling thread, so a non-numeric argument throws here before anything is
		// posted.
		final Integer func = Integer.valueOf(args.get(0).mValue);
		mBrowser.getHandler().post(new Runnable() {

			@Override
			public void run() {
				MainActivity.setHomeBubbleFunction(func);
			}
		});
	}

	/**
	 * 显示行程信息页面
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void showJourney(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		// 判断是否登录
		if (!mUserInfos.hasLogin()) {

			UIHelper.hintRegister(mContext);

		} else if (args.size() != 0) {

			// A blank or "#" id is treated as having no journey and only shows a toast.
			String jeyId = args.get(0).mValue;

			// 检查基本参数
			if (jeyId.trim().equals("") || jeyId.trim().equals("#")) {
				toast("当前没有行程^_^");
				return;
			} else {
				// 显示行程
				UIHelper.showJourneyDetail(mContext, jeyId, false);
			}
		}
	}

	/**
	 * 修改页面背景色
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void setPageBgColor(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {

		// 检查参数
		if (args.size() == 0) {
			return;
		}

		// 保存颜色
		String color = args.get(0).mValue;
		// Saved in the record before being applied so the colour is restored with the page.
		mBrowser.getCurrentRecord().mPageBgColor = color;
		mBrowser.OnSetPageBgColor(color);

	}

	/**
	 * 跳转到群主聊天界面
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void gotoActiveChatView(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {

		// 是否登录了
		boolean hasUserLogin = mUserInfos.hasLogin();

		// 没有用户登录
		if (!hasUserLogin) {

			// 显示登录提示对话框
			UIHelper.hintRegister(mContext);

			// 回调JS函数
			LinkedList<String> rlt = new LinkedList<String>();
			rlt.add("-1");
			rlt.add("#");
			rlt.add("#");
			rlt.add(mBrowser.generateUserAgent());
			mRunner.onTaskFinish(JsTaskId, rlt);
		}
		// 如果登录了
		else {

			// 回调JS函数
			LinkedList<String> rlt = new LinkedList<String>();
			rlt.add("" + mUserInfos.getId());
			rlt.add(mUserInfos.getNickName());
			rlt.add(mUserInfos.getUserIconUri());
			rlt.add(mBrowser.generateUserAgent());
			mRunner.onTaskFinish(JsTaskId, rlt);

			// With fewer than three arguments only the user info is returned and no chat is
			// opened.
			if (hasUserLogin && args.size() >= 3) {

				String groupId = args.get(0).mValue;
				String activeId = args.get(1).mValue;
				String activeName = args.get(2).mValue;

				// 检查基本参数
				if (groupId.trim().equals("") || groupId.trim().equals("#")) {
					toast("群id错误！");
					return;
				}

				// 首先查本地找到这个群
				GroupTable info = GroupDao.getInstance().query("" + mUserInfos.getId(), groupId);

				// 如果本地存在这个群结构
				if (info != null) {
					// 进入群界面
					UIHelper.showChat(mContext, groupId, 1303, "", "");
				} else {
					// 否则显示等待加群界面
					showProgress("请稍候...");
					// 邀请加群
					ContactMessage msg = ContactMessage.obtainRequestAddGroupMsg(
							"" + mUserInfos.getId(), groupId, "", mUserInfos.getNickName(),
							mUserInfos.getUserIconUri());
					// Id, activity id and name are all saved so the receiver can open the chat
					// with this activity once the join message arrives.
					mBrowser.getCurrentRecord().mWattingGoToActiveGroupId = groupId;
					mBrowser.getCurrentRecord().mActiveId = activeId;
					mBrowser.getCurrentRecord().mActiveName = activeName;
					// 发送加群请求
					mSender.sendMessage(GoRouteMessage.obtain(msg));
				}
			}
		}

	}

	/**
	 * 代理原生分享
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void showShare(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {

		// 判断是否登陆
		if (!mUserInfos.hasLogin()) {

			UIHelper.hintRegister(mContext);

		} else { // 用户已经登陆了

			// 分享参数
			String shareType = "0";
			String shareId = "";
			String shareTitle = "";
			String shareContent = "";
			String bighead = "";

			// 取得分享参数
			if (args.size() > 0) {
				// Arguments are type, id, title, content and big-head image; the type defaults to
				// "0" and is parsed with Integer.valueOf.
				shareType = args.get(0).mValue;
			}
			if (args.size() > 1) {
				shareId = args.get(1).mValue;
			}
			if (args.size() > 2) {
				shareTitle = args.get(2).mValue;
			}
			if (args.size() > 3) {
				shareContent = args.get(3).mValue;
			}
			if (args.size() > 4) {
				bighead = args.get(4).mValue;
			}

			// 检查必要参数
			if (shareId.equals("") || shareId.equals("#")) {
				toast("不支持分享！");
				return;
			}

			// 点击分享链接
			UIHelper.sharePublishFormGobar(	mContext, 
											Integer.valueOf(shareType), 
											shareId,
											shareTitle, 
											shareContent,
											bighead);

		}

	}

	/**
	 * 代理原生分享(2)
	 * 
	 * @param JsTaskId
	 * @param args
	 */
	public void shareUrl(String JsTaskId, LinkedList<WGJsCallRunner.JsCallArg> args) {
		// 判断是否登陆
		if (!mUserInfos.hasLogin()) {
			UIHelper.hintRegister(mContext);
		} else { // 用户已经登陆了

			// 分享参数
			String shareTitle = "";
			String shareContent = "";
			String bighead = "";
			String weburl = "";
			String sharetype = "";

			// 取得分享参数
			if (args.size() > 0) {
				// Arguments are title, content, big-head image, web URL and share type, each
				// defaulting to an empty string.
				shareTitle = args.get(0).mValue;
			}
			if (args.size() > 1) {
				shareContent = args.get(1).mValue;
			}
			if (args.size() > 2) {
				bighead = args.get(2).mValue;
			}
			if (args.size() > 3) {
				weburl = args.get(3).mValue;
			}
			if (args.size() > 4) {
				sharetype = args.get(4).mValue;
			}

			// 检查必要参数
			if (shareTitle.equals("") || shareTitle.equals("#")) {
				if (shareContent.equals("") || shareContent.equals("#")) {
					toast("不支持分享！");
					return;
				}
			}

			// 点击分享链接
			UIHelper.shareUrl(mContext, shareTitle, shareContent, bighead, weburl, sharetype);

		}
	}

	/**
	 * 修改标题
	 * 
	 * @param title
	 */
	private void setTitle(final String title) {
		// The callback is read once here; with no callback the title change is dropped.
		final GoBrowserCallback callback = mBrowser.getCallback();
		if (callback != null) {
			mBrowser.getHandler().post(new Runnable() {

				@Override
				public void run() {
					callback.onTitleChange(title);
				}
			});
		}
	}

	/**
	 * 销毁资源
	 */
	public void onDistory() {
		// 清除事件
		mRoute.unregisterMsgReceiver(mReceiver);

		// 归还发送器
		mSender.recycle();
	}

	/**
	 * 获取页面信息
	 */
	public boolean isPullDownAble() {
		// These getters read the flags and callback names without taking mPullLock.
		return mPullDownAble;
	}

	/**
	 * 获取页面信息
	 */
	public boolean isPullUpAble() {
		return mPullUpAble;
	}

	/**
	 * 获取页面信息
	 */
	public String getPullDownCallback() {
		return mPullDownCallback;
	}

	/**
	 * 获取页面信息
	 */
	public String getPullUpCallback() {
		return mPullUpCallback;
	}

	/**
	 * 显示等待对话框
	 * 
	 * @param msg
	 */
	private void showProgress(String msg) {
		// The dialog is created in a posted runnable, and hideProgress nulls the field only in its
		// own posted runnable, so this null check passes again only after that runnable has run.
		if (mProgressDialog == null) {
			final String show = msg;
			mBrowser.getHandler().post(new Runnable() {

				@Override
				public void run() {
					mProgressDialog = new GoProgressDialog(mContext, false, false);
					mProgressDialog.setProgressText(show);
					mProgressDialog.show();
				}
			});
			// After 8000 ms all three waiting ids are cleared whether or not the dialog is still
			// visible; the "timed out" toast appears only if the dialog is still showing.
			mTimeoutRunnable = new Runnable() {

				@Override
				public void run() {
					// 清空标尺
					mBrowser.getCurrentRecord().mWattingGoToGroupId = null;
					mBrowser.getCurrentRecord().mWattingDirectGoToGroupId = null;
					mBrowser.getCurrentRecord().mWattingGoToActiveGroupId = null;

					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						Toast.makeText(mContext, "已超时", Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				}
			};
			mBrowser.getHandler().postDelayed(mTimeoutRunnable, 8000);
		}
	}

	/**
	 * 隐藏等待对话框
	 */
	private void hideProgress() {
		// Removing the pending timeout right away stops it from firing after a flow has already
		// finished.
		mBrowser.getHandler().removeCallbacks(mTimeoutRunnable);
		if (mProgressDialog != null) {
			mBrowser.getHandler().post(new Runnable() {

				@Override
				public void run() {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// Cleared on the handler thread, after the dismissal.
					mProgressDialog = null;
				}
			});
		}
	}

	/**
	 * 应用一个页面的行为
	 * 
	 * @param record
	 */
	void applyPageRecode(GoPageRecord record) {
		// 设置标题
		setTitle(record.mTitle);

		// 获得回调参数
		mApplyGroupRunCallback = record.mApplyGroupRunCallback;
		// Restores the callback names this page stored through applyForGroup.
		mApplyGroupRltCallback = record.mApplyGroupRltCallback;

		// 设置页面背景色
		mBrowser.OnSetPageBgColor(record.mPageBgColor);

		// 设置下拉刷新选项
		synchronized (mPullLock) {
			// The page's saved pull settings replace the current ones and the mode is recomputed
			// with the same four-way rule.
			mPullDownAble = record.mPullDownAble;
			mPullUpAble = record.mPullUpAble;
			mPullDownCallback = record.mPullDownCallback;
			mPullUpCallback = record.mPullUpCallback;
			if (mPullDownAble && mPullUpAble) {
				updateWrapperMode(PullToRefreshBase.Mode.BOTH);
			} else if (mPullDownAble) {
				updateWrapperMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else if (mPullUpAble) {
				updateWrapperMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				updateWrapperMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}

	/**
	 * 清除当前页面记录
	 */
	void resetCurentPageRecode() {
		// 设置标题
		setTitle("");
		// 获得回调参数
		mApplyGroupRunCallback = "";
		mApplyGroupRltCallback = "";
		// 设置下拉刷新选项
		synchronized (mPullLock) {
			// Default for a fresh page: pull-down on, pull-up off, which gives PULL_FROM_START;
			// the background colour is left as it was.
			mPullDownAble = true;
			mPullUpAble = false;
			mPullDownCallback = "";
			mPullUpCallback = "";
			if (mPullDownAble && mPullUpAble) {
				updateWrapperMode(PullToRefreshBase.Mode.BOTH);
			} else if (mPullDownAble) {
				updateWrapperMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else if (mPullUpAble) {
				updateWrapperMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				updateWrapperMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}

	/**
	 * 更新下拉、上拉模式
	 * 
	 * @param mode
	 */
	public void updateWrapperMode(final PullToRefreshBase.Mode mode) {
		// Posted rather than applied directly, so callers holding mPullLock only queue the change
		// and modes apply in posting order.
		mBrowser.getHandler().post(new Runnable() {

			@Override
			public void run() {
				mBrowser.getWrapper().setMode(mode);
			}
		});
	}

	/******************************************
	 **********消息发送器监听器实现**************
	 *****************************************/

	@Override
	public void onSendErrorInLocal(int errCode, String tag, int contentType, Bundle errData) {
		// Local send errors get no handling.
		return;
	}

	@Override
	public void onSendErrorInInernet(int errCode, String tag, int contentType, Bundle errData) {

		// Only content type 723, the kind used by every join request here, is handled; each
		// waiting flow is checked separately and cleared.
		if (contentType == 723) {

			// 返回错误
			if (mBrowser.getCurrentRecord().mWattingGoToGroupId != null) {

				LinkedList<String> args = new LinkedList<String>();
				args.add("failed");
				// The page's stored run callback gets "failed"; if none was given the stored name
				// is an empty string.
				mBrowser.callJSInWebView(mApplyGroupRunCallback, args);

				toast("消息发送失败！");
				hideProgress();

				mBrowser.getCurrentRecord().mWattingGoToGroupId = null;
			}

			if (mBrowser.getCurrentRecord().mWattingDirectGoToGroupId != null) {

				toast("消息发送失败！");
				hideProgress();

				mBrowser.getCurrentRecord().mWattingDirectGoToGroupId = null;
			}

			if (mBrowser.getCurrentRecord().mWattingGoToActiveGroupId != null) {

				toast("消息发送失败！");
				hideProgress();

				mBrowser.getCurrentRecord().mWattingGoToActiveGroupId = null;
			}
		}
	}

	@Override
	public void onSendSuccessInLocal(String tag, int contentType) {
		return;
	}

	@Override
	public void onSendSuccessInInernet(String tag, int contentType) {

		// Only the applyForGroup flow finishes here with "ok"; the direct and activity flows wait
		// for the receiver's type 724 message instead.
		if (contentType == 723) {

			// 申请发送成功
			if (mBrowser.getCurrentRecord().mWattingGoToGroupId != null) {

				hideProgress();

				LinkedList<String> args = new LinkedList<String>();
				args.add("ok");
				mBrowser.callJSInWebView(mApplyGroupRunCallback, args);

				mBrowser.getCurrentRecord().mWattingGoToGroupId = null;
			}
		}
	}

}
