/*
 * Mutable per-row holder that pairs a MessageNotice with its audio player and callback. The player
 * and callback start null, and mIsPlayClose starts true.
 */
package net.calviza.taldevel.bean;

import net.calviza.taldevel.utils.audio.NativePlayer;
import net.calviza.taldevel.utils.audio.NativePlayerCallback;

// 记录每一个list item 所需要的动态数据
public class NoticeAdapterItemData {
	public MessageNotice mMessage = null;
	public NativePlayer mPlayer = null;
	public NativePlayerCallback mCallback = null;
	public boolean mIsPlayClose = true;

	public NoticeAdapterItemData(MessageNotice message) {
		mMessage = message;
	}
}
