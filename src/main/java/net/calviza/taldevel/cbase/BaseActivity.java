/*
 * Base for screens built on the ViewModel activity. setContentView binds the optional title bar
 * and back views, routes title bar clicks to three replaceable actions, and makes the back views
 * finish the screen. The loading, data, error and empty states go to mVaryViewHelper when it
 * exists. Lifecycle hooks report session time to Umeng and send DESTROY to NetLifecycleMgr for
 * this activity.
 */
package net.calviza.taldevel.cbase;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.frame.AbstractViewModel;
import com.common.frame.IView;
import com.common.frame.base.ViewModelBaseActivity;
import com.common.util.status.StatusBarUtil;
import com.common.widget.titlebar.BGATitleBar;
import com.umeng.analytics.MobclickAgent;

import org.simple.eventbus.Subscriber;

import ricky.oknet.lifecycle.NetLifecycleMgr;

public abstract class BaseActivity<T extends IView, R extends AbstractViewModel<T>> extends ViewModelBaseActivity<T, R> {

    /**
     * Left arrow and back view; null when the layout lacks them, and clicking either one finishes
     * the activity.
     */
    @Nullable
    @BindView(net.calviza.taldevel.R.id.headLeftImage)
    View arrow;
    @Nullable
    @BindView(net.calviza.taldevel.R.id.mBack)
    View mBack;
    @Nullable
    @BindView(net.calviza.taldevel.R.id.titlebar)
    protected BGATitleBar mTitleBar;
    /**
     * Read at click time, so onTitleBarClick can swap them after the delegate is set.
     */
    Runnable leftClickAction;
    Runnable titleClickAction;
    Runnable rightClickAction;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        // Binding must follow super.setContentView, because the views are looked up in the layout
        // just inflated.
        ButterKnife.bind(this);

        if (mTitleBar != null) {
            // Resets all three actions to their defaults, so a subclass must call onTitleBarClick
            // after setContentView or its setup is overwritten.
            onTitleBarClick(null, null, null);
            mTitleBar.setDelegate(new BGATitleBar.SimpleDelegate() {
                @Override
                public void onClickRightCtv() {
                    if (rightClickAction != null) {
                        rightClickAction.run();
                    }
                }

                @Override
                public void onClickTitleCtv() {
                    if (titleClickAction != null) {
                        titleClickAction.run();
                    }
                }

                @Override
                public void onClickLeftCtv() {
                    if (leftClickAction != null) {
                        leftClickAction.run();
                    }
                }
            });
        }
        //处理标题栏默认行为:默认关闭activity
        if (arrow != null) {
            // These listeners call finish directly and do not go through leftClickAction.
            arrow.setOnClickListener(createBackClickListener());
        }
        if (mBack != null) {
            mBack.setOnClickListener(createBackClickListener());
        }
    }

    protected void onTitleBarClick(Runnable leftClickAction, @Nullable Runnable titleClickAction, @Nullable Runnable rightClickAction) {
        // A null left action becomes finish(), guarded so an activity already finishing is not
        // finished again. Null title and right actions make those clicks do nothing.
        this.leftClickAction = leftClickAction == null ? new Runnable() {
            @Override
            public void run() {
                if (!isFinishing())
                    finish();
            }
        } : leftClickAction;
        this.titleClickAction = titleClickAction;
        this.rightClickAction = rightClickAction;
    }

    @NonNull
    private View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    @Override
    public void showLoadingView() {
        if (mVaryViewHelper != null) {
            mVaryViewHelper.showLoadingView();
        }
    }


    @Override
    public void showDataView() {
        if (mVaryViewHelper != null) {
            mVaryViewHelper.showDataView();
        }
    }


    @Override
    public boolean showErrorView(String toast) {
        // Returns false when there is no helper, so the caller knows no error view was shown.
        if (mVaryViewHelper != null) {
            mVaryViewHelper.showErrorView(toast);
            return true;
        }
        return false;
    }


    @Override
    public boolean showErrorView(int status, String toast) {
        // status is ignored.
        return showErrorView(toast);
    }


    @Override
    public void showEmptyView() {
        if (mVaryViewHelper != null) {
            mVaryViewHelper.showEmptyView();
        }
    }

    @Override
    public void showEmptyView(boolean hasData) {
        // hasData true does nothing; it does not switch to the data view.
        if (!hasData && mVaryViewHelper != null) {
            mVaryViewHelper.showEmptyView();
        }
    }

    /**
     * Empty here, so the re-login event has no effect unless a subclass overrides this method.
     */
    @Subscriber(tag = "token_error_need_reLogin")
    protected void onNeedReLogin(@Nullable String msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and sends DESTROY to NetLifecycleMgr for this activity.
        stopNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);    // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void stopNet() {
        NetLifecycleMgr.Instance.onNetBehavior(this, NetLifecycleMgr.DESTROY);
    }

    @Override
    protected void setStatusBar() {
        // Fixed status bar colour with alpha 0.
        StatusBarUtil.setColor(this, Color.parseColor("#00b5ff"), 0);
    }
}
