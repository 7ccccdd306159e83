package com.common.frame.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.frame.AbstractViewModel;
import com.common.frame.IView;
import com.common.permission.PermissionsManager;
import com.common.varyview.CustomerElement;
import com.common.varyview.VaryViewHelper;

import org.simple.eventbus.EventBus;

/**
 * Fragment base of the view-model frame. Once the view is created it runs injectView, sets up the
 * vary view over getStatusTargetView, creates the view model and binds it, then calls initView.
 * The view model lives as long as the fragment's view.
 *
 * Visibility callbacks: onFirstUserVisible the first time the page is resumed while visible to
 * the user (for a ViewPager page, the first time it is selected), onUserVisible on every later
 * return (page selected again, or the screen resumed), onUserInvisible when it stops being
 * visible.
 */
public abstract class ViewModelBaseFragment<T extends IView, R extends AbstractViewModel<T>> extends Fragment implements IView {

    protected Context mContext;
    /**
     * Key for page statistics.
     */
    protected String mTag = getClass().getSimpleName();
    /**
     * Null when getStatusTargetView returns null.
     */
    protected VaryViewHelper mVaryViewHelper;
    private R viewModel;
    private View rootView;
    private boolean firstVisible = true;
    private boolean userVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectView(view);

        View target = getStatusTargetView();
        if (target != null) {
            mVaryViewHelper = new VaryViewHelper(target, onVaryViewElement(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryListener();
                }
            });
        }

        Class<R> viewModelClass = getViewModelClass();
        if (viewModelClass != null) {
            viewModel = ViewModelBaseActivity.createViewModel(viewModelClass);
            viewModel.onBindView((T) this);
        }
        // Subscribers read the view model, so events come in only while the view and its model live.
        if (isBusAvailable()) {
            EventBus.getDefault().register(this);
        }

        initView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchInvisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isResumed()) {
            return;
        }
        if (isVisibleToUser) {
            dispatchVisible();
        } else {
            dispatchInvisible();
        }
    }

    private void dispatchVisible() {
        if (userVisible) {
            return;
        }
        userVisible = true;
        if (firstVisible) {
            firstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    private void dispatchInvisible() {
        if (!userVisible) {
            return;
        }
        userVisible = false;
        onUserInvisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isBusAvailable()) {
            EventBus.getDefault().unregister(this);
        }
        if (viewModel != null) {
            viewModel.onDropView();
            viewModel = null;
        }
        mVaryViewHelper = null;
        rootView = null;
        firstVisible = true;
        userVisible = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Binds views from the freshly inflated root, before anything else uses them.
     */
    protected void injectView(View rootView) {
    }

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * The view that the loading, error and empty views replace; null for none.
     */
    protected abstract View getStatusTargetView();

    /**
     * The view model to create, or null for a page without one.
     */
    @Nullable
    public abstract Class<R> getViewModelClass();

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    public R getViewModel() {
        return viewModel;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Return true to receive event bus events while the view and its view model live.
     */
    protected boolean isBusAvailable() {
        return false;
    }

    /**
     * Texts and images for the error and empty views; null for the defaults.
     */
    @Nullable
    protected CustomerElement onVaryViewElement() {
        return null;
    }

    /**
     * Called when the error view is tapped.
     */
    protected void onRetryListener() {
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, @Nullable Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Sets a click listener that drops a click coming within a second of the last one, so a
     * double tap opens one screen.
     */
    protected void setOnNoRepeatClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(new NoRepeatClickListener(listener));
    }
}
