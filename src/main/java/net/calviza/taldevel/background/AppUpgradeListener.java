/*
 * Listens on GoRoute for version-upgrade messages and, when the advertised version code is higher
 * than the installed one, either opens a forced-upgrade activity or posts a notification and tells
 * registered listeners. getInstance builds the single instance, whose constructor calls main to
 * register MyReceiver, and every matching message then reaches handleMessage. The static helpers
 * then fetch the APK: update picks choiceDown, a cellular dialog or forceDown, and both download
 * helpers reuse a finished file named by version before queueing a download with TransferManager.
 * The preference key_app_upgrade is read by update to skip work, and both download helpers clear
 * it on success and on error.
 */
package net.calviza.taldevel.background;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

import net.calviza.taldevel.R;
import net.calviza.taldevel.dialog.UpdateVersionDialog;
import net.calviza.gofiletransfer.DownloadRequest;
import net.calviza.taldevel.filetransfer.FileResponse;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.TransferManager;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.message.AppUpgradeMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.NetworkUtil;
import net.calviza.taldevel.utils.NotifyUtil;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.utils.ValuesUtil;
import net.calviza.taldevel.utils.VersionUtil;

public class AppUpgradeListener {

	/**
	 * Created on the first getInstance call and kept for the process; it holds the Context from
	 * that first call.
	 */
	private static AppUpgradeListener mAppUpgrade = null;
	private GoRoute mRoute = null;
	private MessageReceiver mReceiver = null;
	private Context mContext;
	/**
	 * Listeners are held through weak references, so registering does not keep them alive; cleared
	 * entries are dropped during updateListener and unregisterAppUpdateListener.
	 */
	private Vector<WeakReference<AppUpdateListener>> mListener = new Vector<WeakReference<AppUpdateListener>>();

	private AppUpgradeListener(Context context){
		mContext = context;
		main();
	}

	/**
	 * Later calls return the existing instance and ignore the context they pass.
	 */
	public static  AppUpgradeListener getInstance(Context context){
		if(mAppUpgrade == null){
			mAppUpgrade = new AppUpgradeListener(context);
		}
		return mAppUpgrade;
	}

	/**
	 * Registration happens once, from the constructor; the filter admits only type 733, so
	 * handleMessage's own type check repeats the filter's rule.
	 */
	private void main() {
		mRoute = GoRoute.getsInstance(mContext);
		mReceiver = new MyReceiver();
		MessageFilter filter = new MessageFilter();
		filter.setPriority(100);
		filter.addType(733);
		mRoute.registerMsgReceiver(mReceiver, filter);
	}

	class MyReceiver extends MessageReceiver{
		@Override
		public boolean onMessageReceive(int type, GoRouteMessage msg) {
			AppUpgradeListener.this.handleMessage(msg);
			return false;
		}
	}

	private void handleMessage(GoRouteMessage msg) {
		if(msg.getMessageType() == 733){			//版本更新
			AppUpgradeMessage message = AppUpgradeMessage.obtain(msg);
			if(message != null){
				String apkUrl = message.getAppUrl();
				String updateInfo = message.getUpdateInfo();	//更新日志
				String newVer = message.getNewVersion();
				// A non-numeric version leaves newVersion at 0, so with any non-negative local
				// code nothing happens; for example "12" against local 10 gives 10 < 12 and an
				// upgrade, while "abc" gives none.
				int newVersion = 0;
				if(Tools.isNumber(newVer)){
					newVersion = Integer.parseInt(newVer);
				}
				int version = VersionUtil.getVersionCode();	//本机版本号
				if(version < newVersion){
					// URL and update text are stored before branching, so both the forced and the
					// notified paths leave them in preferences.
					SharePreferenceUtil.getInstance().saveValue("key_app_url", apkUrl);
					SharePreferenceUtil.getInstance().saveValue("key_app_info", updateInfo);
					if(message.getUpdateType() == AppUpgradeMessage.UPGRADE_TYPE_FORCE){	//强制更新
						skipActivity("net.taldevel.app.force", apkUrl, updateInfo, message.getNewVersion());
					}else{															//通知更新
						sendNotify(apkUrl, updateInfo, 0, message.getNewVersion());
						updateListener(message);
					}
				}
			}
		}
	}


