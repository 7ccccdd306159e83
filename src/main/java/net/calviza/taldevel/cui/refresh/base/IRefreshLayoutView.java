/*
 * Contract between a refreshable screen and its refresh layout: which gestures it supports, plus
 * the callbacks for a full reload, for the next page and for ending the animations.
 */
package net.calviza.taldevel.cui.refresh.base;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>description：接口规范 ：
 */

public interface IRefreshLayoutView {


    @IntDef(value = {REFRESH, LOAD_MORE,REFRESH_LOADMORE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {}

    int REFRESH = 0;
    int LOAD_MORE = 1;
    int REFRESH_LOADMORE = 2;

    @ViewType
    int getViewType();


    void onRefreshOrInit();


    void onLoadMore();

    void resetRefreshLayout();

}
