/*
 * Shows a two-column grid of all open cities from the guide service and lets the user search for
 * one city by full name. onCreate finds the views, attaches the adapter and listeners, and then
 * requests the city list. A successful reply, or a reply passed to Error that still holds cities
 * while the grid is empty, becomes NeedAllOpenCityBean items whose image links start with the
 * download URL. A search that finds a city opens GuideListAty with the first match's id; otherwise
 * a no-result label appears until the text is cleared.
 */
package net.calviza.guide.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.AllOpenCityBean;
import net.calviza.core.guide.bean.SearchDetailCityBean;
import net.calviza.guide.R;
import net.calviza.guide.ui.adapter.AllOpenCityAdapter;
import net.calviza.guide.ui.base.BaseAty;
import net.calviza.guide.ui.bean.NeedAllOpenCityBean;
import net.calviza.taldevel.user.ui.widget.TextWatcherAdapter;

public class AllOpenCityAty extends BaseAty implements View.OnClickListener {

    AllOpenCityAdapter adapter;
    RecyclerView mRecyclerview;
    TextView mCancel;
    TextView mContent;
    TextView mNoneResult;
    FrameLayout mSearch;
    FrameLayout mClear;

    /**
     * Starts this screen with no extras; everything it shows is fetched in onCreate.
     */
    public static void startAty(Context context) {
        context.startActivity(new Intent(context, AllOpenCityAty.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_allopencity);
        // Order matters: the views must be found before the adapter and listeners are attached,
        // and the adapter must exist before initData's reply can fill it.
        initWidget();
        initWidgetListenerAndOther();
        initData();
    }

    private void initData() {
        inToGetNet();
    }

    public void inToGetNet() {
        iguide.getAllOpenCityList(new INetCallback<AllOpenCityBean>() {
            @Override
            public void success(AllOpenCityBean bean) {
                // A null bean, or any status other than 1, counts as failure; the toast shows the
                // status, or nothing after the colon when bean is null.
                if (bean == null || bean.status != 1) {
                    Toast.makeText(mContext, "请求服务器失败：" + (bean != null ? bean.status : ""), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first inner list of item is used, so the grid is filled only when that
                // list holds at least one city; an empty reply leaves the grid as it was.
                if (bean.item != null && bean.item.size() > 0 && bean.item.get(0).size() > 0) {
                    addData(bean);
                }
            }

            @Override
            public void Error(AllOpenCityBean bean) {
                if (bean == null) {
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                } else if (bean != null && adapter.getItemCount() == 0) {
                    if (bean != null && bean.item != null && bean.item.size() > 0 && bean.item.get(0).size() > 0) {
                        Toast.makeText(mContext, "获取缓存数据，请确保网络是否通畅", Toast.LENGTH_SHORT).show();
                        addData(bean);
                    }
                }
            }
        });
    }

    public void addData(AllOpenCityBean bean) {
        List<NeedAllOpenCityBean> lists = new ArrayList<>();
        // Joins the download URL and entity.images directly, with no separator added, so any slash
        // between them must come from one of the two values.
        for (AllOpenCityBean.ItemEntity entity : bean.item.get(0)) {
            lists.add(new NeedAllOpenCityBean(entity.id, mSocket.getDownloadURL() + entity.images, entity.city));
        }
        adapter.setData(lists);
    }

    /**
     * 查询搜索城市
     * 用户搜索城市，返回搜索城市
     *
     * @param cityName 城市名
     */
    public void getSearchCity(String cityName) {
        // An empty or whitespace-only name stops here, because the caller trims the text before
        // passing it in.
        if (TextUtils.isEmpty(cityName)) {
            Toast.makeText(mContext, "请输入城市全名", Toast.LENGTH_SHORT).show();
            return;
        }
        iguide.getSearchDetailCityList(cityName, new INetCallback<SearchDetailCityBean>() {
            @Override
            public void success(SearchDetailCityBean bean) {
                if (bean == null || bean.status != 1) {
                    Toast.makeText(mContext, "请求服务器失败：" + (bean != null ? bean.status : ""), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bean.item != null && bean.item.size() > 0 && bean.item.get(0).size() > 0) {
                    // Only the first match's id is used, even when several cities come back.
                    GuideListAty.startAty(mContext, bean.item.get(0).get(0).id);
                } else {
                    // The text watcher hides this label again once the field is emptied.
                    mNoneResult.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void Error(SearchDetailCityBean bean) {
                if (bean == null) {
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                } else if (bean != null) {
                    // Unlike the list request, a search reply passed to Error only shows a toast
                    // and opens nothing.
                    if (bean != null && bean.item != null && bean.item.size() > 0 && bean.item.get(0).size() > 0) {
                        Toast.makeText(mContext, "获取缓存数据，请确保网络是否通畅", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initWidgetListenerAndOther() {
        mRecyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new AllOpenCityAdapter(mContext);
        mRecyclerview.setAdapter(adapter);
        mCancel.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mClear.setOnClickListener(this);
        // The clear button is shown only while the field holds text; emptying the field also hides
        // the no-result label.
        mContent.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence string, int start, int before, int count) {
                if (TextUtils.isEmpty(string)) {
                    mNoneResult.setVisibility(View.GONE);
                    mClear.setVisibility(View.GONE);
                } else {
                    mClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initWidget() {
        mRecyclerview = (RecyclerView) findViewById(R.id.mRecyclerview);
        mCancel = (TextView) findViewById(R.id.mCancel);
        mContent = (TextView) findViewById(R.id.mContent);
        mNoneResult = (TextView) findViewById(R.id.mNoneResult);
        mSearch = (FrameLayout) findViewById(R.id.mSearch);
        mClear = (FrameLayout) findViewById(R.id.mClear);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mCarTitle) {
            this.finish();
        } else if (id == R.id.mSearch) {
            getSearchCity(mContent.getText().toString().trim());
        } else if (id == R.id.mCancel) {
            this.finish();
        } else if (id == R.id.mClear) {
            mContent.setText("");
        }
    }
}
