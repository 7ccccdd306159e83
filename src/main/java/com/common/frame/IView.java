package com.common.frame;

/**
 * What a view model may ask of its screen: switch between the loading, data, error and empty
 * states.
 */
public interface IView {

    void showLoadingView();

    void showDataView();

    /**
     * Returns true when the error was shown on screen, so the caller need not report it again.
     */
    boolean showErrorView(String msg);

    boolean showErrorView(int status, String msg);

    void showEmptyView();

    /**
     * hasData true keeps the current screen; false shows the empty view.
     */
    void showEmptyView(boolean hasData);
}
