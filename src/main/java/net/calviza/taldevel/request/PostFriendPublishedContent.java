/*
 * Fetches pages of one friend's published content, ten items per request, and keeps the last
 * parsed page for getResult(). The constructor starts the first load with a createAt cursor of 0.
 * refresh() repeats that, and load(time) sends a caller-supplied cursor instead. Each entry point
 * sets its own mWhat (18, 19 or 20) before run(), and all three send type TYPE_LOAD.
 */
package net.calviza.taldevel.request;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.bean.PublishedContentServer;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Tools;

/**
 * 获取指定好友在GoBar中发布的内容
 * 
 */
public class PostFriendPublishedContent extends BaseRequest {

    public static final int TYPE_REFRESH = 0;
    public static final int TYPE_LOAD = 1;
    public static final int INIT_WHAT = 18;
    public static final int LOAD_WHAT = 19;
    public static final int REFRESH_WHAT = 20;

    private CurrentUserInfos mCurrentUserInfos;
    private List<PublishedContentServer> mResult = null;
    private long mUid;
    private long mFriendId;
    private long mTime;
    private int type;

    public PostFriendPublishedContent(long friendId, Handler handler) {
        mType = "post";
        mHandler = handler;
        mWhat = INIT_WHAT;
        type = TYPE_LOAD;
        // refresh() also sends 0, so the initial call and a refresh differ only in their mWhat
        // value.
        mTime = 0;
        mFriendId = friendId;
        mCurrentUserInfos = CurrentUserInfos.getInstance(TaldeVel.getInstance().getApplicationContext());
        mUid = mCurrentUserInfos.getId();
        run();
    }

    public void refresh() {
        mWhat = REFRESH_WHAT;
        type = TYPE_LOAD;
        mTime = 0;
        run();
    }

    /**
     * The fields are shared by all calls, so each call overwrites the previous mWhat and cursor
     * before run().
     */
    public void load(long time) {
        mWhat = LOAD_WHAT;
        type = TYPE_LOAD;
        mTime = time;
        run();
    }

    public void buildParam() {
        mUrl = Const.GO_BAR_URL + "friendRecord";
        String token = mCurrentUserInfos.getCurrentToken();
        // userId is read from CurrentUserInfos on every build rather than taken from mUid.
        mParam.put("userId", mCurrentUserInfos.getId());
        mParam.put("type", type);
        mParam.put("createAt", mTime);
        mParam.put("token", token);
        mParam.put("friendId", mFriendId);
        mParam.put("contentType", 1);
        mParam.put("size", 10);
    }

    public Object parseResult(String result) {
        if (!Tools.isEmpty(result)) {
            JSONObject json = JSONObject.parseObject(result);
            mCode = json.getInteger("status");
            if (mCode == 1) {
                JSONArray jsonArray = json.getJSONArray("item");
                try {
                    // The first element of item is a string that itself holds the JSON array of
                    // entries, which is why it is parsed a second time.
                    String jsonStr = jsonArray.getString(0);
                    mResult = JSONArray.parseArray(jsonStr, PublishedContentServer.class);
                } catch (Exception e) {
                    // After a parse failure, a non-1 status or an empty reply, mResult keeps its
                    // previous value (null before any successful parse), so getResult() can return
                    // the earlier list.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public List<PublishedContentServer> getResult() {
        return mResult;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String getCodeResult() {
        return mCodeResult;
    }
}
