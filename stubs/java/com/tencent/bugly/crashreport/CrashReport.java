// Stand-in for the Bugly crash reporting SDK, which can't be had here: nothing is reported, so the
// scene tag has nowhere to go.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void setUserSceneTag(Context context, int tagId) {
    }
}
