/*
 * Shows the comments for one id passed in the launching intent as a vertical list. onCreate binds
 * the RecyclerView, gives it an adapter and dividers, then makes one request through iguide. Both
 * the success and the Error callbacks pass any non-empty payload to DetailDateForNet, which
 * rebuilds the rows and hands them to the adapter.
 */
package net.calviza.guide.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.GuideCommentsListBean;
import net.calviza.guide.R;
import net.calviza.guide.ui.adapter.GuideCommentsAdapter;
import net.calviza.guide.ui.base.BaseAty;
import net.calviza.guide.ui.bean.NeedGuideCommentsBean;
import com.common.widget.recyclerdivider.HorizontalDividerItemDecoration;

/**
 * @描述 ：评论
 */
public class GuideCommmentsAty extends BaseAty implements View.OnClickListener {

    public RecyclerView mRecyclerview;
    public GuideCommentsAdapter adapter;

    /**
     * startAty stores the id under this key as a long, and inToGetNet reads it back with
     * getLongExtra, which gives 0 if it is absent.
     */
    private static final String USERID = "userID";
    List<NeedGuideCommentsBean> lists = new ArrayList<>();

    public static void startAty(Context context, long id) {
        Intent intent = new Intent(context, GuideCommmentsAty.class);
        intent.putExtra(USERID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_guidecommments);

        // The order matters: initWidget must find mRecyclerview before it is configured, and
        // adapter must exist before a callback from initData can call adapter.setData.
        initWidget();
        initWidgetListenerAndOther();
        initData();
    }

    private void initData() {
        inToGetNet();
    }

    private void inToGetNet() {
        // The request sends the launching id with the fixed values -1 and 100, and no other call
        // in this class asks for more comments.
        iguide.getGuideCommentsListInfo(getIntent().getLongExtra(USERID, 0), -1, 100, new INetCallback<GuideCommentsListBean>() {

            @Override
            public void success(GuideCommentsListBean response) {
                if (response != null && response.status == 1) {
                    // An empty payload (null item, an empty outer list or an empty first inner
                    // list) is ignored silently, so whatever list is already shown stays.
                    if (response.item == null || response.item.size() <= 0 || response.item.get(0).size() <= 0) {
                    }else{
                        DetailDateForNet(response);
                    }
                } else {
                    // A status other than 1 shows its code in a toast, while a null response shows
                    // nothing.
                    if (response != null)
                        Toast.makeText(mContext, "请求服务器失败：" + response.status, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Error(GuideCommentsListBean response) {
                if (response == null)
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                else {
                    // On Error, a response that still carries data is shown after a toast saying
                    // that cached data is being used.
                    if (response.item == null || response.item.size() <= 0 || response.item.get(0).size() <= 0) {
                    } else {
                        Toast.makeText(mContext, "获取缓存数据，请确保网络是否通畅", Toast.LENGTH_SHORT).show();
                        DetailDateForNet(response);
                    }
                }
            }
        });
    }

    public void DetailDateForNet(GuideCommentsListBean response) {
        // Only the first inner list is read, so callers must check that it exists and is not
        // empty.
        List<GuideCommentsListBean.ItemEntity> itemEntities = response.item.get(0);
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        lists.clear();
        for (GuideCommentsListBean.ItemEntity li : itemEntities) {
            // Logo and image paths are prefixed with the download URL, and createAt is multiplied
            // by 1000, so 1500000000 becomes 1500000000000. An images value that is empty or the
            // literal "null" becomes "".
            lists.add(new NeedGuideCommentsBean
                    (mSocket.getDownloadURL() +li.logo,li.name,li.createAt*1000L,li.rating,li.content,
                     (TextUtils.isEmpty(li.images) || "null".equals(li.images)) ? ""
                             : mSocket.getDownloadURL() + li.images
                    ));
        }
        adapter.setData(lists);
    }

    private void initWidgetListenerAndOther() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        adapter = new GuideCommentsAdapter(mContext);
        mRecyclerview.setAdapter(adapter);
        // The adapter itself supplies the paint and the margins of each divider.
        mRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .paintProvider(adapter).marginProvider(adapter).build());

        findViewById(R.id.mBack).setOnClickListener(this);

    }

    private void initWidget() {
        mRecyclerview = (RecyclerView) findViewById(R.id.mRecyclerview);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.mBack) {
            finish();
        }
    }
}
