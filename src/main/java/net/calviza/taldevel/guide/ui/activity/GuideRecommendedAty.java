/*
 * A page that invites friends to join, with a back button and a share button. Clicks arrive
 * through onClick from the view binder. share logs an analytics event, builds the share content
 * and keeps a ShareDialog so onActivityResult can pass later results to it.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;

import com.common.frame.IView;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.share.ShareBean;
import net.calviza.taldevel.cui.share.ShareDialog;
import net.calviza.taldevel.guide.viewmodel.GuideRecommendedAtyVM;

/**
 * 推荐朋友
 */
public class GuideRecommendedAty extends BaseActivity<GuideRecommendedAty, GuideRecommendedAtyVM> implements IView {


    /**
     * 获取从别的页面传过来的参数
     *
     * @param extras 非空
     */
    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    public Class<GuideRecommendedAtyVM> getViewModelClass() {
        return GuideRecommendedAtyVM.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_recommende;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }


    @OnClick({R.id.mBtn, R.id.mBack})
    public void onClick(View view) {
        // Branches on the view id; ids other than mBack and mBtn are ignored.
        switch (view.getId()) {
            case R.id.mBack:
                finish();
                break;
            case R.id.mBtn:
                share();
                break;
        }
    }

    /**
     * 开始分享组件
     */
    private ShareDialog shareDialog;

    // 分享
    public void share() {
        // Records the analytics event on every tap of the share button, before any content is
        // built.
        MobclickAgent.onEvent(mContext, "ac050201");
        ShareBean shareBean = new ShareBean();
        shareBean.title = "百万现金招募走走君!";
        shareBean.content = "加入旅行家，变身走走君，为出境游用户创建独一无二的特色地接服务，一起去挖金！";
        shareBean.ImageUrl = "http://static1.travelapp.example/coupon/share1.png";
        // Each call builds a new dialog and replaces any dialog kept from an earlier call.
        shareDialog = new ShareDialog(mContext, shareBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so the base activity still handles each result before the dialog sees
        // it.
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the dialog created by the latest share() call, if there is one.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
