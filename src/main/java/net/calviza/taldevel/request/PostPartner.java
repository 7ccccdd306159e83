/*
 * Requests a page of partner groups from the bar server and turns the reply into Partner beans.
 * The constructor starts the first request at once. refresh() and load() reuse the same object,
 * setting the paging value and mWhat before each new run(). buildParam reads type and mGroupId
 * when the request is built, so every entry point assigns them before calling run(). parseResult
 * keeps the first "item" entry as a ResPartner, and the static getPartnerList maps its body list
 * to Partner objects.
 */
package net.calviza.taldevel.request;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.bean.Partner;
import net.calviza.taldevel.response.ResPartner;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Tools;

/**
 * 伙伴请求
 */
public class PostPartner extends BaseRequest {

    /**
     * INIT 18, LOAD 19 and REFRESH 20 give each entry point its own mWhat, which marks whether a
     * reply came from the first fetch, a refresh or an append.
     */
    public static final int INIT_WHAT = 18;

    public static final int LOAD_WHAT = 19;

    public static final int REFRESH_WHAT = 20;

    public static final int TYPE_REFRESH = 0;

    public static final int TYPE_LOAD = 1;

    /**
     * 返回的dao
     */
    private ResPartner mResult = null;

    private int type;

    private long mGroupId;

    public PostPartner(Handler handler) {
        mType = "post";
        mHandler = handler;
        mWhat = INIT_WHAT;
        type = TYPE_LOAD;
        mGroupId = 0;
        run();
    }

    /**
     * 刷新列表
     */
    public void refresh() {
        mWhat = REFRESH_WHAT;
        type = TYPE_LOAD;
        mGroupId = 0;
        run();
    }

    /**
     * 追加列表
     * @param groupId
     */
    public void load(long groupId) {
        mWhat = LOAD_WHAT;
        type = TYPE_LOAD;
        // The group id is the paging cursor and goes out as the "time" parameter; refresh() and
        // the constructor put 0 there to ask for the first page.
        mGroupId = groupId;
        run();
    }

    @Override
    public void buildParam() {
        mUrl = Const.GO_BAR_URL + "partner-index?ajax=1";
        mParam.put("type", type);
        mParam.put("time", mGroupId);
        // The page size is fixed at 10 for every request.
        mParam.put("size", 10);
    }

    @Override
    public Object parseResult(String result) {
        if (!Tools.isEmpty(result)) {
            JSONObject json = JSONObject.parseObject(result);
            this.mCode = json.getInteger("status");
            // Only status 1 is parsed; any other status keeps the code as sent and leaves mResult
            // as it was.
            if (mCode == 1) {
                JSONArray jsonArray = json.getJSONArray("item");
                try {
                    // Only the first element of "item" is parsed. On a parse failure the trace is
                    // printed, mResult is cleared and the code is reported as -1.
                    String jsonStr = jsonArray.getString(0);
                    mResult = JSONObject.parseObject(jsonStr,
                            ResPartner.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    mResult = null;
                    mCode = -1;
                }
            }
        }else {
            // An empty or null body is reported as code -1.
            mCode = -1;
        }
        return null;
    }

    @Override
    public ResPartner getResult() {
        return mResult;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String getCodeResult() {
        // The message is looked up from mCode on each call rather than stored while parsing, so it
        // always matches the current code.
        return AssetsUtil.getHtmlProperties(String.valueOf(mCode));
    }

    /**
     *  把dao转成Partner
     * @param list
     * @return
     */
    public static List<Partner> getPartnerList(List<ResPartner.Body> list) {
        // Always returns a list: a null or empty input gives an empty one, and null entries are
        // skipped, so three bodies with one null give two Partners.
        List<Partner> result = new ArrayList<Partner>();
        if (list != null && !list.isEmpty()) {
            for (ResPartner.Body item : list) {
                if (item != null) {
                    Partner p = new Partner();
                    p.setGroupId(item.getGroupId());
                    p.setUid(item.getUserId());
                    // The body carries no title, type or raw JSON, so these are set to "", 0 and
                    // "".
                    p.setTitle("");
                    p.setType(0);
                    p.setGroupName(item.getGroupName());
                    p.setBgImg(item.getBgImg());
                    p.setUserIcon(item.getUserImg());
                    p.setNickname(item.getUserName());
                    p.setCreateTime(item.getCreateTime());
                    p.setMemberNum(item.getMemberNum());
                    p.setStatus(item.getStatus());
                    p.setNeedApply(item.getNeedApply());

                    p.setJson("");
                    result.add(p);
                }
            }
        }

        return result;
    }
}
