/*
 * Fetches the current user's published records from the bar server, ten at a time, paged by a
 * creation timestamp. The constructor takes the user from the CurrentUserInfos singleton and
 * starts the first request. refresh() starts over with time 0, and load(time) fetches from a given
 * timestamp. parseResult expects the first "item" element to be a JSON array and parses it into a
 * list.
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
 * 用户发布记录的请求
 */
public class PostPublishedContent extends BaseRequest {

    public static final int INIT_WHAT = 18;

    public static final int LOAD_WHAT = 19;

    public static final int REFRESH_WHAT = 20;

    public static final int TYPE_REFRESH = 0;

    public static final int TYPE_LOAD = 1;

    /**
     * 返回的dao
     */
    private List<PublishedContentServer> mResult = null;

    private int type;

    private long mTime;

    private long mUid;

    private CurrentUserInfos mCurrentUserInfos;

    public PostPublishedContent(Handler handler) {
        mType = "post";
        mHandler = handler;
        mWhat = INIT_WHAT;
        type = TYPE_LOAD;
        mTime = 0;
        mCurrentUserInfos = CurrentUserInfos.getInstance(TaldeVel.getInstance().getApplicationContext());
        // buildParam does not use this captured id; it reads the id and token from
        // mCurrentUserInfos again for each request.
        mUid = mCurrentUserInfos.getId();
        run();
    }

    /**
     * 刷新列表
     */
    public void refresh() {
        mWhat = REFRESH_WHAT;
        type = TYPE_LOAD;
        mTime = 0;
        run();
    }

    /**
     * 追加列表
     * @param time 时间戳
     */
    public void load(long time) {
        mWhat = LOAD_WHAT;
        type = TYPE_LOAD;
        // The timestamp goes out as "createAt" to fetch records from that point; refresh() puts it
        // back to 0.
        mTime = time;
        run();
    }

    @Override
    public void buildParam() {
        mUrl = Const.GO_BAR_URL + "userRecord";
        // The token is read at build time, so each page request uses the token that is current at
        // that moment.
        String token = mCurrentUserInfos.getCurrentToken();
        mParam.put("userId", mCurrentUserInfos.getId());
        mParam.put("type", type);
        mParam.put("createAt", mTime);
        mParam.put("token", token);
        mParam.put("size", 10);
    }

    @Override
    public Object parseResult(String result) {
        if (!Tools.isEmpty(result)) {
            JSONObject json = JSONObject.parseObject(result);
            this.mCode = json.getInteger("status");

            if (mCode == 1) {
                JSONArray jsonArray = json.getJSONArray("item");
                try {
                    String jsonStr = jsonArray.getString(0);
                    // The first element must itself be a JSON array string. On a parse failure the
                    // trace is printed, mResult keeps its earlier value and mCode stays 1.
                    mResult = JSONArray.parseArray(jsonStr,
                            PublishedContentServer.class);
                } catch (Exception e) {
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
