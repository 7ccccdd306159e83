/*
 * Adapts ShareSDK's PlatformActionListener into three abstract methods for subclasses, forwarding
 * the action code and the result or throwable and dropping the Platform argument.
 */
package net.calviza.taldevel.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public abstract class ShareActionCallback implements PlatformActionListener {
    /**
     * Tag held only for the package-private setId and getId.
     */
    private String mId = null;

    void setId(String id) {
        mId = id;
    }

    String getId() {
        return mId;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        onActionCancel(arg1);
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        onActionSuccess(arg1, arg2);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        onActionFailed(arg1, arg2);
    }

    public abstract void onActionSuccess(int action, HashMap<String, Object> result);

    /**
     * ShareAPI's own checks call this directly, so a subclass also sees failures that never passed
     * through the SDK hooks above.
     */
    public abstract void onActionFailed(int action, Throwable result);

    public abstract void onActionCancel(int action);
}
