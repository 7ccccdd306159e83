/*
 * List fragment for one item type. It uses a fixed RecyclerView layout and builds a
 * BaseQuickAdapter for the subclass's item layout. Item drawing and both kinds of click go to the
 * view model, which receives the clicked BEAN looked up from the adapter. setNewData and addData
 * hand each page straight to the adapter.
 */
package net.calviza.taldevel.cui.refresh.base.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.calviza.taldevel.cui.refresh.base.IRefreshView;
import net.calviza.taldevel.cui.refresh.vm.AbsSingleRefreshVM;

public abstract class AbsSingleRefreshFragment<VM extends AbsSingleRefreshVM<IRefreshView, BEAN>, BEAN> extends AbsCommonRefreshFragment<IRefreshView, VM, BEAN> {

  protected BaseQuickAdapter<BEAN> adapter;

  @Override
  protected int getLayoutId() {
    return net.calviza.taldevel.R.layout.item_rv_normal;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    // The adapter is created only after this call, so initViewForImpl, which super.initView runs,
    // cannot use it yet.
    super.initView(savedInstanceState);
    if (getItemLayoutId() == -1) {
      throw new IllegalArgumentException("item 布局id 错误");
    }
    // The adapter starts with no data; items arrive through setNewData and addData.
    adapter = new BaseQuickAdapter<BEAN>(getItemLayoutId(), null) {
      @Override
      protected void convert(BaseViewHolder helper, BEAN item) {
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
        // The parameter named adapter hides the field, so the outer instance is named explicitly
        // to look up the item.
        getViewModel().onItemChildClickListener(adapter, view, position, AbsSingleRefreshFragment.this.adapter.getItem(position));
      }
    });
    rv.setAdapter(adapter);
  }

  @LayoutRes
  protected abstract int getItemLayoutId();

  @Override
  protected void setNewData(List<BEAN> list) {
    adapter.setNewData(list);
  }

  @Override
  protected void addData(List<BEAN> list) {
    adapter.addData(list);
  }
}
