/*
 * View model base for AbsSingleRefreshFragment. Subclasses must draw each item in onConvert, and
 * may override the two click hooks. These hooks do nothing by default and receive the clicked item
 * with its position.
 */
package net.calviza.taldevel.cui.refresh.vm;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.cui.refresh.base.IRefreshView;

/**
 * 模板绘制item view
 */
public abstract class AbsSingleRefreshVM<T extends IRefreshView, BEAN> extends AbstractViewModel<T> {

  protected BaseQuickAdapter<BEAN> adapter;

  public abstract void onConvert(BaseViewHolder baseViewHolder, BEAN Bean);

  public void onItemClickListener(View view, int position, BEAN item) {

  }

  public void onItemChildClickListener(BaseQuickAdapter adapter, View view, int position, BEAN item) {

  }

  public BaseQuickAdapter<BEAN> getAdapter() {
    return adapter;
  }

  public void setAdapter(BaseQuickAdapter<BEAN> adapter) {
    this.adapter = adapter;
  }
}
