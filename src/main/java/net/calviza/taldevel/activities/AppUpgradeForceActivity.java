/*
 * Shows a mandatory upgrade screen. On creation it saves the installed version code and a force
 * flag in shared preferences, then reads the APK URL, description and target version code from the
 * launching intent and shows the description as HTML. Tapping confirm opens a progress dialog,
 * disables the button, and either installs an APK already saved for that version or downloads it
 * through TransferManager. The button is re-enabled when the download ends. Back key-up is
 * withheld from the superclass, and the static isForceUpgradeApp check reads the saved preferences
 * so callers can tell whether the upgrade is still pending.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.AppUpgradeListener;
import net.calviza.taldevel.dialog.PercentProgressDialog;
import net.calviza.gofiletransfer.DownloadRequest;
import net.calviza.taldevel.filetransfer.FileResponse;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.TransferManager;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.utils.VersionUtil;

public class AppUpgradeForceActivity extends BaseActivity implements View.OnClickListener
{

    public final static String ACTION_APP="net.taldevel.app.force";

    private String mApkPath;

    private TextView mDescText;

    private String mDescInfo;

    private PercentProgressDialog mDialog;

    private Button mConfirmBn;

    private int mLostFocus, mGetFocus;

    private Context mContext;
    
    private String mVersionCode ="";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        //set the code and force upgrade in sharedPreferences. 
        SharePreferenceUtil.getInstance().saveValue("key_version_code", VersionUtil.getVersionCode());
        // The flag stays 1 and nothing here clears it; isForceUpgradeApp relies on the version
        // code comparison to stop reporting a forced upgrade once a newer build is installed.
        SharePreferenceUtil.getInstance().saveValue("key_force_upgrade", 1);
        setContentView(R.layout.activity_app_upgrade_force);
        getIntents();
        initView();
    }

    public void getIntents()
    {
        Intent intent = getIntent();
        mApkPath = intent.getStringExtra("apkUrl");
        mDescInfo = intent.getStringExtra("desc");
        // Any of these extras may be absent and come back null; downApk normalizes the version
        // code before building the save path from it.
        mVersionCode= intent.getStringExtra("version_code");
    }

    public void initView()
    {
        RelativeLayout headLayout = (RelativeLayout)findViewById(R.id.head_layout);
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight()));
        ImageButton headLeftImage = (ImageButton)findViewById(R.id.headLeftImage);
        TextView headCenter = (TextView)findViewById(R.id.headCenter);
        ImageButton headRightImage = (ImageButton)findViewById(R.id.headRightImage);
        headRightImage.setVisibility(View.GONE);
        headLeftImage.setVisibility(View.GONE);
        headCenter.setText(R.string.update_version);
        // The two button states are stored differently: mLostFocus is a resolved color value
        // applied with setBackgroundColor, while mGetFocus is a drawable resource id applied with
        // setBackgroundResource.
        mLostFocus = mContext.getResources().getColor(R.color.focus_unable);
        mGetFocus = R.drawable.login_selected;

        mConfirmBn = (Button)findViewById(R.id.dialog_confirm);
        mConfirmBn.setOnClickListener(this);

        mDescText = (TextView)findViewById(R.id.desc_text);
        setBnFocus(true);
        if (!Tools.isEmpty(mDescInfo))
        {
            // Failures from Html.fromHtml are caught and printed, leaving the description view
            // with its layout text instead of crashing the screen.
            try
            {
                mDescText.setText(Html.fromHtml(mDescInfo));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_confirm:
                // A new dialog is built on each tap; disabling the button right after showing it
                // keeps a second tap from queuing a duplicate download while this one runs.
                mDialog = new PercentProgressDialog(mContext, false, false);
                mDialog.show();
                setBnFocus(false);
                downApk(mApkPath);

                break;
            default:
                break;
        }
    }
    
    /**
     * Installs the apk if it was downloaded before, otherwise downloads it first.
     * @param apkPath
     */
    private void downApk(final String apkPath)
    {
        // A version code that Tools.isEmpty reports as empty is replaced by the empty string
        // before it becomes part of the save path.
        mVersionCode = Tools.isEmpty(mVersionCode) ? "" : mVersionCode;
        final String saveFilePath = AppUpgradeListener.getSaveFilePath(mVersionCode);
        // If an APK for this version is already on disk, the dialog is closed and the button
        // re-enabled before installing it directly, with no network request.
        if(AppUpgradeListener.isExistApk(saveFilePath)){
            if(mDialog != null && mDialog.isShowing())
            {
                mDialog.dismiss();
            }
            setBnFocus(true);
            UIHelper.installApk(context, saveFilePath);
        } else
        {
            FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>()
            {
                @Override
                public void onSuccess(Object key, String result)
                {
                    if(mDialog != null && mDialog.isShowing())
                    {
                        mDialog.dismiss();
                    }
                    setBnFocus(true);
                    UIHelper.installApk(mContext, result);
                }

                @Override
                public void onProgress(Object key, Integer progress)
                {
                    // Progress values from the transfer are forwarded unchanged to the percent
                    // dialog.
                    mDialog.showProgress(progress);
                }

                @Override
                public void onError(Object key, RequestError error)
                {
                    if(mDialog != null && mDialog.isShowing())
                    {
                        mDialog.dismiss();
                    }
                    setBnFocus(true);
                    String errorResult = AssetsUtil.getFileErrorDetail(error);
                    ToastUtil.makeText(errorResult);
                    // Deleting the partial file matters: otherwise isExistApk would find it on the
                    // next tap and the incomplete APK would be handed to the installer.
                    AppUpgradeListener.deleteFile(saveFilePath);
                }
            };

            DownloadRequest downloadRequest = new DownloadRequest(apkPath, listener);
            downloadRequest.setSaveFilePath(saveFilePath);
            // The request runs asynchronously in TransferManager; the listener above is what
            // closes the dialog and re-enables the button once the transfer succeeds or fails.
            TransferManager.getInstance().addRequest(downloadRequest);
        }
    }
    public void setBnFocus(boolean isClick)
    {
        mConfirmBn.setClickable(isClick);
        mConfirmBn.setFocusable(isClick);
        if (isClick)
        {
            mConfirmBn.setBackgroundResource(mGetFocus);
        } else
        {
            mConfirmBn.setBackgroundColor(mLostFocus);
        }
    }
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back key-up returns false without calling the superclass, so Activity's default back
        // handling on key-up is skipped and the user cannot leave this screen that way; all other
        // keys behave normally.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyUp(keyCode, event);
    }
    
    public static boolean isForceUpgradeApp(){
    	boolean forceUpgrade = false;
    	int currentVersionCode = VersionUtil.getVersionCode();
		int versionCode = SharePreferenceUtil.getInstance().getIntValue("key_version_code");
		// Example: with saved code 12 and installed code 12 the result is true while the force
		// flag is 1; after installing code 13 the check 13 <= 12 fails and the result is false.
		if(currentVersionCode <= versionCode){
			  int isForce = SharePreferenceUtil.getInstance().getIntValue("key_force_upgrade");
			  if(isForce == 1){
				  forceUpgrade = true;
			  }
		}
		return forceUpgrade;
    }
    
    
}
