/*
 * Entry point for sharing: it sets up ShareSDK, creates a ShareAPI for each share and routes the
 * request to the platform method matching its platform code. After starting the share it posts a
 * share-count report to the server whether or not the code matched, and ignores the reply. A fixed
 * app-promotion share to WeChat friends runs through the same path.
 */
package net.calviza.taldevel.share;

import cn.sharesdk.framework.ShareSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class GoShare {

    /**
     * Weak references let each ShareAPI be collected once no share is using it.
     */
    private static ArrayList<WeakReference<ShareAPI>> mApis = new ArrayList<>();

    public static void init() {
        ShareSDK.initSDK(TaldeVel.getInstance());
    }

    public static ShareAPI getAPI() {
        ShareAPI api = ShareAPI.genInstance();
        mApis.add(new WeakReference<>(api));
        return api;
    }

    public static void share(ShareArgs args, ShareActionCallback callback) {
        ShareAPI theApi = getAPI();
        // Strips line-break tags such as <br>, <br/> or < br / >, so "A<br/>B" becomes "AB"; the
        // args object is changed in place, and its title and text must not be null.
        args.mTitle = args.mTitle.replaceAll("< *br *(/|) *>", "");
        args.mText = args.mText.replaceAll("< *br *(/|) *>", "");
        // With no callback the ShareAPI keeps its own toast callback.
        if (callback != null) {
            theApi.setActionCallback(callback);
        }

        switch (args.mSharePlatform) {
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
            // Unknown platform codes report failure with action 0 and no throwable.
            default:
                if (callback != null) {
                    callback.onActionFailed(0, null);
                }
                break;
        }

        // report the share to the share-count endpoint
        String url = Const.HOST_URL_BASE + "gobar/share-count";
        // Both handlers are empty, so the count request's outcome never reaches the caller.
        GoJsonRequest request = new GoJsonRequest(url) {
            @Override
            protected void onJsonResponse(JSONObject response) {

            }

            @Override
            protected void onJsonError(GoRequestError err) {

            }
        };
        request.addParam("userId", CurrentUserInfos.getInstance().getId());
        request.addParam("token", CurrentUserInfos.getInstance().getCurrentToken());
        request.addParam("busId", args.mShareId);
        request.addParam("busType", args.mShareType);
        request.addParam("appType", 1);
        request.addParam("sp", args.mSharePlatform);
        request.perform();

    }

    /**
     * Platform 1 with share type 6 goes to the WeChat friends page share, which uses this fixed
     * link and, because the image path is blank, the image URL.
     */
    public static void shareOurAppToWechatFriends() {
        ShareArgs args = new ShareArgs();
        args.mUrl = "http://c.travelapp.example/upd";
        args.mImgPath = "";
        args.mImgUrl = "http://static1.travelapp.example/1427097740.png";
        args.mTitle = "史上最牛自助旅行约玩工具";
        args.mText = "真实的旅行体验、便捷的约伴出行服务，实时在线沟通的圈子，以及资深的导游信息，为旅行者及旅行行业合作伙伴提供在线技术、移动技术解决方案。";
        args.mSharePlatform = 1;
        args.mShareType = 6;
        args.mExtInfo = "";
        GoShare.share(args, null);
    }
}
