/*
 * Draws an icon with a numeric badge and a smaller dot stacked at its top-right corner, and
 * updates them from GoHome's notification counts. The tag chooses which counts the icon follows:
 * setTag stores it and registers the icon with GoHome, which then calls onNotifyChanged. Badge and
 * dot are hidden by switching to the menu_mark_gone background rather than by changing visibility.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.calviza.taldevel.R;

public class NotifyIcon extends FrameLayout implements OnNotifyCountChangedListener{

	/**
	 * Tag values choose the counts onNotifyChanged reads; NOTIFY_TAG_NONE, set at construction,
	 * matches no branch, so nothing is shown.
	 */
	public static final String NOTIFY_TAG_NONE = "_tag_none";
	public static final String NOTIFY_TAG_FRIEND = "_tag_friend";
	public static final String NOTIFY_TAG_MSG = "_tag_msg";
	public static final String NOTIFY_TAG_TOOLBOX = "_tag_toolbox";
	public static final String NOTIFY_TAG_USER_ICON = "_tag_user_icon";

	/**
	 * Keys passed to GoHome.getNotify.
	 */
	public static final String NOTIFY_kEY_FRIEND = "_key_friend";//好友注册或申请
	public static final String NOTIFY_KEY_MSG = "_key_msg";//消息列表
	public static final String NOTIFY_KEY_COMMENT = "_key_comment";//评论

	private Context mContext = null;
	private View mIcon = null;
	private TextView mNotify = null;
	private View mDot = null;
	private GoHome mHome = null;

	public NotifyIcon(GoHome home, View icon, int rad, int dotRad, int marginTop, int marginRight, float textSize) {
		super(home.getContext());
		// super.setTag is used here because the overriding setTag calls mHome, which is still null
		// at this point.
		super.setTag(NOTIFY_TAG_NONE);
		mHome = home;
		mContext = home.getContext();
		mIcon = icon;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mIcon.setLayoutParams(params);
		addView(mIcon);

		mNotify = new TextView(mContext);
		// A circle of radius rad; badge and dot share the same top-right margins, so they sit in
		// one spot.
		params = new FrameLayout.LayoutParams(rad*2, rad*2);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		params.rightMargin = marginRight;
		params.topMargin = marginTop;
		mNotify.setLayoutParams(params);
		mNotify.setTextColor(0xFFFFFFFF);
		mNotify.setTextSize(textSize);
		mNotify.setGravity(Gravity.CENTER);
		mNotify.setBackgroundResource(R.drawable.menu_mark_gone);
		mNotify.setText("");
		addView(mNotify);

		mDot = new View(mContext);
		params = new FrameLayout.LayoutParams(dotRad*2, dotRad*2);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		params.rightMargin = marginRight;
		params.topMargin = marginTop;
		mDot.setLayoutParams(params);
		mDot.setBackgroundResource(R.drawable.menu_mark_gone);
		addView(mDot);

		initNotifys();
	}

	public void clearNotify() {
		mNotify.setText("");
		mNotify.setBackgroundResource(R.drawable.menu_mark_gone);
		mDot.setBackgroundResource(R.drawable.menu_mark_gone);
	}

	/**
	 * Counts 1 to 99 show the number, 100 and above show an ellipsis, and zero or less hides the
	 * badge; the dot is hidden in every case.
	 */
	public void setNotify(int count) {
		mDot.setBackgroundResource(R.drawable.menu_mark_gone);
		mNotify.setBackgroundResource(R.drawable.menu_mark);
		if(count < 100 && count > 0){
			mNotify.setText("" + count);
		} else if (count >= 100) {
			mNotify.setText(new String("···"));
		} else {
			clearNotify();
		}
	}

	public void setNotifyDot() {
		mNotify.setText("");
		mNotify.setBackgroundResource(R.drawable.menu_mark_gone);
		mDot.setBackgroundResource(R.drawable.menu_mark);
	}

	private void initNotifys() {
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		// A TitleIcon receives the listener together with this view; any other icon leaves clicks
		// to the frame.
		if(mIcon instanceof TitleIcon){
			((TitleIcon)mIcon).setOnClickListener(onClickListener, this);
		}else{
			super.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void onNotifyChanged(GoHome home) {
		if (NOTIFY_TAG_MSG.equals(getTag())) {
			int msgCount = home.getNotify(NOTIFY_KEY_MSG);
			int friendCount = home.getNotify(NOTIFY_kEY_FRIEND);

			// Negative counts are clamped to 0 before summing, so 12 messages and -1 friends show
			// 12, while 12 and 3 show 15.
			if (msgCount <= 0) {
				msgCount = 0;
			}
			if (friendCount <= 0) {
				friendCount = 0;
			}
			int count = msgCount + friendCount;
			setNotify(count);
		} else if (NOTIFY_TAG_FRIEND.equals(getTag())) {
			setNotify(home.getNotify(NOTIFY_kEY_FRIEND));
		} else if (NOTIFY_TAG_TOOLBOX.equals(getTag())) {
			int count = home.getNotify(NOTIFY_KEY_COMMENT);
			if (count > 0) {
				setNotifyDot();
			} else {
				clearNotify();
			}
		} else if (NOTIFY_TAG_USER_ICON.equals(getTag())) {
			int count = home.getNotify(NOTIFY_KEY_COMMENT);
			setNotify(count);
		}
	}
	
	/**
	 * @Title: setTag 
	 * @Description: 设置标签后注册通知监听
	 * @param tag
	 */
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		// Registration comes after storing the tag, since onNotifyChanged picks its counts from
		// getTag().
		mHome.registerNotifyListener(this);
	}
}
