/*
 * Posts a phone number, with the device id and system version, to the login endpoint; the
 * constructor stores the number and starts the request at once. No parsed state is kept:
 * getResult, getCode and getCodeResult return null, 0 and null, and parseResult only returns the
 * raw body, or null when it is empty.
 */
package net.calviza.taldevel.request;

import android.content.Context;
import android.os.Handler;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.SystemUtil;
import net.calviza.taldevel.utils.Tools;

/**
 * POST提交注册phone的接口
 */
public class PostRegisterPhone extends BaseRequest {
    public static int what = 17;

    private String mobile;

    /**
     * PostRegisterPhone
     * @param mobile mobile
     * @param handler handler
     * @param context context
     */
    public PostRegisterPhone(String mobile, Handler handler,
            Context context) {
        mHandler = handler;
        mType = "post";
        mWhat = what;
        this.mobile = mobile;
        mContext = context;
        run();
    }

    @Override
    public void buildParam() {
        mUrl = Const.HOST_URL + "userLogin";
        String mac = SystemUtil.getMacAddr();
        String versionName = SystemUtil.getSystemVersionName();
        mParam.put("mobile", mobile);
        mParam.put("dev_no", mac);
        // dev_type is fixed at 1; the MAC address and version name are read from SystemUtil each
        // time the parameters are built.
        mParam.put("dev_type", 1);
        mParam.put("sys_type", versionName);
    }

    @Override
    public String getResult() {

        return null;
    }

    @Override
    public Object parseResult(String result) {
        return Tools.isEmpty(result) ? null : result;
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public String getCodeResult() {
        return null;
    }

}
