/*
 * Binds notice rows: text notices show the nickname and content in two colors, and rows of content
 * type 1342 show a playback button with a duration. Tapping the button plays the sound file from
 * the voice directory. If that file is missing, it downloads the file first and records the local
 * file name in the notice table and in the message content. Players live in the static sPlayers
 * map keyed by notice id, so a row rebound during playback reattaches to its player, and views
 * holding a live player are not recycled. PlayerCallback turns player events into Handler messages
 * that flip the item's mIsPlayClose flag and refresh the list.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.MessageNotice;
import net.calviza.taldevel.bean.NoticeAdapterItemData;
import net.calviza.taldevel.dao.MessageDao;
import net.calviza.taldevel.dao.MessageNoticeDao;
import net.calviza.taldevel.db.MessageTable;
import net.calviza.gofiletransfer.DownloadRequest;
import net.calviza.taldevel.filetransfer.FileResponse;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.TransferManager;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.audio.NativePlayer;
import net.calviza.taldevel.utils.audio.NativePlayerCallback;
import net.calviza.taldevel.volley.GoNetworkImageView;

public class NoticeAdapter extends BaseAdapter implements View.OnClickListener {

	private List<NoticeAdapterItemData> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private UserIconHelper mUserIconHelper;
	private MessageNoticeDao mDao;
	/**
	 * Self reference so the anonymous Handler can call notifyDataSetChanged on this adapter.
	 */
	private NoticeAdapter mAdapter;

	/**
	 * Live players keyed by notice id and shared by all adapter instances. playVoice adds entries
	 * and PlayerCallback.onReleased removes them, which lets a rebound row pick up a player that
	 * is still running.
	 */
	public static HashMap<String, NativePlayer> sPlayers = new HashMap<String, NativePlayer>();

	/**
	 * Built without a Looper argument, so it handles messages on the thread that creates the
	 * adapter. Message 0 marks the item at the holder's current position as playing and 1 marks it
	 * as closed. It then redraws the list so that getView's playerView call shows the animation or
	 * the static triangle.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				ViewHolder holder = (ViewHolder) msg.obj;
				if (holder != null) {
					mList.get(holder.position).mIsPlayClose = false;
					mAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 1) {
				ViewHolder holder = (ViewHolder) msg.obj;
				if (holder != null) {
					mList.get(holder.position).mIsPlayClose = true;
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	public NoticeAdapter(Context con, List<NoticeAdapterItemData> list) {
		mContext = con;
		mInflater = LayoutInflater.from(con);
		mList = list;
		mUserIconHelper = UserIconHelper.getInstance(con);
		mDao = MessageNoticeDao.getInstance();
		mAdapter = this;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public NoticeAdapterItemData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reattaches a live player, found by notice id in sPlayers, to the row being bound. The icon
	 * animates if the player is playing, and a new callback bound to this holder makes later
	 * player events update the row that now shows this notice. A released or absent player only
	 * sets the triangle icon.
	 */
	public void initPlayer(NoticeAdapterItemData data, ViewHolder holder) {
		NativePlayer player = null;
		for (String key : sPlayers.keySet()) {
			if (key.equals(data.mMessage.getNoticeId())) {
				player = sPlayers.get(key);
				break;
			}
		}
		// 9: released, 4: playing
		if (player != null && player.getCurrentState() != 9) {
			data.mPlayer = player;
			if (data.mPlayer.getCurrentState() == 4) {
				holder.mPlayerIcon.setBackgroundResource(R.drawable.play_voice_anim);
				AnimationDrawable anim = (AnimationDrawable) holder.mPlayerIcon.getBackground();
				anim.start();
			} else {
				holder.mPlayerIcon.setBackgroundResource(R.drawable.notice_triangle);
			}
			data.mPlayer.setCallback(new PlayerCallback(data.mMessage, holder));
			holder.mPlayer = player;
		} else {
			holder.mPlayerIcon.setBackgroundResource(R.drawable.notice_triangle);
		}
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		View convertView = arg1;
		ViewHolder holder = null;
		// a row whose player is still alive is not recycled
		if (convertView == null
				|| ((ViewHolder) convertView.getTag()).mPlayer != null
				&& ((ViewHolder) convertView.getTag()).mPlayer.getCurrentState() != 9) {
			convertView = mInflater.inflate(R.layout.adapter_notice, null);
			holder = new ViewHolder();
			holder.mTime = (TextView) convertView.findViewById(R.id.notice_time);
			holder.mNewTag = (ImageView) convertView.findViewById(R.id.notice_tag);
			holder.mAvator = (GoNetworkImageView) convertView.findViewById(R.id.notice_avator);
			holder.mContent = (TextView) convertView.findViewById(R.id.notice_content);
			holder.mNickname = (TextView) convertView.findViewById(R.id.notice_nick);
			holder.mVideoBn = (LinearLayout) convertView.findViewById(R.id.notice_video_button);
			holder.mVideoTime = (TextView) convertView.findViewById(R.id.notice_video_time);
			holder.mPlayerIcon = (ImageView) convertView.findViewById(R.id.notice_voice_player);
			holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.notice_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeAdapterItemData data = getItem(position);
		holder.position = position;
		MessageNotice bean = data.mMessage;

		// Runs before the content-type branch, so text rows also get their player icon set.
		initPlayer(mList.get(position), holder);
		if (bean.getMark() == 1) {
			holder.mNewTag.setVisibility(View.VISIBLE);
		} else {
			holder.mNewTag.setVisibility(View.GONE);
		}
		holder.mTime.setText(DateUtil.toString(bean.getCreateTime(), DateStyle.YYYY_MM_DD_HH_MM_POINT));
		String nickname = Tools.isEmpty(bean.getNickname()) ? "" : bean.getNickname();
		mUserIconHelper.showUserIcon(holder.mAvator, bean.getCreateId(), bean.getIcon());
		// Rows of content type 1342 hide the text and show the tappable button with the stored
		// duration, e.g. a sound time of 5 shows 5" and the nickname gets an ASCII colon.
		if (bean.getContentType().intValue() == 1342) {
			holder.mContent.setVisibility(View.GONE);
			holder.mVideoBn.setVisibility(View.VISIBLE);
			nickname = Tools.isEmpty(nickname) ? "" : nickname + ":";
			holder.mNickname.setText(nickname);
			holder.mVideoTime.setText(String.format("%d\"", bean.getSoundTime()));
			holder.mVideoBn.setTag(holder);
			holder.mVideoBn.setOnClickListener(this);
			// Runs after initPlayer, so the final icon follows mIsPlayClose, which the Handler
			// updates from player callbacks.
			playerView(holder.mPlayerIcon, data.mIsPlayClose);
		} else {
			holder.mContent.setVisibility(View.VISIBLE);
			holder.mVideoBn.setVisibility(View.GONE);
			setContentColor(holder.mContent, nickname, bean.getContent());
		}
		return convertView;
	}

	/**
	 * Shows the static triangle when closed and otherwise starts the play_voice_anim frames; the
	 * cast requires that drawable to be an AnimationDrawable.
	 */
	public void playerView(ImageView img, boolean isClose) {
		if (isClose) {
			img.setBackgroundResource(R.drawable.notice_triangle);
		} else {
			img.setBackgroundResource(R.drawable.play_voice_anim);
			AnimationDrawable animaition = (AnimationDrawable) img.getBackground();
			animaition.start();
		}
	}

	// setText不支持部分文字颜色设置
	@SuppressWarnings("deprecation")
	private void setContentColor(TextView tv, String nickname, String content) {
		// An empty nickname drops the prefix entirely; otherwise it gets a full-width colon, e.g.
		// nickname Ann and content hi render Ann： in blue followed by hi in grey.
		String nick = Tools.isEmpty(nickname) ? "" : nickname + "：";
		StringBuilder info = new StringBuilder("<font color='#00b4f0'>" + nick + "</font>");
		info.append("<font color='#515357'>" + content + "</font>");
		tv.setText(Html.fromHtml(info.toString()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_video_button:
			ViewHolder holder = (ViewHolder) v.getTag();
			NoticeAdapterItemData bean = mList.get(holder.position);
			// The local copy is used only if localPath names a non-empty file in the voice
			// directory; otherwise the server URL is downloaded, and when there is neither a toast
			// is shown.
			if (!Tools.isEmpty(bean.mMessage.getLocalPath()) && getSoundFile(bean.mMessage.getLocalPath()).exists()
					&& getSoundFile(bean.mMessage.getLocalPath()).length() > 0) {
				// 语音文件存在
				Debuger.logD("Ao", "存在语音");
				playVoice(getSoundFile(bean.mMessage.getLocalPath()), holder, bean);
			} else if (!Tools.isEmpty(bean.mMessage.getServerUrl())) {
				// 语音文件不存在
				Debuger.logD("Ao", "下载语音");
				// The button stays hidden while the progress bar tracks the download; both the
				// success and error listeners swap them back.
				holder.mVideoBn.setVisibility(View.GONE);
				holder.mProgressBar.setVisibility(View.VISIBLE);
				downSoundFile(bean.mMessage.getServerUrl(), bean.mMessage.getPrimaryKey(), bean, holder);
			} else {
				ToastUtil.makeText(mContext, "文件不存在");
			}
			break;
		}
	}

	private void playVoice(final File fPath, final ViewHolder holder, final NoticeAdapterItemData bean) {
		// Checked again here because the download success path calls in without the click
		// handler's checks.
		if (fPath != null && fPath.exists() && fPath.isFile() && fPath.length() > 0) {
			try {
				// 9: released, 4: playing, 0: idle
				if (bean.mPlayer == null || bean.mPlayer.getCurrentState() == 9) {
					bean.mPlayer = NativePlayer.createNativePlayer(mContext, 3,
							fPath.getAbsolutePath());
					sPlayers.put(bean.mMessage.getNoticeId(), bean.mPlayer);
					bean.mPlayer.setCallback(new PlayerCallback(bean.mMessage, holder));
					try {
						bean.mPlayer.prepare();
					} catch (Exception prepareError) {
						bean.mPlayer.release();
						throw prepareError;
					}
				} else {
					// A tap on a playing clip stops it, and onStoped then releases the player. An
					// idle player is prepared again with a callback for the current holder, and
					// other states take no action.
					if (bean.mPlayer.getCurrentState() == 4) {
						Debuger.logI("lwl", "playVoice() STATE_PLAYING");
						bean.mPlayer.stop();
					} else if (bean.mPlayer.getCurrentState() == 0) {
						bean.mPlayer.setCallback(new PlayerCallback(bean.mMessage, holder));
						bean.mPlayer.prepare();
					}
				}
			} catch (Exception e) {
				ToastUtil.makeText(mContext, "语音正在播放,请稍后");
			}
		} else {
			ToastUtil.makeText(mContext, "文件不存在");
		}
	}

	/**
	 * Releases every registered player that has a non-empty key; map entries are removed by
	 * PlayerCallback.onReleased, not here.
	 */
	public void releaseCurrentPlayer() {
		if (sPlayers != null) {
			for (String key : sPlayers.keySet()) {
				if (!Tools.isEmpty(key)) {
					sPlayers.get(key).release();
				}
			}
		}
	}

	public void downSoundFile(final String url, final String primaryKey, final NoticeAdapterItemData bean,
			final ViewHolder holder) {
		FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {

			@Override
			public void onSuccess(Object msgID, String s) {
				// Only the file name is stored as localPath; getSoundFile resolves it against the
				// voice directory, which is where the request below saved it.
				final String fileName = FileUtil.getFileName(url);
				bean.mMessage.setLocalPath(fileName);
				holder.mVideoBn.setVisibility(View.VISIBLE);
				holder.mProgressBar.setVisibility(View.GONE);
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("localPath", fileName);
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("primaryKey", primaryKey);
				// Persists the path on the notice row matched by primaryKey, so later taps find
				// the local file.
				mDao.update(values, args);

				final File file = getSoundFile(fileName);
				playVoice(file, holder, bean);
				// args is reused for the message lookup, so it is cleared first to drop the
				// primaryKey filter.
				args.clear();
				args.put("msgId", bean.mMessage.getMsgId());
				MessageTable msgTable = (MessageTable) MessageDao.getInstance().queryForFirst(args);
				if (msgTable != null) {
					final String originContent = msgTable.getContent();
					// The string returned by the download is prepended with a $ separator, e.g. s
					// abc and content xyz become abc$xyz.
					final String newContent = s + "$" + originContent;
					msgTable.setContent(newContent);
					MessageDao.getInstance().update(msgTable);
				}
			}

			@Override
			public void onProgress(Object msgID, Integer progress) {
				holder.mProgressBar.setProgress(progress);
			}

			@Override
			public void onError(Object msgID, RequestError e) {
				holder.mVideoBn.setVisibility(View.VISIBLE);
				holder.mProgressBar.setVisibility(View.GONE);
				final String fileName = FileUtil.getFileName(url);
				// Deletes whatever was written at the target path before showing the error detail;
				// localPath is set only on success.
				FileUtil.deleteFile(getSoundFile(fileName));
				ToastUtil.makeText(mContext, AssetsUtil.getFileErrorDetail(e));
			}
		};
		// The full URL is the route's download base plus the stored server path, and the file is
		// saved in the voice directory under the URL's file name.
		DownloadRequest dr = new DownloadRequest(GoRoute.getsInstance(mContext).getDownloadURL() + url, listener);
		final String fileName = FileUtil.getFileName(url);
		final File file = getSoundFile(fileName);
		dr.setSaveFilePath(file.getAbsolutePath());
		TransferManager.getInstance().addRequest(dr);

	}

	/**
	 * Static so stored file names can be resolved without an adapter; the directory is obtained
	 * through FileUtil.createFileDir on every call.
	 */
	public static File getSoundFile(String fileName) {
		File filePath = FileUtil.createFileDir("/TaldeVel/microMsg/voice");
		return new File(filePath, fileName);
	}

	/**
	 * position is rewritten on every bind and is how clicks and Handler messages find the item;
	 * mPlayer is set only when initPlayer reattaches a live player.
	 */
	public class ViewHolder {
		ImageView mNewTag;
		TextView mTime;
		TextView mNickname;
		LinearLayout mVideoBn;
		TextView mVideoTime;
		ImageView mPlayerIcon;
		GoNetworkImageView mAvator;
		TextView mContent;
		ProgressBar mProgressBar;
		int position;
		NativePlayer mPlayer = null;
	}

	/**
	 * Ties player events to one notice id, which is used to drop its sPlayers entry, and to the
	 * holder whose row is updated through the Handler.
	 */
	class PlayerCallback implements NativePlayerCallback {

		private MessageNotice notice;
		private ViewHolder holder;

		public PlayerCallback(MessageNotice notice, ViewHolder holder) {
			this.notice = notice;
			this.holder = holder;
		}

		@Override
		public void onPrepared(final NativePlayer player) {
			Debuger.logI("lwl", "onPrepared");
			// prepare only readies the player, so playback begins here, and message 0 switches the
			// row to the animated icon.
			player.start();
			Message msg = new Message();
			msg.what = 0;
			msg.obj = holder;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onStarted(NativePlayer player) {
			Debuger.logI("lwl", "onStarted");
		}

		@Override
		public void onPaused(NativePlayer player) {
			Debuger.logI("lwl", "onPaused");
		}

		@Override
		public void onResume(NativePlayer player) {
			Debuger.logI("lwl", "onResume");
		}

		@Override
		public void onStoped(NativePlayer player) {
			Debuger.logI("lwl", "onStoped");
			// Stopping and completing both release the player, so the next tap on the clip creates
			// a fresh player in playVoice.
			player.release();
		}

		@Override
		public void onCompleted(NativePlayer player) {
			Debuger.logI("lwl", "onCompleted");
			player.release();
		}

		@Override
		public void onError(final NativePlayer player, String errString) {
			Debuger.logI("lwl", "onError");
			// Posts message 1 so the row goes back to the triangle icon.
			player.release();
			Message msg = new Message();
			msg.what = 1;
			msg.obj = holder;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onReleased(NativePlayer player) {
			Debuger.logI("lwl", "onReleased");
			// Removes this notice's entry so initPlayer and getView stop treating it as live; an
			// empty removeKey means no entry matched.
			String removeKey = "";
			for (String key : sPlayers.keySet()) {
				if (key.equals(notice.getNoticeId())) {
					removeKey = key;
					break;
				}
			}
			if (!Tools.isEmpty(removeKey)) {
				sPlayers.remove(removeKey);
			}
			Message msg = new Message();
			msg.what = 1;
			msg.obj = holder;
			mHandler.sendMessage(msg);
		}
	}
}