	/**
	 * The activity is found by implicit action; NEW_TASK is needed because mContext need not be an
	 * Activity, and any launch failure is caught and printed, so the upgrade then silently does
	 * nothing.
	 */
	public void skipActivity(String action, String apkUrl, String updateInfo, String versionCode){
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(action);
			intent.putExtra("apkUrl", apkUrl);
			intent.putExtra("desc", updateInfo);
			intent.putExtra("version_code", versionCode);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The NotifyService intent carries apk, desc, type and version extras; notification id 1002 is
	 * the same id choiceDown uses for its progress notification.
	 */
	public void sendNotify(String apkUrl, String updateInfo, int type, String versionCode){
		Intent intent = new Intent(mContext, net.calviza.taldevel.service.NotifyService.class);
		intent.setAction("net.calviza.taldevel.service.notify");
		intent.putExtra("apk", apkUrl);
		intent.putExtra("desc", updateInfo);
		intent.putExtra("type", type);
		intent.putExtra("version", versionCode);
		NotifyUtil.sendNotifyService(1002, mContext, "版本更新", "版本更新", "更新新版本", intent);
	}

	/**
	 * Iterates over a snapshot so callbacks may register or unregister without disturbing the
	 * loop; cleared references are collected and removed afterwards.
	 */
	private void updateListener(AppUpgradeMessage message) {
		ArrayList<WeakReference<AppUpdateListener>> del = new ArrayList<WeakReference<AppUpdateListener>>();
		for(WeakReference<AppUpdateListener> ref:new ArrayList<WeakReference<AppUpdateListener>>(mListener)){
			AppUpdateListener listener = ref.get();
			if(listener != null){
				listener.update(message);
			}else{
				del.add(ref);
			}
		}

		for(WeakReference<AppUpdateListener> ref : del){
			mListener.remove(ref);
		}
	}

	/**
	 * Registering one listener twice adds two entries and it is notified twice; unregistering
	 * removes both.
	 */
	public synchronized void registerAppUpdateListener(AppUpdateListener listener){
		WeakReference<AppUpdateListener> ref = new WeakReference<AppUpgradeListener.AppUpdateListener>(listener);
		mListener.add(ref);
	}

	/**
	 * Removes every entry whose referent is this listener, compared by identity, along with every
	 * cleared entry.
	 */
	public synchronized void unregisterAppUpdateListener(AppUpdateListener listener){
		ArrayList<WeakReference<AppUpdateListener>> del = new ArrayList<WeakReference<AppUpdateListener>>();
		for(WeakReference<AppUpdateListener> ref:mListener){
			AppUpdateListener item = ref.get();
			if(item == null || item == listener){
				del.add(ref);
			}
		}

		for(WeakReference<AppUpdateListener> ref : del){
			mListener.remove(ref);
		}
	}

	public static interface AppUpdateListener{
		public void update(AppUpgradeMessage msg);
	}


	/**
	 * A non-empty file for this version is installed directly; otherwise the APK is downloaded
	 * with a progress notification out of 100, then installed.
	 */
	public static void choiceDown(final Context context, String path, String versionCode){
		// A null or empty version becomes "", so all such calls share the file TaldeVel_.apk.
		versionCode = Tools.isEmpty(versionCode) ? "" : versionCode;
		final String saveFilePath = getSaveFilePath(versionCode);
		if(isExistApk(saveFilePath)){
			UIHelper.installApk(context, saveFilePath);
		}else{
			final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {
				@Override
				public void onSuccess(Object key, String result) {
					UIHelper.installApk(context, result);
					saveAppLoadValue(false);
				}

				@Override
				public void onProgress(Object key, Integer progress) {
					String title = ValuesUtil.getString(R.string.down_notifica);
					NotifyUtil.showProgressNotify(1002, context, manager, progress, 100, title);
				}

				@Override
				public void onError(Object key, RequestError error) {
					saveAppLoadValue(false);
					// Deleting the partial file stops isExistApk from treating it as a finished
					// APK on the next attempt.
					deleteFile(saveFilePath);
				}
			};
			DownloadRequest downloadRequest = new DownloadRequest(path, listener);
			downloadRequest.setSaveFilePath(saveFilePath);
			TransferManager.getInstance().addRequest(downloadRequest);
		}
	}

	public static void saveAppLoadValue(boolean appLoading){
		SharePreferenceUtil.getInstance().saveValue("key_app_upgrade", appLoading);
	}

	/**
	 * For version "12" the path is the download directory plus "/TaldeVel_12.apk".
	 */
	public static String getSaveFilePath(String versionCode){
		final File file = FileUtil.createFileDir("/TaldeVel/download");
		return file.getAbsolutePath() + "/TaldeVel_" + versionCode + ".apk";
	}

	//检验本地是否存在相同的apk
	public static boolean isExistApk(String path){
		// A zero-length file counts as absent, so an empty leftover triggers a fresh download.
		if(!Tools.isEmpty(path)){
			File file = new File(path);
			if(file != null && file.exists() && file.isFile() && file.length() > 0){
				return true;
			}
		}
		return false;
	}

	public static void deleteFile(String path){
		if(!Tools.isEmpty(path)){
			File file = new File(path);
			if(file != null && file.isFile()){
				file.delete();
			}
		}
	}

	/**
	 * Same flow as choiceDown but without a progress notification, since onProgress does nothing.
	 */
	public static void forceDown(final Context context, String path, String versionCode){
		versionCode = Tools.isEmpty(versionCode) ? "" : versionCode;
		final String saveFilePath = getSaveFilePath(versionCode);
		if(isExistApk(saveFilePath)){
			UIHelper.installApk(context, saveFilePath);
		}else{
			FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {
				@Override
				public void onSuccess(Object key, String result) {
					UIHelper.installApk(context, result);
					saveAppLoadValue(false);
				}

				@Override
				public void onProgress(Object key, Integer progress) {

				}

				@Override
				public void onError(Object key, RequestError error) {
					saveAppLoadValue(false);
					deleteFile(saveFilePath);
				}
			};
			DownloadRequest downloadRequest = new DownloadRequest(path, listener);
			downloadRequest.setSaveFilePath(saveFilePath);
			TransferManager.getInstance().addRequest(downloadRequest);
		}
	}


	/**
	 * Returns null for empty input; otherwise fastjson maps the JSON fields onto
	 * AppUpgradeMessage.
	 */
	public static AppUpgradeMessage getAppUpgradeMessage(String json){
		AppUpgradeMessage appUpgradeMessage = null;
		if(!Tools.isEmpty(json)){
			appUpgradeMessage = JSONObject.parseObject(json, AppUpgradeMessage.class);
		}
		return appUpgradeMessage;
	}

	/**
	 *
	 * 判断wifi还是蜂窝网络(1-->wifi;2-->蜂窝网络)
	 * @param context
	 */
	public static void update(Context context, AppUpgradeMessage message){
		// Does nothing when the message is null or the upgrade flag reads true.
		boolean isLoadingApp = SharePreferenceUtil.getInstance().getBooleanValue("key_app_upgrade");	//是否正在下载
		if(message != null && !isLoadingApp){		//是否需要更新了&是否正在下载
			String apkUrl = message.getAppUrl();		//apk地址
			String updateInfo = message.getUpdateInfo();
			// Only IS_UNINSTALL_NO takes the network-dependent path; any other value downloads at
			// once through forceDown whatever the network.
			if(message.getIsUninstall() == AppUpgradeMessage.IS_UNINSTALL_NO){
				int networkType = NetworkUtil.getNetworkType(context);
				// Network type 1 downloads without asking; any other type shows
				// UpdateVersionDialog and leaves the choice to the user.
				if(networkType == 1){	//当前为wifi
					choiceDown(context, message.getAppUrl(), message.getNewVersion());
				}else{	//蜂窝网络
					UpdateVersionDialog dialog = new UpdateVersionDialog(context, message.getAppUrl(), message.getNewVersion());
					dialog.show();
				}
			}else{
				forceDown(context, message.getAppUrl(), message.getNewVersion());
			}
		}
	}

}
