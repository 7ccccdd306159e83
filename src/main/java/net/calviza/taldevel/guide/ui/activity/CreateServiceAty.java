/*
 * Presents three service kinds, and on a tap logs an analytics event, opens the matching creation
 * screen and closes itself. During view setup it hands MaskUtils a one-time guide mask callback
 * whose judge answers false and whose action opens CreatePortraitAty. Whether that action runs is
 * decided inside MaskUtils.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;

import com.common.frame.IView;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.CreatePortraitAty;
import net.calviza.taldevel.cui.mask.MaskEnum;
import net.calviza.taldevel.cui.mask.MaskShowInterface;
import net.calviza.taldevel.cui.mask.MaskUtils;
import net.calviza.taldevel.guide.viewmodel.CreateServiceAtyVM;

public class CreateServiceAty extends BaseActivity<CreateServiceAty, CreateServiceAtyVM> implements IView {
    /**
     * No extras are read, because the screen needs no input.
     */
    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MaskUtils.forOnceShow(MaskEnum.GUIDE_SUGGEST, new MaskShowInterface() {
            @Override
            public boolean maskShowJudge() {
                return false;
            }

            @Override
            public void showSomeThing() {
                readyGo(CreatePortraitAty.class);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createservice;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CreateServiceAtyVM> getViewModelClass() {
        return CreateServiceAtyVM.class;
    }

    /**
     * These ids must match the three views the binder wires, so a new button needs an id here and
     * a case below.
     */
    @OnClick({R.id.mSpace, R.id.mAir, R.id.mCar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mSpace:
                MobclickAgent.onEvent(mContext, "ac040601");
                readyGo(CreateSpecialAty.class);
                // Finishing after the launch removes this chooser from the back stack, so leaving
                // the new screen does not return here; an id with no case does nothing.
                CreateServiceAty.this.finish();
                break;
            case R.id.mCar:
                MobclickAgent.onEvent(mContext, "ac040602");
                readyGo(CreateCharteredAty.class);
                CreateServiceAty.this.finish();
                break;
            case R.id.mAir:
                MobclickAgent.onEvent(mContext, "ac040603");
                readyGo(CreateAirPortAty.class);
                CreateServiceAty.this.finish();
                break;
        }
    }
}
