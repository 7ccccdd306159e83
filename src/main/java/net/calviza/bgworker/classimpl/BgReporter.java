/*
 * Sends a one-time device report to the server after install, tracked by a flag in private shared
 * preferences. The constructor resolves the HTTP and user modules by name through BgWorkerImpl, so
 * those modules must be registered before it runs. reportAfterInstall posts the device fields and
 * sets the flag only when the server answers with status 1.
 */
package net.calviza.bgworker.classimpl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import net.calviza.core.consts.Config;
import net.calviza.core.consts.Const;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.user.IUserInfo;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class BgReporter {
    private IGoHttp mGoHttp = null;
    private Context mContext = null;
    private IUserInfo mUser = null;

    public BgReporter(Context context) {
        mContext = context;
        mGoHttp = (IGoHttp) BgWorkerImpl.getModule("GoHttp");
        mUser = (IUserInfo) BgWorkerImpl.getModule("UserInfo");
    }


    public void reportAfterInstall() {
        final SharedPreferences sharedPreferences = mContext.getSharedPreferences("BgReporter", Context.MODE_PRIVATE);
        // The flag defaults to false, so a fresh install or cleared app data sends the report
        // again.
        boolean isReportedAfterInstall = sharedPreferences.getBoolean("isReportedAfterInstall", false);
        if (!isReportedAfterInstall) {
            String url = Const.HOST_URL_BASE + "apis/mac-upload";
            HashMap params = new HashMap();
            params.put("userId", mUser.getUserInfoLong("_id"));
            params.put("mac", SystemUtil.getMacAddr(mContext));
            params.put("channelId", Config.PUBLISH_CHANNEL);
            params.put("type", 1);
            params.put("imei", SystemUtil.getIMEI(mContext));

            params.put("systemVersionName", SystemUtil.getSystemVersionName());
            params.put("systemVersionCode", SystemUtil.getSystemVersionCode());
            params.put("phoneModel", SystemUtil.getPhoneMobile());
            params.put("appVersion", Config.VERSION_NO);
            mGoHttp.postGoRequest(url, false, params, new IGoRequestListener() {

                @Override
                public void onResponse(JSONObject result) {
                    // A missing status reads as 0, which leaves the flag unset so the next call
                    // retries; any status other than 1 does the same.
                    int status = result.optInt("status", 0);
                    switch (status) {
                        case 1:
                            sharedPreferences.edit().putBoolean("isReportedAfterInstall", true).commit();
                            break;
                        case 0:
                            break;
                    }
                }


                @Override
                public void onError(JSONObject result,String errMsg) {

                }
            });
        }
    }
}
