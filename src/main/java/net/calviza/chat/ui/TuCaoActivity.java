/*
 * Fetches the feedback contacts once on create and shows them in a list. load posts the user id,
 * token and type 3 to the customList endpoint. On status 1, the first element of item is JSON text
 * that fastjson turns into ResTuCao rows. These rows replace the list and are handed to the
 * adapter.
 */
package net.calviza.chat.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.chat.adater.TuCaoAdapter;
import net.calviza.chat.bean.ResTuCao;
import net.calviza.chat.moduleImpl.ChatImpl;
import net.calviza.core.base.BaseActivity;
import net.calviza.core.consts.Const;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.user.IUserInfo;

/**
 * 吐槽: lists the staff a user can send feedback to (customList, type 3); each row's button
 * opens a chat with that person. The list arrives as item[0] of the response.
 */
public class TuCaoActivity extends BaseActivity {
    /**
     * The endpoint name is appended to the shared base URL.
     */
    private static final String TUCAO_URL = Const.GO_BAR_URL + "customList";

    private final List<ResTuCao> mList = new ArrayList<ResTuCao>();
    private TuCaoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        mAdapter = new TuCaoAdapter(this, mList);
        listView.setAdapter(mAdapter);
        setContentView(listView);
        load();
    }

    private void load() {
        IUserInfo user = (IUserInfo) ChatImpl.getModule("UserInfo");
        IGoHttp http = (IGoHttp) ChatImpl.getModule("GoHttp");
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", user.getUserInfoString("_id"));
        params.put("token", user.getUserInfoString("_current_token"));
        params.put("type", 3);
        http.postGoRequest(TUCAO_URL, false, params, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Any other status leaves the list as it was.
                if (response.optInt("status") == 1) {
                    // item[0] holds the list as JSON text, not as nested objects, so it is parsed
                    // a second time below. A missing item array makes optJSONArray return null,
                    // and this line then throws.
                    String items = response.optJSONArray("item").optString(0);
                    // Cleared first so a repeated response does not double the rows.
                    mList.clear();
                    mList.addAll(JSONArray.parseArray(items, ResTuCao.class));
                    mAdapter.addList(mList);
                }
            }

            // On error nothing changes, and the list keeps whatever it showed.
            @Override
            public void onError(JSONObject response, String desc) {
            }
        });
    }
}
