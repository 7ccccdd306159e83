// Working replacement for the FlycoDialog library: a full-width popup dialog whose view comes
// from onCreatePopupView.
package com.flyco.dialog.widget.popup.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.dialog.widget.base.BaseDialog;

public abstract class BasePopup<T extends BasePopup<T>> extends BaseDialog<T> {

    public BasePopup(Context context) {
        super(context);
    }

    public abstract View onCreatePopupView();

    @Override
    public View onCreateView() {
        return onCreatePopupView();
    }

    @Override
    protected int windowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
