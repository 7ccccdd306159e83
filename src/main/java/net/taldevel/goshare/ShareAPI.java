/*
 * Launches a share to one social platform (WeChat friends, WeChat Moments, Sina Weibo, QQ or
 * QZone) through ShareSDK, from a ShareArgs entity. Each public method follows the same path:
 * initialise ShareSDK with the stored context, look up the platform, attach the shared
 * mDefCallback, fill a Platform.ShareParams according to args.mShareType, then call
 * Platform.share. Every result event goes through mDefCallback, which forwards it to mCallback
 * when one is set and otherwise shows a short toast. Instances come only from genInstance, and
 * setActionCallback should be called before a share method so that the events reach the caller.
 */
package net.taldevel.goshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import net.calviza.core.consts.Const;
import net.calviza.core.share.IShareCallback;
import net.calviza.core.share.ShareArgs;

/**
 * 分享API，用于直接调起指定分享渠道的分享功能。
 */
public class ShareAPI
{
	/**
	 * Built in the constructor from the uptime and elapsed-realtime clocks joined by a hyphen.
	 */
	private String mId = null;
	private Context mContext = null;
	
	/**
	 * Single listener attached to every platform this instance shares to. It reads mCallback when
	 * an event fires, not when it is attached, so a callback set after construction still receives
	 * results.
	 */
	private PlatformActionListener mDefCallback = new PlatformActionListener()
	{
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> data)
		{
			if (mCallback != null)
				mCallback.onActionSuccess(action, data);
			else
			{
				// Posting to the main looper lets the toast be shown whatever thread delivered the
				// event.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run()
					{
						Toast.makeText(mContext, "分享成功!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable exp)
		{
			if (mCallback != null)
				mCallback.onActionFailed(action, exp);
			else
			{
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run()
					{
						Toast.makeText(mContext, "分享失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		@Override
		public void onCancel(Platform platform, int action)
		{
			if (mCallback != null)
				mCallback.onActionCancel(action);
			else
			{
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run()
					{
						Toast.makeText(mContext, "分享取消!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
    
	/**
	 * Optional receiver of share results; while null, the default listener shows toasts instead.
	 */
	private IShareCallback mCallback = null;
	
    /**
     * Package-level factory; the constructor is private, so this is the only way to obtain an
     * instance.
     */
    static ShareAPI genInstance(Context context)
    {
    	return new ShareAPI(context);
    }
    
    private ShareAPI(Context context)
    {
    	mId = SystemClock.uptimeMillis() + "-" + SystemClock.elapsedRealtime();
    	mContext = context;
    }
    
    /**
     * 分享事件回调监听设置函数。
     * 
     * @param callback 监听回调
     */
    public void setActionCallback(IShareCallback callback)
    {
    	// A null argument is ignored, so an earlier callback stays in place and cannot be cleared
    	// here.
    	if (callback != null)
    		mCallback = callback;
    }
    
    /**
     * 调用该接口直接分享到微信朋友
     * 
     * @param args 分享参数实体
     */
	public void shareToWechatFriends(ShareArgs args)
    {
    	// ShareSDK is initialised on every call before the platform lookup. If no platform is
    	// returned, the failure goes through the default listener with action 0 and no exception,
    	// and nothing is shared.
    	ShareSDK.initSDK(mContext);
    	Platform plat = ShareSDK.getPlatform(mContext, Wechat.NAME);
    	if (plat == null)
    	{
    		if (mDefCallback != null)
    			mDefCallback.onError(plat, 0, null);
    		return;
    	}
    	plat.setPlatformActionListener(mDefCallback);
    	
    	Platform.ShareParams sp = new Platform.ShareParams();
    	sp.setTitle(args.mTitle);
    	sp.setText(args.mText);
    	// Types 1 to 3 build the link from a base constant plus query parameters; 5 and 7 send no
    	// link; 6, 9 and 10 use the caller's URL; 4 sends only title and text. In the image
    	// branches a blank or null local path falls back to the image URL.
    	switch (args.mShareType)
    	{
			case 1:
				if (args.mImgPath == null || args.mImgPath.trim().equals(""))
					sp.setImageUrl(args.mImgUrl);
				else
					sp.setImagePath(args.mImgPath);
				
				sp.setShareType(4);
				// For share id 42 this gives the article base followed by "?sp=1&st=1&id=42".
				String dynUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=1&st=1&id=" + args.mShareId;
				sp.setUrl(dynUrl);
				break;
			case 2:
				if (args.mImgPath == null || args.mImgPath.trim().equals(""))
					sp.setImageUrl(args.mImgUrl);
				else
					sp.setImagePath(args.mImgPath);
				
				sp.setShareType(4);
				String newsUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=1&st=2&id=" + args.mShareId;
				sp.setUrl(newsUrl);
				break;
			case 3:
				if (args.mImgPath == null || args.mImgPath.trim().equals(""))
					sp.setImageUrl(args.mImgUrl);
				else
					sp.setImagePath(args.mImgPath);
				
				sp.setShareType(4);
				String actUrl = Const.GO_BAR_SHARE_ACTIVE + "?sp=1&st=3&id=" + args.mShareId;
				sp.setUrl(actUrl);
				break;
    		case 4:
				sp.setShareType(1);
    			break;
    		case 5:
    			if (args.mImgPath == null || args.mImgPath.trim().equals(""))
					sp.setImageUrl(args.mImgUrl);
				else
					sp.setImagePath(args.mImgPath);
    			sp.setShareType(2);
    			break;
    		case 6:
    		case 9:
    		case 10:
    			if (args.mImgPath == null || args.mImgPath.trim().equals(""))
					sp.setImageUrl(args.mImgUrl);
				else
					sp.setImagePath(args.mImgPath);
    			sp.setUrl(args.mUrl);
    			sp.setShareType(4);
    			break;
    		case 7:
    			if (args.mImgPath == null || args.mImgPath.trim().equals(""))
					sp.setImageUrl(args.mImgUrl);
				else
					sp.setImagePath(args.mImgPath);
    			sp.setFilePath(args.mFilePath);
				sp.setExtInfo(args.mExtInfo);
    			sp.setShareType(7);
    			break;
    		// An unlisted type is reported only to mCallback, with action 0 and no exception, so
    		// without a callback nothing is shown.
    		default:
    			if (mCallback != null)
    				mCallback.onActionFailed(0, null);
    			return;
    	}
    	
    	// Any Throwable from share is reported to mCallback alone as a failure with action 0 and
    	// no cause; the default toast is not shown on this path.
    	try
    	{
    		plat.share(sp);
    	}
    	catch (Throwable e)
    	{
    		if (mCallback != null)
    			mCallback.onActionFailed(0, null);
    	}
    }
    
    /**
     * 调用该接口直接分享到新浪微博网络
     * 
     * @param args 分享参数实体
     */
	public void shareToSinaWeibo(ShareArgs args)
    {
    	ShareSDK.initSDK(mContext);
    	Platform plat = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
    	if (plat == null)
    	{
    		if (mDefCallback != null)
    			mDefCallback.onError(plat, 0, null);
    		return;
    	}
    	plat.setPlatformActionListener(mDefCallback);
    	
    	Platform.ShareParams sp = new Platform.ShareParams();
    	String shareText = args.mText;
    	// A null or blank text falls back to the title.
    	if (shareText == null || shareText.trim().equals(""))
    		shareText = args.mTitle;
    	// Types 1 to 3 overwrite args.mUrl on the caller's object with the "sp=3" link; any other
    	// type keeps mUrl as supplied, and there is no default branch.
    	switch (args.mShareType)
    	{
		case 1:
			args.mUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=3&st=" + args.mShareType + "&id=" + args.mShareId;
			break;
		case 2:
			args.mUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=3&st=" + args.mShareType + "&id=" + args.mShareId;
			break;
		case 3:
			args.mUrl = Const.GO_BAR_SHARE_ACTIVE + "?sp=3&st=" + args.mShareType + "&id=" + args.mShareId;
			break;
    	}
    	// 文本与链接合计不超过138个字符
    	int urlLeng = args.mUrl.length();
    	// Text plus link is kept to at most 138 characters: with 150 text characters and a
    	// 40-character link, the text is cut to its first 98, and the final text is 138 long. A
    	// link of 138 or more characters leaves only the link.
    	if (shareText.length() + urlLeng >= 138)
    		shareText = shareText.substring(0, Math.max(0, 138 - urlLeng));
    	shareText = shareText + args.mUrl;
    	sp.setText(shareText);
    	
    	if (args.mImgPath == null || args.mImgPath.trim().equals(""))
			sp.setImageUrl(args.mImgUrl);
		else
			sp.setImagePath(args.mImgPath);
    	
    	try
    	{
    		plat.share(sp);
    	}
    	catch (Throwable e)
    	{
    		if (mCallback != null)
    			mCallback.onActionFailed(0, null);
    	}
    }
 
    /**
     * 调用该接口直接分享到微信朋友圈
     * 
     * @param args 分享参数实体
     */
	public void shareToWechatMoments(ShareArgs args)
    {
    	ShareSDK.initSDK(mContext);
    	Platform plat = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
    	if (plat == null)
    	{
    		if (mDefCallback != null)
    			mDefCallback.onError(plat, 0, null);
    		return;
    	}
    	plat.setPlatformActionListener(mDefCallback);
    	
    	Platform.ShareParams sp = new Platform.ShareParams();
    	sp.setTitle(args.mTitle);
    	sp.setText(args.mText);
    	// Same mapping as shareToWechatFriends except that the generated links carry "sp=2", and
    	// there is no case for type 7, so that type is rejected.
    	switch (args.mShareType)
    	{
			case 1:
				if (args.mImgPath == null || args.mImgPath.trim().equals(""))
					sp.setImageUrl(args.mImgUrl);
				else
					sp.setImagePath(args.mImgPath);
				
				sp.setShareType(4);
				String dynUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=2&st=1&id=" + args.mShareId;
				sp.setUrl(dynUrl);
				break;
			case 2:
				if (args.mImgPath == null || args.mImgPath.trim().equals(""))
					sp.setImageUrl(args.mImgUrl);
				else
					sp.setImagePath(args.mImgPath);
				
				sp.setShareType(4);
				String newsUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=2&st=2&id=" + args.mShareId;
				sp.setUrl(newsUrl);
				break;
			case 3:
				if (args.mImgPath == null || args.mImgPath.trim().equals(""))
					sp.setImageUrl(args.mImgUrl);
				else
					sp.setImagePath(args.mImgPath);
				
				sp.setShareType(4);
				String actUrl = Const.GO_BAR_SHARE_ACTIVE + "?sp=2&st=3&id=" + args.mShareId;
				sp.setUrl(actUrl);
				break;
    		case 4:
				sp.setShareType(1);
    			break;
    		case 5:
    			if (args.mImgPath == null || args.mImgPath.trim().equals(""))
					sp.setImageUrl(args.mImgUrl);
				else
					sp.setImagePath(args.mImgPath);
    			sp.setShareType(2);
    			break;
    		case 6:
    		case 9:
    		case 10:
    			if (args.mImgPath == null || args.mImgPath.trim().equals(""))
					sp.setImageUrl(args.mImgUrl);
				else
					sp.setImagePath(args.mImgPath);
    			sp.setUrl(args.mUrl);
    			sp.setShareType(4);
    			break;
    		default:
    			if (mCallback != null)
    				mCallback.onActionFailed(0, null);
    			return;
    	}
    	
    	try
    	{
    		plat.share(sp);
    	}
    	catch (Throwable e)
    	{
    		if (mCallback != null)
    			mCallback.onActionFailed(0, null);
    	}
    }
    
    /**
     * 调用该接口直接分享到QQ
     * 
     * @param args 分享参数实体
     */
	public void shareToQQ(ShareArgs args)
    {
    	ShareSDK.initSDK(mContext);
    	Platform plat = ShareSDK.getPlatform(mContext, QQ.NAME);
    	if (plat == null)
    	{
    		if (mDefCallback != null)
    			mDefCallback.onError(plat, 0, null);
    		return;
    	}
    	plat.setPlatformActionListener(mDefCallback);
    	
    	Platform.ShareParams sp = new Platform.ShareParams();
    	// Title is capped at 28 characters and text at 38: a 30-character title keeps its first
    	// 28, and a 28-character one is left as it is.
    	String title = args.mTitle;
    	if (title.length() >= 29)
    		title = title.substring(0, 28);
    	String text = args.mText;
    	if (text.length() >= 39)
    		text = text.substring(0, 38);
    	sp.setTitle(title);
    	sp.setText(text);
		if (args.mImgPath == null || args.mImgPath.trim().equals(""))
			sp.setImageUrl(args.mImgUrl);
		else
			sp.setImagePath(args.mImgPath);
		
    	// The link becomes the title URL; types 1 to 3 also write it back into args.mUrl.
    	switch (args.mShareType)
    	{
		case 1:
			args.mUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=2&st=1&id=" + args.mShareId;
			break;
		case 2:
			args.mUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=2&st=2&id=" + args.mShareId;
			break;
		case 3:
			args.mUrl = Const.GO_BAR_SHARE_ACTIVE + "?sp=2&st=3&id=" + args.mShareId;
			break;
		}
    	sp.setTitleUrl(args.mUrl);
    	
    	try
    	{
    		plat.share(sp);
    	}
    	catch (Throwable e)
    	{
    		if (mCallback != null)
    			mCallback.onActionFailed(0, null);
    	}
    }
    
    /**
     * 调用该接口直接分享到QQ空间
     * 
     * @param args 分享参数实体
     */
	public void shareToQZone(ShareArgs args)
    {
    	ShareSDK.initSDK(mContext);
    	Platform plat = ShareSDK.getPlatform(mContext, QZone.NAME);
    	if (plat == null)
    	{
    		if (mDefCallback != null)
    			mDefCallback.onError(plat, 0, null);
    		return;
    	}
    	plat.setPlatformActionListener(mDefCallback);
    	
    	Platform.ShareParams sp = new Platform.ShareParams();
    	String title = args.mTitle;
    	if (title.length() >= 29)
    		title = title.substring(0, 28);
    	String text = args.mText;
    	if (text.length() >= 39)
    		text = text.substring(0, 38);
    	sp.setTitle(title);
    	sp.setText(text);
    	// QZone additionally receives a fixed site name and site URL.
    	sp.setSite("一起走天下");
    	sp.setSiteUrl("http://www.travelsite.example");
		if (args.mImgPath == null || args.mImgPath.trim().equals(""))
			sp.setImageUrl(args.mImgUrl);
		else
			sp.setImagePath(args.mImgPath);
		
    	switch (args.mShareType)
    	{
    		case 1:
    			args.mUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=2&st=1&id=" + args.mShareId;
    			break;
    		case 2:
    			args.mUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=2&st=2&id=" + args.mShareId;
    			break;
    		case 3:
    			args.mUrl = Const.GO_BAR_SHARE_ACTIVE + "?sp=2&st=3&id=" + args.mShareId;
    			break;
    	}
    	sp.setTitleUrl(args.mUrl);
    	
    	try
    	{
    		plat.share(sp);
    	}
    	catch (Throwable e)
    	{
    		if (mCallback != null)
    			mCallback.onActionFailed(0, null);
    	}
    }
}
