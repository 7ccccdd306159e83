// Working replacement for the ricky.oknet HTTP library: ties requests to the screen they were bound to.
package ricky.oknet.lifecycle;

import ricky.oknet.OkHttpUtils;

public enum NetLifecycleMgr {
    Instance;

    /** The owner is going away: its requests are cancelled and their callbacks are not run. */
    public static final int DESTROY = 1;

    public void onNetBehavior(Object owner, int behavior) {
        if (behavior == DESTROY) {
            OkHttpUtils.getInstance().cancelTag(owner);
        }
    }
}
