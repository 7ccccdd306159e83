package com.common.frame;

import android.support.annotation.NonNull;

/**
 * Base of all view models. The screen creates it from getViewModelClass() with the no-argument
 * constructor, binds itself once its layout is ready and drops the binding when it is destroyed,
 * so getView() is null for callbacks that arrive later.
 */
public abstract class AbstractViewModel<T extends IView> {

    private T view;

    public AbstractViewModel() {
    }

    /**
     * Called after the screen's layout is set and before its initView. Subclasses call super first.
     */
    public void onBindView(@NonNull T view) {
        this.view = view;
    }

    /**
     * Called when the screen (or a fragment's view) is destroyed.
     */
    public void onDropView() {
        view = null;
    }

    public T getView() {
        return view;
    }
}
