/*
 * Fetches a list of members from the bar host's customList endpoint for the current user and
 * caches them in the member-info table. The constructor reads the user's id and token from
 * CurrentUserInfos and starts the request through run. parseResult keeps the parsed list for
 * getResult and hands it to writeTable. writeTable converts the entries and batch-inserts the rows
 * on a separate BaseThread, so the database write does not run on the parsing thread.
 */
package net.calviza.taldevel.request;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.response.ResTuCao;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Tools;

public class PostTuCao extends BaseRequest {
    public static final int INIT_WHAT = 18;
    private List<ResTuCao> mResult = null;
    private CurrentUserInfos mCurrentUserInfos;

    public PostTuCao(Handler handler) {
        this.mType = "post";
        this.mHandler = handler;
        this.mWhat = INIT_WHAT;
        mCurrentUserInfos = CurrentUserInfos.getInstance(TaldeVel
                .getInstance().getApplicationContext());
        run();
    }

    @Override
    public void buildParam() {
        mUrl = Const.GO_BAR_URL + "customList";
        mParam.put("userId", mCurrentUserInfos.getId());
        mParam.put("token", mCurrentUserInfos.getCurrentToken());
        mParam.put("type", 3);
    }

    @Override
    public Object parseResult(final String result) {
        if (!Tools.isEmpty(result)) {
            JSONObject json = JSONObject.parseObject(result);
            mCode = json.getInteger("status");
            if (mCode == 1) {
                JSONArray jsonArray = json.getJSONArray("item");
                try {
                    // The first item is itself a JSON string holding the array, so it is parsed
                    // again into ResTuCao objects.
                    final String jsonStr = jsonArray.getString(0);
                    mResult = JSONArray.parseArray(jsonStr, ResTuCao.class);
                    writeTable(mResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }

    @Override
    public List<ResTuCao> getResult() {
        return mResult;
    }

    @Override
    public int getCode() {
        return this.mCode;
    }

    @Override
    public String getCodeResult() {
        return AssetsUtil.getHtmlProperties(this.mCode);
    }

    public void writeTable(final List<ResTuCao> list) {
        // Null or empty input starts no thread.
        if (list == null || list.isEmpty()) {
            return;
        }
        new BaseThread(new Runnable() {
            @Override
            public void run() {
                // Entries with an id of zero or less are skipped, so insertBatch may receive an
                // empty list.
                List<MemberInfoTable> listTable = new ArrayList<MemberInfoTable>();
                for (ResTuCao item : list) {
                    if (item.getId() > 0) {
                        MemberInfoTable table = new MemberInfoTable();
                        table.setMemberId(String.valueOf(item.getId()));
                        table.setName(item.getNick());
                        table.setIcon(item.getImg());
                        table.setMemberIdType(0);
                        // The primary key combines the member id with id type 0, matching the
                        // setMemberIdType call above; for example, item id 7 gives member id "7".
                        table.setPrimaryKey(MemberInfoTable.createPrimaryKey(
                                table.getMemberId(), 0));
                        table.setMobile(item.getMobile());
                        table.setSign(item.getSignName());
                        table.setPlatform(0);
                        table.setType(1);
                        // Sex 1 stays 1 and sex 2 becomes 0. Any other value leaves the table's
                        // sex unset by this code.
                        if (item.getSex().byteValue() == 1) {
                            table.setSex(1);
                        } else if (item.getSex().byteValue() == 2) {
                            table.setSex(0);
                        }
                        listTable.add(table);
                    }
                }
                MemberInfoDao.getInstance().insertBatch(listTable);
            }
        }).start();
    }
}
