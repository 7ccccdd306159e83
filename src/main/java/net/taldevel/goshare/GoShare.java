/*
 * Sharing module. shareInternal creates a ShareAPI on every call and removes <br> tags from the
 * title and text. It then dispatches platform codes 1 to 5 to the matching share method. For a
 * logged-in user it also posts a share-count record to the server, whatever the platform code was.
 * showShare opens ShareActivity with the args as an intent extra instead, and onReady initialises
 * ShareSDK with the module's context.
 */
package net.taldevel.goshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.calviza.core.base.GoModule;
import net.calviza.core.consts.Const;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.share.IGoShare;
import net.calviza.core.share.IShareCallback;
import net.calviza.core.share.ShareArgs;
import net.calviza.core.user.IUserInfo;

import org.json.JSONObject;

public class GoShare extends GoModule implements IGoShare {
    /**
     * Weak references let the API instances recorded here be garbage collected once nothing else
     * holds them.
     */
    private static ArrayList<WeakReference<ShareAPI>> mApis = new ArrayList<WeakReference<ShareAPI>>();

    public static ShareAPI getAPI(Context cxt){
        ShareAPI api = ShareAPI.genInstance(cxt);
        mApis.add(new WeakReference<ShareAPI>(api));
        return api;
    }

    public static void shareInternal(Context cxt, ShareArgs args, IShareCallback callback){
        ShareAPI theApi = getAPI(cxt);
        // The pattern matches forms like "<br>", "<br/>" and "< br / >", so "Hi<br/>there" becomes
        // "Hithere". mTitle and mText must be non-null, or replaceAll throws NullPointerException.
        args.mTitle = args.mTitle.replaceAll("< *br *(/|) *>","");
        args.mText = args.mText.replaceAll("< *br *(/|) *>","");
        // With a null callback, no action callback is set on the new API instance.
        if (callback != null){
            theApi.setActionCallback(callback);
        }
        switch (args.mSharePlatform){
            case 1:
                theApi.shareToWechatFriends(args);
                break;
            case 2:
                theApi.shareToWechatMoments(args);
                break;
            case 3:
                theApi.shareToSinaWeibo(args);
                break;
            case 4:
                theApi.shareToQQ(args);
                break;
            case 5:
                theApi.shareToQZone(args);
                break;
            // An unknown platform code fails the callback with code 0 and a null argument. The
            // share-count post below still runs in that case.
            default:
                if (callback != null){
                    callback.onActionFailed(0,null);
                }
                break;
        }

        IGoHttp http = null;
        IUserInfo user = null;
        // If the GoHttp lookup throws, UserInfo is never looked up. Either module being null skips
        // the count post.
        try {
            http = (IGoHttp) GoModule.getModule("GoHttp");
            user = (IUserInfo) GoModule.getModule("UserInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (http != null && user != null && user.hasLogin()){
            String url = Const.HOST_URL_BASE + "gobar/share-count";
            HashMap<String,Object> params = new HashMap<String,Object>();
            params.put("userId",user.getUserInfoLong("_id"));
            params.put("token",user.getUserInfoString("_current_token"));
            params.put("busId",args.mShareId);
            params.put("busType",args.mShareType);
            params.put("appType", 1);
            params.put("sp", args.mSharePlatform);
            // Fire-and-forget: both the response and the error are ignored, so a failed count has
            // no effect on the share itself.
            http.postGoRequest(url, false, params, new IGoRequestListener() {
                @Override
                public void onResponse(JSONObject response) {

                }

                @Override
                public void onError(JSONObject errorResponse, String errMsg) {

                }
            });
        }
    }


    @Override
    public void share(Context cxt, ShareArgs args, IShareCallback callback) {
        shareInternal(cxt, args, callback);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void onInstance() {

    }

    @Override
    public void onReady() {
        ShareSDK.initSDK(getContext());
    }

    @Override
    public void onActive() {

    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void startTestActivity(Context cxt, Bundle args) {
        // Builds fixed sample arguments and sends them through showShare, not shareInternal, so no
        // count is posted.
        ShareArgs sa = new ShareArgs();
        sa.mHintTitle = "分享测试";
        sa.mHintText = "测试下分享~~~~~";
        sa.mTitle = "share test";
        sa.mText = "just a test~~~~~~~~~~~~~~~~";
        sa.mShareType = 6;
        sa.mUrl = "http://www.baidu.com";
        showShare(cxt, sa);
    }

    @Override
    public void showShare(Context cxt, ShareArgs args) {
        Intent it = new Intent(cxt, ShareActivity.class);
        // A non-Activity context such as a service or the application needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(cxt instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        it.putExtra("shareArgs", args);
        cxt.startActivity(it);
    }

}
