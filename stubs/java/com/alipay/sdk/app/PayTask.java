// Stand-in for the Alipay SDK, which can't be had here: there is no Alipay to pay with, so every
// payment comes back unpaid, as a cancel (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={Alipay is not available here};result={}";
    }
}
