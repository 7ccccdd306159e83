/*
 * Shows a connected device's public-network status and lets the user toggle the public network and
 * clear the traffic counter. Status arrives as NetInfo events on the "net_info" bus tag, and
 * updateNetInfo then refreshes traffic, online count, signal and the toggle button before
 * replacing the loading view with the data view. Tapping the toggle sends a switch request through
 * the shared socket. That request's loading callback shows a progress dialog and schedules a
 * 60-second failure check, which a net_info event with a changed state or onDestroy cancels.
 * netState is shared by event handling, the progress text and the button state.
 */
package net.calviza.taldevel.gosmart.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.L;
import com.common.util.ToastUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.gosmart.event.NetInfo;
import net.calviza.taldevel.gosmart.net.socket.GoSmartSocket;
import net.calviza.taldevel.gosmart.ui.dialog.GoProgressDialog;
import net.calviza.taldevel.gosmart.viewmodel.GoNetManagerAtyVM;

import org.simple.eventbus.Subscriber;

/**
 * 网络管理Activity
 */
public class GoNetManagerActivity extends BaseActivity<GoNetManagerActivity, GoNetManagerAtyVM> implements IView {

    /**
     * Last state reported by net_info; holds Java's default 0 until the first event, and is
     * compared with NetInfo.OPEN and NetInfo.CLOSE.
     */
    int netState;//0:开启 1：关闭
    @BindView(R.id.signalLevel_value)
    TextView signalLevelValue;
    @BindView(R.id.ratingBar_signal_value)
    RatingBar mRatingBar;
    @BindView(R.id.online_count)
    TextView onlineCount;
    @BindView(R.id.tv_flow)
    TextView mFlow;
    @BindView(R.id.one_key_net)
    Button mOneKey;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rl_root)
    RelativeLayout mRoot;
    @BindView(R.id.tv_signal_desc)
    TextView mSignalDesc;
    @BindView(R.id.tv_flow_desc)
    TextView mFlowDesc;
    /**
     * Created lazily by the switch request and reused afterwards; the failure runnable nulls it
     * after dismissing it, and treats null as nothing left to report.
     */
    GoProgressDialog progressDialog;

    /**
     * Bound to the looper of the thread that builds the activity, so the delayed failure check
     * runs on that thread and may touch dialogs.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Runs 60 seconds after a switch request starts unless a state change or onDestroy removes it;
     * it replaces the progress dialog with a failure dialog whose retry button sends the switch
     * again.
     */
    private Runnable netOpenFailRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
                final MaterialDialog dialog = new MaterialDialog(mContext);
                dialog.title("公网开启失败").content("1.硬件没有插入sim卡；\n2.硬件已插入sim卡，但没有设置APN或选择运营商，可到我的设备中设置；").titleTextSize(15).btnText("重试", "知道了");
                dialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                // Retry goes through switchNetwork, which shows progress again and
                                // reschedules this runnable.
                                switchNetwork();
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        }
                );
                dialog.show();
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.net_manage_layout;
    }

    @Override
    protected View getStatusTargetView() {
        return mRoot;
    }

    @Override
    public Class<GoNetManagerAtyVM> getViewModelClass() {
        return GoNetManagerAtyVM.class;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The loading view stays until the first net_info event reaches showDataView.
        showLoadingView();
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Subscriber(tag = "net_info")
    private void updateNetInfo(NetInfo netInfo) {//网络信息更新
        // A changed state means the pending switch took effect, so the progress dialog closes and
        // the failure check is cancelled; an unchanged state leaves both running.
        if (netInfo.netState != this.netState) {
            this.netState = netInfo.netState;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            handler.removeCallbacks(netOpenFailRunnable);
        }

        //设置流量
        updateFlowText(netInfo);

        //设置在线人数
        onlineCount.setText(String.format("%s人", netInfo.onlinePeople));

        //设置信号强度
        mRatingBar.setRating(netInfo.signalLevel);
        // The view model writes the signal description and value text for this level.
        getViewModel().setSingleStrength(mSignalDesc,signalLevelValue,netInfo.signalLevel);

        //设置开公网
        updateOneKeyButton();

        showDataView();

    }

    /**
     * Picks a unit by treating the counter as kilobytes and prints one decimal: 1536 is above 1024
     * but not above 1048576, so it shows the megabyte label and 1.5; exactly 1024 stays in
     * kilobytes as 1024.0.
     */
    private void updateFlowText(NetInfo netInfo) {
        if (netInfo.flowCount > 1024 * 1024) { // 1G = 1024*1024KB
            mFlowDesc.setText(R.string.df_usage_G);
            mFlow.setText(String.format("%.1f", (float) netInfo.flowCount / (1024 * 1024)));
        } else if (netInfo.flowCount > 1024) { //1M = 1024KB
            mFlowDesc.setText(R.string.df_usage_M);
            mFlow.setText(String.format("%.1f", (float) netInfo.flowCount / 1024));
        } else {
            mFlowDesc.setText(R.string.df_usage_K);
            mFlow.setText(String.format("%.1f", (float) netInfo.flowCount));
        }
    }

    /**
     * Posted by the broadcast service when a clear-traffic response reports OK; the display is
     * reset at once, and the next net_info event overwrites it via updateFlowText.
     */
    @Subscriber(tag = "flow_clear")
    private void flowClear(String msg) {
        L.e("flowClear-->", msg);
        mFlow.setText("0.0");
        ToastUtils.showToast(mContext, "清空流量成功！");
    }

    @OnClick({R.id.one_key_net, R.id.btn_flow_clear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_key_net://公网
                switchNetwork();
                break;
            case R.id.btn_flow_clear://清空
                // Sends the view model's clear request on the shared socket; both loading
                // callbacks post empty runnables, so nothing is shown and the result arrives only
                // as a "flow_clear" event.
                GoSmartSocket.getInstance().addSyncSocketRequest(getViewModel().flowClear(), new GoSmartSocket.Task.Callback() {
                    @Override
                    public void showLoadingView() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void hideLoadingView() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * Progress and the failure timer start from the request's showLoadingView callback, posted
     * through runOnUiThread so the dialog work runs on the UI thread whichever thread calls back;
     * hideLoadingView does nothing, so completion is seen only as a changed net_info state.
     */
    private void switchNetwork() {
        GoSmartSocket.getInstance().addSyncSocketRequest(getViewModel().switchNetwork(), new GoSmartSocket.Task.Callback() {
            @Override
            public void showLoadingView() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog == null) {
                            progressDialog = new GoProgressDialog(GoNetManagerActivity.this, false, false);
                        }
                        // Text follows the state before the switch: while OPEN it announces
                        // closing, otherwise opening.
                        progressDialog.setProgressText(netState == NetInfo.OPEN ? "一键关公网中...\n因网络环境影响，预计1分钟内，请耐心等待." : "一键开公网中...\n因网络环境影响，预计1分钟内，请耐心等待.");
                        progressDialog.show();
                        //60秒后判断开启失败
                        handler.postDelayed(netOpenFailRunnable, 60 * 1000);
                    }
                });
            }

            @Override
            public void hideLoadingView() {

            }
        });
    }


    /**
     * 获取当前网络状态
     */
    public int getCurrentNetState() {
        L.e("getCurrentNetState-->",netState+"");
        return netState;
    }

    @Override
    public void onDestroy() {
        // Removes the pending failure check so it cannot build a dialog for a destroyed activity.
        handler.removeCallbacks(netOpenFailRunnable);
        super.onDestroy();
    }

    /**
     * Any state other than OPEN or CLOSE leaves the button as it was.
     */
    private void updateOneKeyButton() {
        if (this.netState == NetInfo.OPEN) {
            mOneKey.setBackgroundResource(R.drawable.bg_btn_red_rectangle);
            mOneKey.setText("一键关公网");
        } else if (this.netState == NetInfo.CLOSE) {
            mOneKey.setBackgroundResource(R.drawable.bg_btn_rectangle);
            mOneKey.setText("一键开公网");
        }
    }


}
