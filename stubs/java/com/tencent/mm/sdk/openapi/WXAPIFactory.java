// Stand-in for the WeChat SDK, which can't be had here: there is no WeChat to pay with, so a sent
// request comes straight back, as WeChat would send it, to the app's wxapi.WXPayEntryActivity
// with a failed answer (errCode -1) that carries the pay request's extData back, as WeChat's pay
// answer does; handleIntent hands that answer to the handler.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String ERR_STR = "_wxapi_baseresp_errstr";
    private static final String EXT_DATA = "_wxapi_payresp_extdata";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(ERR_CODE, -1);
                intent.putExtra(ERR_STR, "WeChat is not available here");
                if (req instanceof PayReq) {
                    intent.putExtra(EXT_DATA, ((PayReq) req).extData);
                }
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                final String extData = intent.getStringExtra(EXT_DATA);
                BaseResp resp = new BaseResp() {
                    @Override
                    public void toBundle(Bundle bundle) {
                        super.toBundle(bundle);
                        bundle.putString(EXT_DATA, extData);
                    }
                };
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                resp.errStr = intent.getStringExtra(ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
