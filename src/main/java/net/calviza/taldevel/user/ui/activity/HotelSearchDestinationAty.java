/*
 * Destination search screen for hotels. It has a search box with a clear button, a one-tab pager
 * and two lists: past searches and hot terms. Tapping a hot term fills the box through the view
 * model and also records it in history, while tapping a history entry only fills the box. Start
 * search rejects empty text and text over 20 GBK bytes before recording it. Clearing history hides
 * the history views, stores an empty HotelHistoryBean in Hawk and empties the list. The view model
 * pushes list data back through setHistoryAdapter and sethotelhotadapter.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.frame.IView;
import com.common.util.FragmentAdapter;
import com.common.util.KeyboardUtil;
import com.common.util.SystemTool;
import com.common.util.ToastUtils;
import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.SlidingTabLayout;
import com.orhanobut.hawk.Hawk;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.model.HotelHistoryBean;
import net.calviza.taldevel.user.ui.adapter.HotelHistoryAdapter;
import net.calviza.taldevel.user.ui.adapter.HotelHotAdapter;
import net.calviza.taldevel.user.ui.fragment.HotelCharacteristicFrg;
import net.calviza.taldevel.user.viewmodel.HotelSearchDestinationAtyVM;

public class HotelSearchDestinationAty extends BaseActivity<HotelSearchDestinationAty, HotelSearchDestinationAtyVM> implements IView {
    @BindView(R.id.slidingtablayout)
    SlidingTabLayout slidingtablayout;
    @BindView(R.id.contentPager)
    InterceptViewpager contentPager;
    @BindView(R.id.rvHistory)
    RecyclerView rvHistory;
    @BindView(R.id.rvHot)
    RecyclerView rvHot;
    @BindView(R.id.mSearchLayout)
    LinearLayout mSearchLayout;
    @BindView(R.id.mListLayout)
    LinearLayout mListLayout;
    @BindView(R.id.mClearHistory)
    FrameLayout mClearHistory;
    @BindView(R.id.mHistory)
    FrameLayout mHistory;
    @BindView(R.id.mContent)
    EditText mContent;
    @BindView(R.id.mClear)
    FrameLayout mClear;

    /**
     * Titles and fragments are matched by index. There is one tab, and its fragment instance is
     * created when the activity object is constructed.
     */
    private String[] tabTitles = {"特色服务"};
    private Fragment[] fragments = {new HotelCharacteristicFrg()};

    @Override
    protected void getBundleExtras(@NonNull Bundle bundle) {

    }

    @Override
    protected void initView(Bundle bundle) {
        mListLayout.setVisibility(View.INVISIBLE);
        contentPager.setNoScroll(false);
        // The offscreen limit equals the fragment count, so every page stays alive while swiping.
        contentPager.setOffscreenPageLimit(fragments.length);
        contentPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), Arrays.asList(fragments), Arrays.asList(tabTitles)));
        slidingtablayout.setViewPager(contentPager, tabTitles);
        // Both adapters are created here, so setHistoryAdapter and sethotelhotadapter must not be
        // called before initView. The view model calls at the end run after this point, so their
        // callbacks find adapters in place.
        historyAdapter = new HotelHistoryAdapter();
        rvHistory.setAdapter(historyAdapter);
        hotAdapter = new HotelHotAdapter();
        rvHot.setAdapter(hotAdapter);
        hotAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each item's toString() gives the term text. A hot term is both put into the box
                // and added to history.
                getViewModel().setHistory(mContent, adapter.getItem(position).toString(), mListLayout, mSearchLayout);
                getViewModel().addHistory(adapter.getItem(position).toString(), mClearHistory, mHistory, mListLayout, mSearchLayout);
                KeyboardUtil.hideKb(mContext, mContent);
            }
        });
        historyAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A history entry is already stored, so it only fills the box.
                getViewModel().setHistory(mContent, adapter.getItem(position).toString(), mListLayout, mSearchLayout);
                KeyboardUtil.hideKb(mContext, mContent);
            }
        });

        getViewModel().initHotStr(mContent, mListLayout, mSearchLayout, mClear);
        getViewModel().initHistory(mClearHistory, mHistory);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_hotelsearchdestination;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<HotelSearchDestinationAtyVM> getViewModelClass() {
        return HotelSearchDestinationAtyVM.class;
    }

    HotelHistoryAdapter historyAdapter;
    HotelHotAdapter hotAdapter;

    @OnClick({R.id.mClear, R.id.mStartSearch, R.id.mClearHistory})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mClear:
                mContent.setText("");
                break;
            case R.id.mStartSearch:
                // Text is trimmed first, so input of only spaces counts as empty and shows the
                // toast.
                String content = mContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(mContext, "搜索内容不能为空");
                    return;
                }
                try {
                    // In GBK a Chinese character takes 2 bytes and an ASCII character 1. Ten
                    // Chinese characters make 20 bytes and pass, eleven make 22 and are rejected.
                    // Twenty-one Latin letters make 21 bytes and are also rejected.
                    if (content.getBytes("GBK").length > 20) {
                        ToastUtils.showToast(mContext, "输入的中文不能超过10个字");
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                SystemTool.hideKeyboardSafe(mContext);
                getViewModel().addHistory(content, mClearHistory, mHistory, mListLayout, mSearchLayout);
                break;
            case R.id.mClearHistory:
                mClearHistory.setVisibility(View.INVISIBLE);
                mHistory.setVisibility(View.INVISIBLE);
                // The stored history is overwritten with an empty bean under "HotelHistoryBean"
                // rather than having its key removed.
                Hawk.put("HotelHistoryBean", new HotelHistoryBean());
                historyAdapter.setNewData(new ArrayList<String>());
                break;
        }
    }

    /**
     * Replaces the whole history list with the given one.
     */
    public void setHistoryAdapter(List<String> list) {
        historyAdapter.setNewData(list);
    }

    public void sethotelhotadapter(List<String> list) {
        hotAdapter.setNewData(list);

    }
}
