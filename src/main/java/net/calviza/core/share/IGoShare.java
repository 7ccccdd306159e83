/*
 * Share contract that takes a Context and ShareArgs; only share reports its outcome, through an
 * IShareCallback.
 */
package net.calviza.core.share;

import android.content.Context;

public interface IGoShare {
    String TAG = "GoShare";

    void showShare(Context context, ShareArgs shareArgs);

    void share(Context context, ShareArgs shareArgs, IShareCallback callback);


}
