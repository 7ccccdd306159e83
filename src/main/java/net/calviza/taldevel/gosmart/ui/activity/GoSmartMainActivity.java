/*
 * Runs the device screen: a toolbar menu, buttons, and a guide overlay that is shown once.
 * initView sets up the overlay, the toolbar menu and navigation, then shows the loading view. A
 * "net_connected" event then stores the network flag and shows the data view. Network management,
 * speech and the wifi setting item check that flag and show a wifi tip dialog when it is false.
 * The amusement and guide buttons open a web page activity through the "load_url" extra. Tapping
 * any overlay view hides the overlay, and the unbinding item asks for confirmation before calling
 * the view model.
 */
package net.calviza.taldevel.gosmart.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.L;
import com.common.util.ToastUtils;
import com.common.util.status.StatusBarUtil;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cui.mask.MaskEnum;
import net.calviza.taldevel.cui.mask.MaskHintInterface;
import net.calviza.taldevel.cui.mask.MaskShowInterface;
import net.calviza.taldevel.cui.mask.MaskUtils;
import net.calviza.taldevel.gosmart.ui.dialog.WGTipWifiSettingDialog;
import net.calviza.taldevel.gosmart.viewmodel.GoSmartMainAtyVM;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Device screen. Network-dependent actions check isNetConnected, which changes only through the
 * "net_connected" event handled in updateNetConnected.
 */
