package com.common.frame.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.common.frame.AbstractViewModel;
import com.common.frame.IView;
import com.common.permission.PermissionsManager;
import com.common.varyview.CustomerElement;
import com.common.varyview.VaryViewHelper;

import org.simple.eventbus.EventBus;

/**
 * Activity base of the view-model frame. onCreate runs, in order: setContentView(getLayoutId()),
 * getBundleExtras (only when the intent has extras), setStatusBar, the vary view over
 * getStatusTargetView, event bus registration when isBusAvailable, creation of the view model from
 * getViewModelClass and its onBindView(this), and finally initView.
 */
public abstract class ViewModelBaseActivity<T extends IView, R extends AbstractViewModel<T>> extends AppCompatActivity implements IView {

    protected Context mContext;
    /**
     * Null when getStatusTargetView returns null.
     */
    protected VaryViewHelper mVaryViewHelper;
    private R viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        BaseAppManager.Instance.addActivity(this);

        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }

        setStatusBar();

        View target = getStatusTargetView();
        if (target != null) {
            mVaryViewHelper = new VaryViewHelper(target, onVaryViewElement(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryListener();
                }
            });
        }

        if (isBusAvailable()) {
            EventBus.getDefault().register(this);
        }

        Class<R> viewModelClass = getViewModelClass();
        if (viewModelClass != null) {
            viewModel = createViewModel(viewModelClass);
            viewModel.onBindView((T) this);
        }

        initView(savedInstanceState);
    }

    static <R> R createViewModel(Class<R> viewModelClass) {
        try {
            return viewModelClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create view model " + viewModelClass.getName(), e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            viewModel.onDropView();
        }
        if (isBusAvailable()) {
            EventBus.getDefault().unregister(this);
        }
        BaseAppManager.Instance.removeActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Called after the layout is set, with the launching intent's extras.
     */
    protected abstract void getBundleExtras(@NonNull Bundle extras);

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * The view that the loading, error and empty views replace; null for none.
     */
    protected abstract View getStatusTargetView();

    /**
     * The view model to create, or null for a screen without one.
     */
    public abstract Class<R> getViewModelClass();

    public R getViewModel() {
        return viewModel;
    }

    /**
     * Return true to receive event bus events between onCreate and onDestroy.
     */
    protected boolean isBusAvailable() {
        return false;
    }

    /**
     * Styles the status bar once the layout is set.
     */
    protected void setStatusBar() {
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
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    public void readyGoThenKill(Class<?> clazz, @Nullable Bundle bundle) {
        readyGo(clazz, bundle);
        finish();
    }

    public void readyGoForResult(Class<?> clazz, int requestCode) {
        readyGoForResult(clazz, requestCode, null);
    }

    public void readyGoForResult(Class<?> clazz, int requestCode, @Nullable Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected <V extends View> V findById(int id) {
        return (V) findViewById(id);
    }

    /**
     * Sets a click listener that drops a click coming within a second of the last one, so a
     * double tap opens one screen.
     */
    protected void setOnNoRepeatClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(new NoRepeatClickListener(listener));
    }
}
