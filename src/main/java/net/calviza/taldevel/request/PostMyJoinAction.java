/*
 * Fetches the current user's joined activities from the GO_BAR_URL "joinActivity" endpoint, ten
 * per request. The constructor runs a first fetch at once with createAt 0, refresh() repeats that
 * under its own what code, and load(time) sends a caller-given createAt. Every path sends type
 * TYPE_LOAD along with the user id and token that buildParam reads from CurrentUserInfos on each
 * run. A successful reply's list is parsed into PublishedContentServer objects and exposed through
 * getResult.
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

public class PostMyJoinAction extends BaseRequest {

    /**
     * Values for mWhat, one per entry path: the constructor uses 18, load(time) 19 and refresh()
     * 20.
     */
    public static final int INIT_WHAT = 18;
    public static final int LOAD_WHAT = 19;
    public static final int REFRESH_WHAT = 20;

    public static final int TYPE_REFRESH = 0;
    public static final int TYPE_LOAD = 1;

    private CurrentUserInfos mCurrentUserInfos;
    private long mUid;
    private List<PublishedContentServer> mResult = null;

    private int type;

    /**
     * The createAt cursor sent with each request; the constructor and refresh() reset it to 0, and
     * load(time) sets it.
     */
    private long mTime;

    public PostMyJoinAction(Handler handler) {
        mType = "post";
        mHandler = handler;
        mWhat = INIT_WHAT;
        type = TYPE_LOAD;
        mTime = 0L;
        mCurrentUserInfos=CurrentUserInfos.getInstance(TaldeVel.getInstance().getApplicationContext());
        // Stored once here, while buildParam asks CurrentUserInfos for the id again on each run.
        mUid = mCurrentUserInfos.getId();
        run();
    }

    public void refresh() {
        // refresh() differs from the first fetch only in its what code; both send createAt 0.
        mWhat = REFRESH_WHAT;
        type = TYPE_LOAD;
        mTime = 0L;
        run();
    }

    public void load(long time) {
        mWhat = LOAD_WHAT;
        type = TYPE_LOAD;
        mTime = time;
        run();
    }

    @Override
    public void buildParam() {
        mUrl = Const.GO_BAR_URL + "joinActivity";
        String token = mCurrentUserInfos.getCurrentToken();
        mParam.put("userId", mCurrentUserInfos.getId());
        mParam.put("type", type);
        mParam.put("createAt", mTime);
        mParam.put("token", token);
        // The page size is fixed at 10 items per request.
        mParam.put("size", 10);

    }

    @Override
    public Object parseResult(String result) {
        // mResult is not cleared on a failed status or empty reply, so those leave the
        // previous page in getResult().
        if (!Tools.isEmpty(result)) {
            JSONObject json = JSONObject.parseObject(result);
            mCode = json.getInteger("status");
            // Any status other than 1 skips parsing, so the earlier mResult and the server's code
            // are kept as they are.
            if (mCode == 1) {
                JSONArray jsonArray = json.getJSONArray("item");
                try {
                    // The first element of "item" is a JSON string holding the list. If it is
                    // missing or malformed, the result is cleared and the code marks a failure.
                    String jsonStr = jsonArray.getString(0);
                    mResult = JSONArray.parseArray(jsonStr, PublishedContentServer.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    mResult = null;
                    mCode = -1;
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
