/*
 * Obtains the user and tourist HTTP API interfaces from ApiHelper, each with an interceptor that
 * stamps every outgoing CommonRequest before it is sent. The two interceptors are identical. Each
 * one sets the token and a check-sign block. The block carries the device MAC, the app version
 * code, the current time in milliseconds, version 0, and the same token as its sign. The token is
 * read from Hawk under "token" on each request, so a token saved after the API object was obtained
 * still applies.
 */
package net.calviza.taldevel.cnet;

import com.common.util.SystemTool;
import com.orhanobut.hawk.Hawk;

import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.guide.net.BHttpApi;
import net.calviza.taldevel.user.net.CHttpApi;

import ricky.oknet.modeinterface.NetUtil;
import ricky.oknet.utils.ApiHelper;

public class ApiUtils {
    public static CHttpApi getUserApi() {
        return ApiHelper.get(CHttpApi.class, new NetUtil.ICustomerJsonBean() {
            @Override
            public Object onInterceptRequest(Object object) {
                // The cast requires that every intercepted request object is a CommonRequest; any
                // other type throws ClassCastException here.
                return signRequest((CommonRequest) object);
            }

            public CommonRequest signRequest(CommonRequest request) {
                CommonRequest.CheckSignBean checkSignBean = new CommonRequest.CheckSignBean();
                checkSignBean.mac = SystemTool.getMacAddr(WorldApp.getsInstance());
                checkSignBean.appVersion = SystemTool.getAppVersionCode(WorldApp.getsInstance());
                // Milliseconds here, whereas EncryptCallback's timestamp parameter is in seconds.
                checkSignBean.time = System.currentTimeMillis();
                checkSignBean.version = 0;
                // The sign is not a digest; it is the stored token itself, the same value placed
                // in request.token below.
                checkSignBean.sign = Hawk.get("token");

                request.token= Hawk.get("token");
                //验证token有效性的sign
                request.checkSign = checkSignBean;
                return request;
            }
        });
    }

    public static BHttpApi getTouristApi() {
        return ApiHelper.get(BHttpApi.class, new NetUtil.ICustomerJsonBean() {
            @Override
            public Object onInterceptRequest(Object object) {
                return signRequest((CommonRequest) object);
            }

            // Same stamping as the user API, so both interfaces send identical token and
            // check-sign data.
            public CommonRequest signRequest(CommonRequest request) {
                CommonRequest.CheckSignBean checkSignBean = new CommonRequest.CheckSignBean();
                checkSignBean.mac = SystemTool.getMacAddr(WorldApp.getsInstance());
                checkSignBean.appVersion = SystemTool.getAppVersionCode(WorldApp.getsInstance());
                checkSignBean.time = System.currentTimeMillis();
                checkSignBean.version = 0;
                checkSignBean.sign = Hawk.get("token");

                request.token= Hawk.get("token");
                //验证token有效性的sign
                request.checkSign = checkSignBean;
                return request;
            }
        });
    }
}
