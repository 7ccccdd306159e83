/*
 * Lists the guides for a city id from the intent in pages of 10, with a header row for the city on
 * top. initData starts two independent requests: getTopTitle inserts the header at index 0 of the
 * shared lists, and inToGetNet appends guide rows. The header therefore stays first whichever
 * reply arrives first. addAdapter takes the paging cursor (updateAt, rating) from the 10th item of
 * a full page, and a short page stops further loading. The scroll listener asks for the next page
 * when the last row is reached, and it fades the top bar while the header scrolls away.
 */
package net.calviza.guide.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.CityGuideListBean;
import net.calviza.core.guide.bean.ComIdSearchDetailCityBean;
import net.calviza.guide.R;
import net.calviza.guide.ui.adapter.GuideListAdapter;
import net.calviza.guide.ui.base.BaseAty;
import net.calviza.guide.ui.bean.NeedGuideListBean;
import com.hadlink.rvhelpperlib.utils.DensityUtils;

/**
 * 描述 ：向导列表
 */
public class GuideListAty extends BaseAty implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView mRecyclerview;

    ImageView mBack;
    /**
     * startAty stores the city id as an int, which is read back with getIntExtra and defaults to
     * 0.
     */
    public static final String CITYID = "cityId";
    GuideListAdapter adapter;
    FrameLayout mTopFrame;
    TextView mTitle;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * 用于获取下一页
     */
    private long updateAt = -1;
    /**
     * Together with updateAt this forms the cursor for the next page. The initial -1 and 0 go out
     * with the first request.
     */
    private float rating = 0;
    List<NeedGuideListBean> lists = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * onScrolled writes this value and onScrollStateChanged reads it to detect that the last row
     * is visible.
     */
    private int lastVisibleItem;
    /**
     * Set to false once a page comes back with other than 10 items, which stops scroll-triggered
     * loads. Nothing in this class sets it back to true.
     */
    private boolean canLoad = true;

    public static void startAty(Context context, int id) {
        Intent intent = new Intent(context, GuideListAty.class);
        intent.putExtra(CITYID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_guidelist);
        initWidget();
        initWidgetListenerAndOther();
        initData();
    }

    private void initData() {
        getTopTitle();
        // The page size 10 here and in the scroll listener must match the 10 that addAdapter
        // checks, or paging stops early.
        inToGetNet(updateAt,rating,getIntent().getIntExtra(CITYID, 0),10);
    }

    public void getTopTitle() {
        iguide.getComIdSearchDetailCityInfo(getIntent().getIntExtra(CITYID, 0), new INetCallback<ComIdSearchDetailCityBean>() {
            @Override
            public void success(ComIdSearchDetailCityBean response) {
                if (response != null && response.status == 1) {
                    // Here size is a field of the first item, not a list method. An empty payload
                    // is ignored without a message.
                    if (response.item == null || response.item.size() <= 0 || response.item.get(0).size <= 0) {
                    }else{
                        addFirstOneTop(response);
                    }
                } else {
                    if (response != null)
                        Toast.makeText(mContext, "请求服务器失败：" + response.status, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Error(ComIdSearchDetailCityBean response) {
                if (response == null)
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                else{
                    if(response.item == null || response.item.size() <= 0 || response.item.get(0).size <= 0){
                    }else{
                        Toast.makeText(mContext, "获取缓存数据，请确保网络是否通畅", Toast.LENGTH_SHORT).show();
                        addFirstOneTop(response);
                    }
                }
            }
        });
    }


    public void addFirstOneTop(ComIdSearchDetailCityBean response){
        ComIdSearchDetailCityBean.ItemEntity itemEntity = response.item.get(0);
        // The header always goes in at index 0, ahead of any guide rows already loaded, and each
        // call adds another header row.
        lists.add(0,new NeedGuideListBean(itemEntity.name,itemEntity.title,mSocket.getDownloadURL() + itemEntity.logo));
        adapter.setData(lists);
    }

    public void inToGetNet(long updateAt,float rating,int recomId,int pageSize){
        iguide.getCityGuideList(updateAt, rating, recomId, pageSize, new INetCallback<CityGuideListBean>() {
            @Override
            public void success(CityGuideListBean response) {
                // The spinner is stopped before the reply is examined, so every outcome ends the
                // loading state that the scroll listener checks.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response != null && response.status == 1) {
                    if (response.item == null || response.item.size() <= 0 || response.item.get(0).size() <= 0) {
                    } else {
                        addAdapter(response);
                    }
                } else {
                    if (response != null)
                        Toast.makeText(mContext, "请求服务器失败：" + response.status, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Error(CityGuideListBean response) {
                mSwipeRefreshLayout.setRefreshing(false);

                if (response == null)
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                else {
                    if(response == null || response.item == null || response.item.size() <= 0 || response.item.get(0).size() <= 0){
                    }else{
                        Toast.makeText(mContext, "获取缓存数据，请确保网络是否通畅", Toast.LENGTH_SHORT).show();
                        addAdapter(response);
                    }
                }
            }
        });

    }

    public void addAdapter(CityGuideListBean response){

        // Any count other than 10 is taken as the last page: with 7 items canLoad becomes false
        // and the cursor stays unchanged. With exactly 10 items the cursor is taken from index 9.
        if (response.item.get(0).size() != 10) {
            canLoad = false;
        } else {
            CityGuideListBean.ItemEntity temp = response.item.get(0).get(9);
            updateAt = temp.updateAt;
            rating = temp.rating;
        }

        // Rows are appended after the existing ones, so pages accumulate below the header.
        for(CityGuideListBean.ItemEntity li : response.item.get(0)){
            List<String> tags = new ArrayList<>();
            // serviceTypes is split on commas into tags, so "a,b" gives two tags and an empty
            // value gives none.
            if(!TextUtils.isEmpty(li.serviceTypes)){
                String s[] = li.serviceTypes.split(",");
                for(String ss : s){
                    tags.add(ss);
                }
            }
            // The cover uses the first comma-separated entry of images with the download URL in
            // front. If images or that entry is empty, a fixed fallback URL is used instead.
            lists.add(new NeedGuideListBean
                    (
                            li.userId,
                            (!TextUtils.isEmpty(li.images) &&
                                    !TextUtils.isEmpty(li.images.split(",")[0]) ?
                                    mSocket.getDownloadURL() + li.images.split(",")[0] :
                                    "http://img3.3lian.com/2014/c1/51/d/34.jpg"),
                            mSocket.getDownloadURL() + li.head,
                            li.name, //名字
                            li.profession,
                            li.description,
                            tags,
                            li.views,
                            li.likes
                    )
            );
        }
        adapter.setData(lists);
    }



    private void initWidget() {
        mRecyclerview = (RecyclerView) findViewById(R.id.mRecyclerview);
        mBack = (ImageView) findViewById(R.id.mBack);
        mTopFrame = (FrameLayout) findViewById(R.id.mTopFrame);
        mTitle = (TextView) findViewById(R.id.mTitle);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
    }

    private void initWidgetListenerAndOther() {
        // Kept in a field so that onScrolled can ask for the last visible position.
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        adapter = new GuideListAdapter(mContext);
        mRecyclerview.setAdapter(adapter);

        mBack.setOnClickListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.guide_orange,
                R.color.guide_green,R.color.guide_blue);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads only when scrolling has stopped, the last row is visible,
                // canLoad holds and there is more than one row, so a header alone does not trigger
                // it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() && canLoad && adapter.getItemCount() > 1) {
                    // The spinner doubles as an in-flight flag: setting it blocks a second request
                    // until a callback clears it.
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                        inToGetNet(updateAt,rating,getIntent().getIntExtra(CITYID, 0),10);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                int firstVisibleItemPosition = ((LinearLayoutManager) mRecyclerview.getLayoutManager()).findFirstVisibleItemPosition();

                // True while the header at position 0 is the first visible row and a row follows
                // it (the city's header can arrive before its guides).
                if(firstVisibleItemPosition + 1 == 1 && mRecyclerview.getLayoutManager().getChildCount() > 1) {
                    // f is the top of the second row and MaxF is the header height, so alpha is
                    // abs(1 - f/MaxF). With a 400px header and f = 100, alpha is 0.75.
                    float f = mRecyclerview.getLayoutManager().getChildAt(1).getY();
                    float MaxF =  mRecyclerview.getLayoutManager().findViewByPosition(0).getHeight();

                    mTopFrame.setAlpha(Math.abs(-(f / MaxF) + 1));
                    // When f is at or below 120dp in pixels, the bar keeps the computed alpha and
                    // the title is hidden. Above that, the bar is opaque and the title is shown.
                    if (f <= DensityUtils.dip2px(mContext, 120)) {
                        mTopFrame.setAlpha(Math.abs(-(f / MaxF) + 1));
                        mTitle.setVisibility(View.GONE);
                    } else {
                        mTopFrame.setAlpha(1.0f);
                        mTitle.setVisibility(View.VISIBLE);
                    }
                }else{
                    // At any other scroll position the bar is fully opaque with its title shown.
                    mTopFrame.setAlpha(1.0f);
                    mTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.mBack) {
            finish();
        }
    }

    public void setmTitle(String s){
        mTitle.setText(s);
    }


    @Override
    public void onRefresh() {
        // A pull only stops the spinner; no data is reloaded.
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
