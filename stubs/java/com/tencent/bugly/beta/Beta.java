// Stand-in for the Bugly upgrade and hot-patch SDK, which can't be had here: no patch engine is
// present, so a patch is not applied.
package com.tencent.bugly.beta;

import android.content.Context;
import android.util.Log;

public class Beta {

    public static void applyTinkerPatch(Context context, String patchFile) {
        Log.d("Beta", "no patch engine here, not applying " + patchFile);
    }
}
