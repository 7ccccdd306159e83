/*
 * Feeds each fetched page of BEAN items into the list through subclass hooks. A null or empty page
 * shows the empty view; any other page marks data as loaded.
 */
package net.calviza.taldevel.cui.refresh.base.fragment;

import com.common.frame.AbstractViewModel;
import com.common.frame.IView;

import java.util.List;

import net.calviza.taldevel.cui.refresh.base.IRefreshView;

public abstract class AbsCommonRefreshFragment<T extends IView, R extends AbstractViewModel<T>, BEAN> extends AbsMixRefreshFragment<T, R> implements IRefreshView<BEAN> {

  static final int DEFAULT_LOAD_COUNT = 5;

  @Override
  public void setData(List<BEAN> list, boolean isLoadMore) {
    if (null == list || list.size() <= 0) {
      showEmptyView();
    } else {
      if (!isLoadMore) {
        setNewData(list);
      } else {
        addData(list);
      }
      showDataView();
      // A full page turns load-more on. When getLoadItemCount() is 0 the page size is 5, so 5
      // items enable it and 4 disable it.
      if (list.size() >= (getLoadItemCount() == 0 ? DEFAULT_LOAD_COUNT : getLoadItemCount())) {
        setLoadMoreEnable(true);
      } else {
        setLoadMoreEnable(false);
      }
      setHasLoadData(true);
    }
  }

  protected abstract void setNewData(List<BEAN> list);

  protected abstract void addData(List<BEAN> list);

  protected abstract int getLoadItemCount();
}
