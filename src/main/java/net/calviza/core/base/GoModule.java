/*
 * Base for app modules with a one-way lifecycle: instance, ready, active, recycle. Each perform
 * method runs its hook only when the stored state is below its own level, and afterwards never
 * again, so an outside driver must call them in order. Skipping ahead, such as calling
 * performActive from the start, jumps the state, and the earlier hooks never run. Static helpers
 * reach modules through the GoContext singleton.
 */
package net.calviza.core.base;

import android.content.Context;
import android.os.Bundle;

public abstract class GoModule {
    // Lifecycle状态转换由外部驱动
    private static final int LOAD_STATE_NONE = 0;
    private static final int LOAD_STATE_INSTANCE = 1;
    private static final int LOAD_STATE_READY = 2;
    private static final int LOAD_STATE_ACTIVE = 3;
    private static final int LOAD_STATE_RECYCLE = 4;

    public GoContext mGoContext = null;
    private volatile int mLoadState = LOAD_STATE_NONE;

    /*
     * @brief :供外部使用
     */
    public static Context getContext(){
        return getGoContext().getAppContext();
    }
    public static GoModule getModule(String tag){
        return getGoContext().getModule(tag);
    }
    public static GoContext getGoContext(){
        return GoContext.get();
    }

    public abstract String getTag();

    public abstract void startTestActivity(Context context, Bundle bundle);

    /*
     * @brief :只做简单内存实例化
     */
    public void performInstance(GoContext appContext) {
        if (mLoadState < LOAD_STATE_INSTANCE) {
            // The state is set before the hook, so a call back into this method from inside
            // onInstance does nothing.
            mLoadState = LOAD_STATE_INSTANCE;

            mGoContext = appContext;
            onInstance();
        }
    }

    public abstract void onInstance();


    public void performReady() {
        if (mLoadState < LOAD_STATE_READY) {
            mLoadState = LOAD_STATE_READY;

            onReady();
        }
    }

    public abstract void onReady();

    public void performActive() {
        if (mLoadState < LOAD_STATE_ACTIVE) {
            mLoadState = LOAD_STATE_ACTIVE;

            onActive();
        }
    }

    public abstract void onActive();

    public void performRecycle() {
        if (mLoadState < LOAD_STATE_RECYCLE) {
            mLoadState = LOAD_STATE_RECYCLE;

            onRecycle();
        }
    }

    public abstract void onRecycle();
}
