/*
 * Main screen that hosts fragment pages behind a bottom tab bar and shows one-time guide overlays
 * on top of them. initView asks the system to exempt the app from battery optimisation on Android
 * M and later, then starts the account manager. initPager builds the tabs and the pager adapter;
 * tab taps set the page and page changes set the tab, which keeps the two in step. A message
 * listener is active between onResume and onStop, and event bus messages tagged for chat, push and
 * guide display refresh the tab red point or show the overlays. Back sends the task to the
 * background instead of closing the screen when it can.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.common.frame.IView;
import com.common.frame.base.BaseAppManager;
import com.common.util.FragmentAdapter;
import com.common.util.status.StatusBarUtil;
import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.mask.MaskEnum;
import net.calviza.taldevel.cui.mask.MaskHintInterface;
import net.calviza.taldevel.cui.mask.MaskUtils;
import net.calviza.taldevel.cutils.TabEntity;
import net.calviza.taldevel.cutils.easemob.EaseMobUtil;
import net.calviza.taldevel.guide.viewmodel.TMainAtyVM;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class TMainActivity extends BaseActivity<TMainActivity, TMainAtyVM> implements IView{
    @BindView(R.id.contentPager)
    InterceptViewpager contentPager;
    @BindView(R.id.bottomTabLayout)
    CommonTabLayout bottomTabLayout;
    @BindView(R.id.mFirstBg)
    RelativeLayout mFirstBg;
    @BindView(R.id.mDeviceBg)
    RelativeLayout mDeviceBg;
    @BindView(R.id.mDeviceBgImage)
    ImageView mDeviceBgImage;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // isIgnoringBatteryOptimizations and the request action exist only from API 23, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                // startActivity throws if no activity handles the request, so a failure is only
                // logged and startup continues.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        AccountMgr.INSTANCE.startApp(this,true);


    }

    /**
     * Each array must hold at least tab_tips.length entries, or the loop indexes past its end. Tab
     * i is built from tab_tips[i] and the two icon arrays at i. The fragments and titles go to the
     * adapter as lists in the same order.
     */
    public void initPager(String[] tab_tips,int[] tab_tips_nosel,int[] tab_tips_sel,Fragment[] fragments){
        int tabSize = tab_tips.length;
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabSize; i++) {
            tabEntities.add(new TabEntity(tab_tips[i],tab_tips_nosel[i],tab_tips_sel[i]));
        }
        bottomTabLayout.setTabData(tabEntities);
        bottomTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false switches pages without the smooth scroll animation.
                contentPager.setCurrentItem(position,false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        contentPager.setNoScroll(true);
        // With the limit equal to the tab count, for example 4 tabs keeping up to 4 pages on each
        // side, every page stays created instead of being rebuilt on return.
        contentPager.setOffscreenPageLimit(tabSize);
        contentPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), Arrays.asList(fragments), Arrays.asList(tab_tips)));

    }

    /**
     * Receives page selections through the binder and mirrors them on the tab bar, the reverse of
     * the tab listener set in initPager.
     */
    @OnPageChange(R.id.contentPager)
    void pagerSelect(int position){
        bottomTabLayout.setCurrentTab(position);
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected View getStatusTargetView() {
        // No view is returned here; the status bar is set up in setStatusBar against the root view
        // instead.
        return null;
    }

    @Override
    public Class<TMainAtyVM> getViewModelClass() {
        return TMainAtyVM.class;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls return the newest intent instead of the
        // one that first started the activity.
        this.setIntent(intent);
    }
    @Override
    protected void onNeedReLogin(@Nullable String obj) {
        super.onNeedReLogin(obj);
        // After the base handling, the account manager logs out with this activity and a null
        // second argument.
        AccountMgr.INSTANCE.logout(this,null);
    }

    @Override
    public void finish() {
        super.finish();
        // The app manager is cleared only after the base finish has run.
        BaseAppManager.Instance.clear();
    }
    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForRootView(this,findById(R.id.rootView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered on every resume and removed in onStop, so messages are
        // listened for only while the screen is in use.
        EaseMobUtil.Instance.addMessageListener();
        // The view model check runs only when the account manager reports that the guide edit view
        // should show.
        if (AccountMgr.INSTANCE.isShowEditViewForGuide()){
            getViewModel().guideInfoIsOk();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        EaseMobUtil.Instance.removeMessListener();
    }
    @OnClick({R.id.mFirstBg,R.id.mDeviceBg,R.id.mDeviceBgImage})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mFirstBg:
                //服务列表显示第一次的引导图
                MaskUtils.forOnceHint(MaskEnum.Guide_First_Show_Create, new MaskHintInterface() {
                    @Override
                    public void hintThing() {
                        mFirstBg.setVisibility(View.GONE);
                    }
                });

                break;
            // The same mask key and callback serve both device views, which are hidden together,
            // so tapping either the background or the image dismisses the pair; the next case
            // repeats this for the image.
            case R.id.mDeviceBg:
                MaskUtils.forOnceHint(MaskEnum.Guide_First_Show_Device, new MaskHintInterface() {
                    @Override
                    public void hintThing() {
                        mDeviceBg.setVisibility(View.GONE);
                        mDeviceBgImage.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.mDeviceBgImage:
                MaskUtils.forOnceHint(MaskEnum.Guide_First_Show_Device, new MaskHintInterface() {
                    @Override
                    public void hintThing() {
                        mDeviceBg.setVisibility(View.GONE);
                        mDeviceBgImage.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }
    /**
     * The message text is not used; any chat message just refreshes the red point on the tab bar,
     * on the main thread.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "EaseMessage")
    public void onReceiverEaseMessage(String s){
        AccountMgr.INSTANCE.setRedPoint(bottomTabLayout);
    }
    @Subscriber(mode = ThreadMode.MAIN,tag = "PushMessage")
    public void onReveiverPushMessage(String s){
        // Push messages get the same red point refresh as chat messages.
        onReceiverEaseMessage(s);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart of the startApp call made in initView.
        AccountMgr.INSTANCE.stopApp(this);
    }
    /**
     * 显示服务列表的首次引导图
     */
    @Subscriber(tag = "First_GuideListShow")
    public void showGuideFirst(String msg) {
        mFirstBg.setVisibility(View.VISIBLE);
    }

    /**
     * 显示设备的首次引导图
     */
    @Subscriber(tag = "First_GuideDeviceShow")
    public void showGuideFirstDevice(String msg) {
        // Both device overlay views are shown together, matching how the click handler hides them
        // together.
        mDeviceBg.setVisibility(View.VISIBLE);
        mDeviceBgImage.setVisibility(View.VISIBLE);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // moveTaskToBack(false) returns false when this activity is not the task root, and only
        // then is the activity finished. Returning true consumes the back key so the default
        // handling does not also close it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!moveTaskToBack(false)) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