public class GoSmartMainActivity extends BaseActivity<GoSmartMainActivity, GoSmartMainAtyVM>
		implements Toolbar.OnMenuItemClickListener, IView {

	/**
	 * Set by the generated binder, which also routes this view's clicks to onClick.
	 */
	@BindView(R.id.net_manage)
	TextView netManage;
	@BindView(R.id.amusement)
	TextView amusement;
	@BindView(R.id.speech)
	TextView speech;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.mDeviceBg)
	RelativeLayout mDeviceBg;
	@BindView(R.id.mFirst1)
	ImageView mFirst1;
	@BindView(R.id.mFirst2)
	ImageView mFirst2;
	@BindView(R.id.mFirst3)
	ImageView mFirst3;
	@BindView(R.id.mFirst4)
	ImageView mFirst4;
	@BindView(R.id.mFirst5)
	ImageView mFirst5;
	/**
	 * Starts false, so the network-gated actions show the wifi tip until an event reports
	 * otherwise.
	 */
	private boolean isNetConnected = false;//网络状态

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets updateNetConnected receive "net_connected". It must stay paired with
		// the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void getBundleExtras(@NonNull Bundle extras) {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		//控制首次引导遮罩显示--连接设备
		MaskUtils.forOnceShow(MaskEnum.Guide_First_Device, new MaskShowInterface() {
			@Override
			public boolean maskShowJudge() {
				return false;
			}

			@Override
			public void showSomeThing() {
				showLayer();
			}
		});
		// Items from this menu reach onMenuItemClick, which dispatches on the item id.
		mToolbar.inflateMenu(R.menu.net_mana);
		mToolbar.setOnMenuItemClickListener(this);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only updateNetConnected calls showDataView, so the screen stays in its loading state until
		// a "net_connected" event is received.
		showLoadingView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_go_smart_main;
	}

	@Override
	protected View getStatusTargetView() {
		return netManage;
	}

	@Override
	public Class<GoSmartMainAtyVM> getViewModelClass() {
		return GoSmartMainAtyVM.class;
	}

	@Override
	protected void setStatusBar() {
		// Makes the status bar translucent over the view with id mRoid.
		StatusBarUtil.setTranslucentForRootView(this, findById(R.id.mRoid));
	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		// Back finishes the activity here, and the event is still passed to super so its default
		// handling and return value apply.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			L.e("onKeyDown-->", "");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Unregisters before the base teardown so no event reaches the activity after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	//view点击事件
	@OnClick({R.id.iv_guide, R.id.mFirst1, R.id.mFirst2, R.id.net_manage, R.id.mFirst3, R.id.mFirst4, R.id.mFirst5, R.id.speech, R.id.amusement, R.id.mDeviceBg})
	public void onClick(View view) {
		// For example, tapping mFirst3 matches no case, so the default branch hides the overlay.
		switch (view.getId()) {
			case R.id.net_manage://上网管理
				if (isNetConnected) {
					readyGo(GoNetManagerActivity.class, null);
				} else {
					showWifiTipDialog();
				}
				break;
			case R.id.amusement: //娱乐管理
				Bundle amusementBundle = new Bundle();
				amusementBundle.putString("load_url", "http://" + net.calviza.taldevel.cutils.Cons.GoSmart.HOST + "/index.html");
				readyGo(SpecialTopicActivity.class, amusementBundle);
				break;
			case R.id.speech://语音讲解
				if (isNetConnected) {
					// When connected, speech only shows a toast, and no screen is opened.
					ToastUtils.showToast(WorldApp.getsInstance(), "语音讲解,暂未开放！");
				} else {
					showWifiTipDialog();
				}

				break;
			case R.id.iv_guide:
				Bundle bundle = new Bundle();
				// Opens a fixed external page in the same web activity, with no network check.
				bundle.putString("load_url", "http://www.rabbitpre.com/m/IbyQf2C");
				readyGo(SpecialTopicActivity.class, bundle);
				break;
			default:
				// Reached by mDeviceBg and mFirst1 through mFirst5, the overlay views, so a tap on
				// any of them hides the whole overlay.
				MaskUtils.forOnceHint(MaskEnum.Guide_First_Device, new MaskHintInterface() {
					@Override
					public void hintThing() {
						hintLayer();
					}
				});
				break;
		}
	}

	//点击菜单按钮处理
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int itemId = item.getItemId();
		// When offline, this branch returns false instead of true, so the click is reported as
		// unhandled.
		if (itemId == R.id.wifi_setting) {// wifi设置
			if (isNetConnected) {
				Bundle bundle1 = new Bundle();
				bundle1.putString("load_url", "http://" + net.calviza.taldevel.cutils.Cons.GoSmart.HOST + "/taldevel/set.php?wg=WG_ACCESS_KEY_PLACEHOLDER");
				readyGo(SpecialTopicActivity.class, bundle1);
			} else {
				showWifiTipDialog();
				return false;
			}
		} else if (itemId == R.id.unbinding) { //解绑
			// When goSmartNameVaild returns true, unbinding is refused with a toast asking the
			// user to switch networks. Otherwise a confirmation dialog is shown.
			if (GoSmartBroadCastReceiverService.goSmartNameVaild(mContext, true)) {
				ToastUtils.showToast(WorldApp.getsInstance(), "请切换至非盒子网络，才能解绑");
			} else {
				final MaterialDialog dialog = new MaterialDialog(mContext);
				// The button texts are given in order as cancel and then unbind, matching the two
				// listeners below.
				dialog.title("提示").content("解绑后将再无法通过走天下APP管理硬件，若要使用硬件需再次通过走天下APP完成绑定，您是否真的要解绑设备").titleTextSize(15).btnText("取消", "解绑");
				// The first listener only closes the dialog. The second closes it and then asks
				// the view model to unbind the device.
				dialog.setOnBtnClickL(new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
					}
				}, new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
						getViewModel().unBindingDevice();
					}
				});
				dialog.show();
			}
		}
		// Returns true for every item except wifi setting when offline.
		return true;
	}

	/**
	 * Called by the event bus for events posted with this exact tag. The handler both stores the
	 * flag and ends the loading state.
	 */
	@Subscriber(tag = "net_connected")
	private void updateNetConnected(Boolean aBoolean) {
		isNetConnected = aBoolean;//记录上网连接状态，同时显示数据层
		showDataView();
	}

	/**
	 * 显示wifi设置提示对话框
	 */
	private void showWifiTipDialog() {
		// Each call builds a new dialog instance.
		final WGTipWifiSettingDialog tipDialog = new WGTipWifiSettingDialog(mContext);
		tipDialog.showDialog();
	}

	/**
	 * Shows the overlay. hintLayer reverses it by setting the same six views to GONE.
	 */
	public void showLayer() {
		mDeviceBg.setVisibility(View.VISIBLE);
		mFirst1.setVisibility(View.VISIBLE);
		mFirst2.setVisibility(View.VISIBLE);
		mFirst3.setVisibility(View.VISIBLE);
		mFirst4.setVisibility(View.VISIBLE);
		mFirst5.setVisibility(View.VISIBLE);
	}

	/**
	 * GONE also removes the views from layout, so the screen beneath lays out as if the overlay
	 * were absent.
	 */
	public void hintLayer() {
		mDeviceBg.setVisibility(View.GONE);
		mFirst1.setVisibility(View.GONE);
		mFirst2.setVisibility(View.GONE);
		mFirst3.setVisibility(View.GONE);
		mFirst4.setVisibility(View.GONE);
		mFirst5.setVisibility(View.GONE);
	}
}
