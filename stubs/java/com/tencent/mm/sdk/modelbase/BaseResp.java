// Stand-in for the WeChat SDK, which can't be had here: WeChat's answer to a request; errCode 0
// is success, -1 a failure and -2 a cancel.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    public int errCode;
    public String errStr;

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
        bundle.putString("_wxapi_baseresp_errstr", errStr);
    }
}
