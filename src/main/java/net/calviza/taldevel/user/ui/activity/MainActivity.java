/*
 * Main screen: a bottom tab bar over a pager of fragments, plus two overlay hints. initView may
 * open the system request to exempt the app from battery optimization, then starts the account
 * manager. Given titles, icons and fragments, initPager builds the tabs and the pager. Tab taps
 * move the pager and page changes move the tab bar, which keeps the two in step. Event bus
 * messages refresh the red point and show the hint overlays. The message listener from EaseMobUtil
 * is added in onResume and removed in onStop, and the back key sends the task to the background
 * instead of just closing the screen.
 */
package net.calviza.taldevel.user.ui.activity;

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
import net.calviza.taldevel.user.viewmodel.MainAtyVM;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<MainActivity, MainAtyVM> implements IView {
    @BindView(R.id.contentPager)
    InterceptViewpager contentPager;

    @BindView(R.id.bottomTabLayout)
    CommonTabLayout bottomTabLayout;

    @BindView(R.id.mDeviceBg)
    RelativeLayout mDeviceBg;

    @BindView(R.id.mDeviceBgImage)
    ImageView mDeviceBgImage;

    @BindView(R.id.mUserFirstBg)
    RelativeLayout mUserFirstBg;

    @BindView(R.id.mUserFirstBgImage)
    ImageView mUserFirstBgImage;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //申请忽略电池优化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The battery-optimization check exists only from API 23 (M), so older versions skip
            // the whole block. The system request screen opens only when the app is not already
            // exempt.
            String mPackName = getPackageName();
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(mPackName);
            if (!isIgnoring) {
                // The try/catch lets initView continue if starting the request fails, for example
                // when no activity on the device handles that action.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + mPackName));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // This runs after the battery check whether or not the request screen was opened.
        AccountMgr.INSTANCE.startApp(this, true);
    }

    /**
     * @desc 初始化首页viewpager
     */
    public void initPager(String[] mTabTitles, int[] mTabSelectedIcons, int[] mTabUnselectedIcons, Fragment[] fragments) {
        // All three arrays are read at the same index. Both icon arrays must therefore be at least
        // as long as mTabTitles; for example, three titles with two selected icons throws
        // ArrayIndexOutOfBoundsException at i = 2.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < mTabTitles.length; i++) {
            tabEntities.add(new TabEntity(mTabTitles[i], mTabSelectedIcons[i], mTabUnselectedIcons[i]));
        }
        bottomTabLayout.setTabData(tabEntities);
        bottomTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false switches pages without the smooth scroll animation.
                contentPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        contentPager.setNoScroll(true);
        // Setting the offscreen limit to the fragment count keeps every page's fragment alive once
        // it is created, so switching tabs does not rebuild it.
        contentPager.setOffscreenPageLimit(fragments.length);
        contentPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), Arrays.asList(fragments), Arrays.asList(mTabTitles)));
    }

    /*
     *@param position
     *切换到指定的fragment
     */
    @OnPageChange(R.id.contentPager)
    void pagerSelect(int position) {
        // Called by the pager's page listener. Because a tab tap also changes the page, this fires
        // after onTabSelect too, and setting the tab that is already current does no harm.
        bottomTabLayout.setCurrentTab(position);
    }


    /*
     *是否加入EB总线来订阅事件
     */
    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    public Class<MainAtyVM> getViewModelClass() {
        return MainAtyVM.class;
    }

    @OnClick({R.id.mDeviceBg, R.id.mDeviceBgImage, R.id.mUserFirstBg, R.id.mUserFirstBgImage})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mUserFirstBg://用户首次提示
                // Both first-use views hide the same pair of views. The hiding code is handed to
                // MaskUtils.forOnceHint as hintThing under the User_First_Show key.
                MaskUtils.forOnceHint(MaskEnum.User_First_Show, new MaskHintInterface() {
                    @Override
                    public void hintThing() {
                        mUserFirstBg.setVisibility(View.GONE);
                        mUserFirstBgImage.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.mUserFirstBgImage://用户首次提示
                MaskUtils.forOnceHint(MaskEnum.User_First_Show, new MaskHintInterface() {
                    @Override
                    public void hintThing() {
                        mUserFirstBg.setVisibility(View.GONE);
                        mUserFirstBgImage.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.mDeviceBg://遮罩蒙版提示
                // The device-hint views follow the same pattern under the separate
                // User_First_Show_Device key, so the two hints are handled independently.
                MaskUtils.forOnceHint(MaskEnum.User_First_Show_Device, new MaskHintInterface() {
                    @Override
                    public void hintThing() {
                        mDeviceBg.setVisibility(View.GONE);
                        mDeviceBgImage.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.mDeviceBgImage://遮罩蒙版提示
                MaskUtils.forOnceHint(MaskEnum.User_First_Show_Device, new MaskHintInterface() {
                    @Override
                    public void hintThing() {
                        mDeviceBg.setVisibility(View.GONE);
                        mDeviceBgImage.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 需要重新登录时退出登录
     */
    @Override
    protected void onNeedReLogin(@Nullable String msg) {
        super.onNeedReLogin(msg);
        // After the base handling, the user is logged out through AccountMgr; the message itself
        // is not used here.
        AccountMgr.INSTANCE.logout(this, null);
    }

    /**
     * @desc 保存新的Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new Intent makes later getIntent calls return the latest launch data instead
        // of the Intent the activity was first created with.
        setIntent(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // BaseAppManager is cleared each time this screen finishes, including when the back key
        // falls through to finish.
        BaseAppManager.Instance.clear();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForRootView(this, findById(R.id.rootView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added when the screen becomes active and removed in onStop, so messages
        // are listened for only while the screen is in use.
        EaseMobUtil.Instance.addMessageListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        EaseMobUtil.Instance.removeMessListener();
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    /**
     * 收到消息后更新红点
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "EaseMessage")
    public void onReceiverEaseMessage(String easeMessageCount) {
        // Runs on the main thread as its annotation requires, which matters because setRedPoint
        // receives the tab layout. The count string is not read.
        AccountMgr.INSTANCE.setRedPoint(bottomTabLayout);
    }

    /**
     * 收到推送消息后更新红点
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PushMessage")
    public void onReveiverPushMessage(String easeMessageCount) {
        // Push messages reuse the handler for chat messages, so both paths update the red point in
        // the same way.
        onReceiverEaseMessage(easeMessageCount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopApp is paired with the startApp call in initView.
        AccountMgr.INSTANCE.stopApp(this);
    }

    /**
     * 显示设备遮罩提示
     */
    @Subscriber(tag = "First_UserDeviceShow")
    public void showFirst_UserDeviceShow(String messageCount) {
        // Shows both parts of the device hint together, so the click handler above can hide them
        // as a pair.
        mDeviceBg.setVisibility(View.VISIBLE);
        mDeviceBgImage.setVisibility(View.VISIBLE);
    }


    /**
     * 显示用户首次遮罩提示
     */
    @Subscriber(tag = "First_UserFirstShow")
    public void showFirst_UserFirstShow(String messageCount) {
        mUserFirstBg.setVisibility(View.VISIBLE);
        mUserFirstBgImage.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // moveTaskToBack(false) moves the task only when this activity is the root of its
            // task. When it returns false, the screen finishes instead. Returning true consumes
            // the key so the default back handling does not also run.
            if (!moveTaskToBack(false))
                finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
