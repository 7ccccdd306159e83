/*
 * Applies a loaded page to the list. A non-empty page replaces or extends the data and decides
 * whether another page may exist. An empty or null page turns load-more off and shows the empty
 * state.
 */
package net.calviza.taldevel.cui.refresh.base.activity;

import com.common.frame.AbstractViewModel;
import com.common.frame.IView;

import java.util.List;

import net.calviza.taldevel.cui.refresh.base.IRefreshView;

public abstract class AbsCommonRefreshActivity<T extends IView, R extends AbstractViewModel<T>,BEAN> extends AbsMixRefreshActivity<T, R> implements IRefreshView<BEAN> {

    static final int DEFAULT_LOAD_ITEM_COUNT = 5;

    @Override
    public void setData(List<BEAN> data, boolean isLoadMore) {
        if (data != null && data.size() > 0) {
            if (!isLoadMore) {
                setNewData(data);
            } else {
                addData(data);
            }
            showDataView();
            // A page size of zero falls back to five. With a page size of 5, a page of 5 items
            // keeps load-more on, while a page of 3 items turns it off.
            int pageSize = getLoadItemCount() == 0 ? DEFAULT_LOAD_ITEM_COUNT : getLoadItemCount();
            setLoadMoreEnable(data.size() >= pageSize);
            setHasLoadData(true);
        } else {
            setLoadMoreEnable(false);
            showEmptyView();
        }

    }


    protected abstract void setNewData(List<BEAN> data);

    protected abstract void addData(List<BEAN> data);

    protected abstract int getLoadItemCount();

}
