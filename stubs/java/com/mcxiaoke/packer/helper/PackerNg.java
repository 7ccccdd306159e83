// Stand-in for the packer-ng channel helper, which can't be had here: this build's APK carries no
// channel, so the caller's default is returned.
package com.mcxiaoke.packer.helper;

import android.content.Context;

public class PackerNg {

    public static String getMarket(Context context, String defaultValue) {
        return defaultValue;
    }
}
