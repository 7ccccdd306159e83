/*
 * Base for fragments on the ViewModel fragment. injectView binds the optional title bar against
 * the root view and routes its clicks to three replaceable actions. Loading, data, error and empty
 * states go to mVaryViewHelper when present. Page start and end are reported to Umeng under mTag,
 * and NetLifecycleMgr gets DESTROY when the view goes away.
 */
package net.calviza.taldevel.cbase;

import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.frame.AbstractViewModel;
import com.common.frame.IView;
import com.common.frame.base.ViewModelBaseFragment;
import com.common.widget.titlebar.BGATitleBar;
import com.umeng.analytics.MobclickAgent;

import ricky.oknet.lifecycle.NetLifecycleMgr;

public abstract class BaseFragment<T extends IView, R extends AbstractViewModel<T>> extends ViewModelBaseFragment<T, R>{

    @Nullable
    @BindView(net.calviza.taldevel.R.id.titlebar)
    protected BGATitleBar mTitleBar;
    Runnable leftClickAction;
    Runnable titleClickAction;
    Runnable rightClickAction;

    @Override
    protected void injectView(View rootView) {
        // Binds against rootView rather than an activity, so only views inside this fragment's
        // layout are found.
        ButterKnife.bind(this, rootView);

        if (mTitleBar != null) {
            // Clears all actions. Unlike the activity, there is no default left action, so the
            // left button does nothing until a subclass calls onTitleBarClick after this runs.
            onTitleBarClick(null,null,null);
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
    }

    /**
     * Stores the actions as given and keeps nulls; the delegate skips a null action on click.
     */
    protected void onTitleBarClick(@Nullable Runnable leftClickAction, @Nullable Runnable titleClickAction, @Nullable Runnable rightClickAction) {
        this.leftClickAction = leftClickAction;
        this.titleClickAction = titleClickAction;
        this.rightClickAction = rightClickAction;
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
        // False means no helper exists and nothing was shown.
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
        // Only a false hasData shows the empty view; true leaves the view unchanged.
        if (!hasData && mVaryViewHelper != null) {
            mVaryViewHelper.showEmptyView();
        }
    }

    @Override
    public void onDestroyView() {
        // Called before super.onDestroyView, while the fragment's view still exists.
        NetLifecycleMgr.Instance.onNetBehavior(this, NetLifecycleMgr.DESTROY);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mTag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mTag);
    }
}
