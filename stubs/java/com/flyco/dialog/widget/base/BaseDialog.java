// Working replacement for the FlycoDialog library: a dialog whose content view comes from
// onCreateView and which gets a last setup call, setUiBeforShow, each time it is shown.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    public abstract android.view.View onCreateView();

    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(onCreateView());
        getWindow().setLayout(windowWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Centered dialogs take 88% of the screen width. */
    protected int windowWidth() {
        return (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.88f);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
    }

    protected int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
