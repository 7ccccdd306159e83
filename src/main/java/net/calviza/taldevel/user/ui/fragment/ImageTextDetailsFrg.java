/*
 * Shows one service's image-and-text details as a web page inside a WGWebView. initView reads the
 * service id from the arguments. The page is loaded only when the fragment first becomes visible,
 * by appending that id to a base URL. onDestroyView detaches the web view from its parent and
 * destroys it.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cutils.Cons;
import net.calviza.taldevel.user.ui.widget.WGWebView;
import net.calviza.taldevel.user.viewmodel.ImageTextDetailsFragVM;

public class ImageTextDetailsFrg extends BaseFragment<ImageTextDetailsFrg, ImageTextDetailsFragVM> {
    public static final String SERVICE_ID = "service_id";

    @BindView(R.id.web_view)
    WGWebView mWebView;
    int       serviceId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Keeps -1 when the SERVICE_ID argument is absent, and that -1 is then appended to the URL
        // as is.
        serviceId = getArguments().getInt(SERVICE_ID, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_text_details;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void onFirstUserVisible() {
        mWebView.loadUrl(Cons.HttpUrl.getImageTextDetails() + serviceId);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Nullable
    @Override
    public Class getViewModelClass() {
        return ImageTextDetailsFragVM.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check lets a second call do nothing, because the field is cleared below.
        // Removing the view from its parent before destroy takes it out of the layout first.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            ((ViewGroup) parent).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
