/*
 * A view that receives a page of items, either replacing or appending them.
 */
package net.calviza.taldevel.cui.refresh.base;

import com.common.frame.IView;

import java.util.List;

public interface IRefreshView<T> extends IView {
    void setData(List<T> data, boolean isLoadMore);
}
