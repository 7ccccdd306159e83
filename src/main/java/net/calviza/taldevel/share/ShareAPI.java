/*
 * Builds and sends shares through ShareSDK, with one method each for WeChat friends, WeChat
 * Moments, Sina Weibo, QQ and QZone. Each method initialises the SDK, looks up its platform and
 * reports failure if none is found, attaches the current callback as the platform listener, fills
 * ShareParams from the ShareArgs and calls share, turning any thrown error into a failure. Share
 * types 1 to 3 get a link built from the article or activity base address plus sp, st and id
 * parameters, while other types use the caller's own link or none. Results go to the default toast
 * callback or to one set through setActionCallback before sharing.
 */
package net.calviza.taldevel.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.utils.Const;

public class ShareAPI {

    /**
     * Built at construction from the uptime and elapsed-realtime clocks joined by a dash.
     */
    private String mId = null;
    private Context mContext = null;

    /**
     * Private so instances come only from genInstance, which is package-private; outside code gets
     * them through GoShare.getAPI.
     */
    private ShareAPI() {
        mId = SystemClock.uptimeMillis() + "-" + SystemClock.elapsedRealtime();
        mContext = TaldeVel.getInstance();
    }

    static ShareAPI genInstance() {
        return new ShareAPI();
    }

    /**
     * Default callback that only shows a short toast for success, failure or cancel.
     */
    private ShareActionCallback mCallback = new ShareActionCallback() {
        @Override
        public void onActionSuccess(int action, HashMap<String, Object> result) {

            // Posting through a main-looper Handler lets the toast show whichever thread delivers
            // the result.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TaldeVel.getInstance(), "分享成功!", Toast.LENGTH_SHORT).show();
                }
            });

        }


        @Override
        public void onActionFailed(int action, Throwable throwable) {
            // The throwable is null when the failure comes from this class's own checks, which
            // pass null every time.
            if (throwable != null) {
                throwable.printStackTrace();
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TaldeVel.getInstance(), "分享失败!", Toast.LENGTH_SHORT).show();
                }
            });

        }


        @Override
        public void onActionCancel(int action) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TaldeVel.getInstance(), "分享取消!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * A null callback is ignored, so the default toast callback stays in place; set it before
     * calling a share method, because the listener is attached at that point.
     */
    public void setActionCallback(ShareActionCallback callback) {
        if (callback != null) {
            mCallback = callback;
        }
    }

    public void shareToWechatFriends(ShareArgs args) {
        // The SDK is initialised at the start of each share, so these methods do not depend on
        // GoShare.init having run first.
        ShareSDK.initSDK(mContext);

        Platform plat = ShareSDK.getPlatform(mContext, Wechat.NAME);
        // A missing platform ends the share with a failure callback before any parameters are
        // built.
        if (plat == null) {
            if (mCallback != null) {
                mCallback.onActionFailed(0, null);
            }
            return;
        }

        if (mCallback != null) {
            plat.setPlatformActionListener(mCallback);
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(args.mTitle);
        sp.setText(args.mText);

        // Share type picks the content: 1 and 2 link to an article, 3 to an activity, 4 sends only
        // title and text, 5 an image, 6 a page at the caller's mUrl, and 7 a file with its extra
        // info; any other type fails without sharing.
        switch (args.mShareType) {
            case 1: {
                // A non-blank local image path wins over the image URL; a path of only spaces
                // counts as blank, so the URL is used.
                if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
                    sp.setImageUrl(args.mImgUrl);
                } else {
                    sp.setImagePath(args.mImgPath);
                }
                sp.setShareType(4);
                // sp=1 marks WeChat friends and st repeats the share type; for share id 42 the
                // link is the article base followed by ?sp=1&st=1&id=42.
                String url = Const.GO_BAR_SHARE_ARTICLE + "?sp=1&st=1&id=" + args.mShareId;
                sp.setUrl(url);

            }
            break;
            case 2: {
                if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
                    sp.setImageUrl(args.mImgUrl);
                } else {
                    sp.setImagePath(args.mImgPath);
                }
                sp.setShareType(4);
                String url = Const.GO_BAR_SHARE_ARTICLE + "?sp=1&st=2&id=" + args.mShareId;
                sp.setUrl(url);
            }
            break;
            case 3: {
                if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
                    sp.setImageUrl(args.mImgUrl);
                } else {
                    sp.setImagePath(args.mImgPath);
                }
                sp.setShareType(4);
                // Type 3 uses the activity base address instead of the article one.
                String url = Const.GO_BAR_SHARE_ACTIVE + "?sp=1&st=3&id=" + args.mShareId;
                sp.setUrl(url);
            }
            break;
            case 4:
                // No image or link is set for type 4.
                sp.setShareType(1);
                break;
            case 5:
                if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
                    sp.setImageUrl(args.mImgUrl);
                } else {
                    sp.setImagePath(args.mImgPath);
                }
                sp.setShareType(2);
                break;
            case 6:
                if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
                    sp.setImageUrl(args.mImgUrl);
                } else {
                    sp.setImagePath(args.mImgPath);
                }
                sp.setUrl(args.mUrl);
                sp.setShareType(4);
                break;
            case 7:
                if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
                    sp.setImageUrl(args.mImgUrl);
                } else {
                    sp.setImagePath(args.mImgPath);
                }
                // Only type 7 passes a file path and extra info.
                sp.setFilePath(args.mFilePath);
                sp.setExtInfo(args.mExtInfo);
                sp.setShareType(7);
                break;
            // Returning here skips plat.share, so an unknown type produces exactly one failure
            // callback.
            default:
                if (mCallback != null) {
                    mCallback.onActionFailed(0, null);
                }
                return;
        }

        // Any throwable from the SDK, errors included, becomes a failure with action 0 and no
        // throwable, so the default callback prints no stack trace for it.
        try {
            plat.share(sp);
        } catch (Throwable e) {
            if (mCallback != null) {
                mCallback.onActionFailed(0, null);
            }
        }
    }

    public void shareToSinaWeibo(ShareArgs args) {
        ShareSDK.initSDK(mContext);
        Platform plat = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
        if (plat == null) {
            if (mCallback != null) {
                mCallback.onActionFailed(0, null);
            }
            return;
        }

        if (mCallback != null) {
            plat.setPlatformActionListener(mCallback);
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        // Weibo receives no title here; a blank text falls back to the title.
        String shareText = args.mText;
        if (shareText == null || shareText.trim().equals("")) {
            shareText = args.mTitle;
        }

        // Types 1 to 3 overwrite args.mUrl with an sp=3 link, changing the caller's args; other
        // types keep the caller's mUrl, which must then be non-null because its length is read
        // below.
        switch (args.mShareType) {
            case 3:
                args.mUrl = Const.GO_BAR_SHARE_ACTIVE + "?sp=3&st=" + args.mShareType + "&id=" + args.mShareId;
                break;
            case 2:
            case 1:
                args.mUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=3&st=" + args.mShareType + "&id=" + args.mShareId;
                break;
        }

        // the text and the link together stay below 138 characters
        int urlLeng = args.mUrl.length();
        if (shareText.length() + urlLeng >= 138) {
            // Example: 120 characters of text and a 40-character link total 160, so the text is
            // cut to 98 and the result is 138 characters long. A link of 138 characters or more
            // leaves no text.
            shareText = shareText.substring(0, Math.max(0, 138 - urlLeng));
        }
        // The link is joined straight onto the text with no separator, and no separate URL
        // parameter is set, so it reaches Weibo only inside the text.
        shareText = shareText + args.mUrl;
        sp.setText(shareText);

        if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
            sp.setImageUrl(args.mImgUrl);
        } else {
            sp.setImagePath(args.mImgPath);
        }

        try {
            plat.share(sp);
        } catch (Throwable e) {
            if (mCallback != null) {
                mCallback.onActionFailed(0, null);
            }
        }
    }

    /**
     * Matches shareToWechatFriends except that links carry sp=2 and there is no type 7, so a file
     * share falls to the failure branch here.
     */
    public void shareToWechatMoments(ShareArgs args) {
        ShareSDK.initSDK(mContext);
        Platform plat = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
        if (plat == null) {
            if (mCallback != null) {
                mCallback.onActionFailed(0, null);
            }
            return;
        }

        if (mCallback != null) {
            plat.setPlatformActionListener(mCallback);
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(args.mTitle);
        sp.setText(args.mText);

        switch (args.mShareType) {
            case 1: {
                if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
                    sp.setImageUrl(args.mImgUrl);
                } else {
                    sp.setImagePath(args.mImgPath);
                }
                sp.setShareType(4);
                // sp=2 marks Moments; for share id 42 and type 1 the link is the article base
                // followed by ?sp=2&st=1&id=42.
                String url = Const.GO_BAR_SHARE_ARTICLE + "?sp=2&st=1&id=" + args.mShareId;
                sp.setUrl(url);
            }
            break;
            case 2: {
                if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
                    sp.setImageUrl(args.mImgUrl);
                } else {
                    sp.setImagePath(args.mImgPath);
                }
                sp.setShareType(4);
                String url = Const.GO_BAR_SHARE_ARTICLE + "?sp=2&st=2&id=" + args.mShareId;
                sp.setUrl(url);
            }
            break;
            case 3: {
                if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
                    sp.setImageUrl(args.mImgUrl);
                } else {
                    sp.setImagePath(args.mImgPath);
                }
                sp.setShareType(4);
                String url = Const.GO_BAR_SHARE_ACTIVE + "?sp=2&st=3&id=" + args.mShareId;
                sp.setUrl(url);
            }
            break;
            case 4:
                sp.setShareType(1);
                break;
            case 5:
                if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
                    sp.setImageUrl(args.mImgUrl);
                } else {
                    sp.setImagePath(args.mImgPath);
                }
                sp.setShareType(2);
                break;
            case 6:
                if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
                    sp.setImageUrl(args.mImgUrl);
                } else {
                    sp.setImagePath(args.mImgPath);
                }
                sp.setUrl(args.mUrl);
                sp.setShareType(4);
                break;
            default:
                if (mCallback != null) {
                    mCallback.onActionFailed(0, null);
                }
                return;
        }

        try {
            plat.share(sp);
        } catch (Throwable e) {
            if (mCallback != null) {
                mCallback.onActionFailed(0, null);
            }
        }
    }

    public void shareToQQ(ShareArgs args) {
        ShareSDK.initSDK(mContext);
        Platform plat = ShareSDK.getPlatform(mContext, QQ.NAME);
        if (plat == null) {
            if (mCallback != null) {
                mCallback.onActionFailed(0, null);
            }
            return;
        }

        if (mCallback != null) {
            plat.setPlatformActionListener(mCallback);
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        String title = args.mTitle;
        // Titles of 29 or more characters are cut to their first 28, so a 35-character title keeps
        // 28 and a 28-character one stays whole; the title must not be null.
        if (title.length() >= 29) {
            title = title.substring(0, 28);
        }

        String text = args.mText;
        // Text is cut the same way at 38 characters: 39 or more keeps the first 38.
        if (text.length() >= 39) {
            text = text.substring(0, 38);
        }

        sp.setTitle(title);
        sp.setText(text);
        if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
            sp.setImageUrl(args.mImgUrl);
        } else {
            sp.setImagePath(args.mImgPath);
        }

        // QQ links for types 1 to 3 also use sp=2, the same value Moments uses, and overwrite
        // args.mUrl; other types keep the caller's mUrl.
        switch (args.mShareType) {
            case 3:
                args.mUrl = Const.GO_BAR_SHARE_ACTIVE + "?sp=2&st=3&id=" + args.mShareId;
                break;
            case 2:
                args.mUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=2&st=2&id=" + args.mShareId;
                break;
            case 1:
                args.mUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=2&st=1&id=" + args.mShareId;
                break;
        }

        // The link is given as the title URL; no plain URL parameter is set.
        sp.setTitleUrl(args.mUrl);

        try {
            plat.share(sp);
        } catch (Throwable e) {
            if (mCallback != null) {
                mCallback.onActionFailed(0, null);
            }
        }
    }

    public void shareToQZone(ShareArgs args) {
        ShareSDK.initSDK(mContext);
        Platform plat = ShareSDK.getPlatform(mContext, QZone.NAME);
        if (plat == null) {
            if (mCallback != null) {
                mCallback.onActionFailed(0, null);
            }
            return;
        }

        if (mCallback != null) {
            plat.setPlatformActionListener(mCallback);
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        String title = args.mTitle;
        if (title.length() >= 29) {
            // Same 28- and 38-character limits as shareToQQ.
            title = title.substring(0, 28);
        }

        String text = args.mText;
        if (text.length() >= 39) {
            text = text.substring(0, 38);
        }

        sp.setTitle(title);
        sp.setText(text);
        // QZone posts also carry a fixed site name and site address.
        sp.setSite("旅行示例");
        sp.setSiteUrl("http://www.travelapp.example");
        if (args.mImgPath == null || args.mImgPath.trim().equals("")) {
            sp.setImageUrl(args.mImgUrl);
        } else {
            sp.setImagePath(args.mImgPath);
        }

        // Link building matches shareToQQ, including sp=2.
        switch (args.mShareType) {
            case 3:
                args.mUrl = Const.GO_BAR_SHARE_ACTIVE + "?sp=2&st=3&id=" + args.mShareId;
                break;
            case 2:
                args.mUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=2&st=2&id=" + args.mShareId;
                break;
            case 1:
                args.mUrl = Const.GO_BAR_SHARE_ARTICLE + "?sp=2&st=1&id=" + args.mShareId;
                break;
        }

        sp.setTitleUrl(args.mUrl);

        try {
            plat.share(sp);
        } catch (Throwable e) {
            if (mCallback != null) {
                mCallback.onActionFailed(0, null);
            }
        }
    }
}
