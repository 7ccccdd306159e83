/*
 * Adds a single-item-layout adapter to the refresh base. Each row is bound by the view model's
 * onConvert. Row clicks and child clicks go to the view model together with the item at that
 * position. New pages replace or extend the adapter's data.
 */
package net.calviza.taldevel.cui.refresh.base.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.calviza.taldevel.cui.refresh.base.IRefreshView;
import net.calviza.taldevel.cui.refresh.vm.AbsSingleRefreshVM;

/**
 * <p>description：单一布局类型的activity，增加了和 ViewModel的绑定的方法
 */

public abstract class AbsSingleRefreshActivity<VM extends AbsSingleRefreshVM<IRefreshView,BEAN>,BEAN> extends AbsCommonRefreshActivity<IRefreshView, VM,BEAN> {

    protected BaseQuickAdapter<BEAN> adapter;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // super runs the view checks, the layout setup and the first fetch before this adapter is
        // created.
        super.initView(savedInstanceState);
        // 保证 传进来 的 布局非空
        if (getItemLayoutId() == -1) {throw new IllegalArgumentException("item 布局id 错误");}

        // The adapter starts with no data; setNewData and addData fill it when pages arrive.
        adapter = new BaseQuickAdapter<BEAN>(getItemLayoutId(),null) {
            @Override
            protected void convert(BaseViewHolder helper, BEAN   item) {
                getViewModel().onConvert(helper, item);
            }
        };
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getViewModel().onItemClickListener(view, position, adapter.getItem(position));
            }
        });
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter parameter shadows the field, so the outer class reference is used to
                // reach the typed adapter for the item.
                getViewModel().onItemChildClickListener(adapter, view, position, AbsSingleRefreshActivity.this.adapter.getItem(position));
            }
        });

        // The view model is given the same adapter that the list displays.
        getViewModel().setAdapter(adapter);
        rv.setAdapter(adapter);
    }

    @LayoutRes
    protected abstract int getItemLayoutId();


    @Override
    protected void setNewData(List<BEAN> data) {
        adapter.setNewData(data);
    }


    @Override
    protected void addData(List<BEAN> data) {
        adapter.addData(data);
    }


}
