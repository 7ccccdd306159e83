/*
 * Keeps one app-wide instance that ties the Application, which must implement IModuleManager, to
 * module lookup and readiness checks. baseOn must run before the first get(), which builds the
 * instance and starts the manager's async init. A get() before baseOn passes null, and the
 * constructor's init call fails. Readiness needs a finished preload and an active GoRoute module.
 */
package net.calviza.core.base;

import android.app.Application;

import net.calviza.core.gosocket.IGoSocket;

/*
 * ModuleManager对象必需由app声明并且implements IModuleManager接口
 */
public class GoContext {
    private static GoContext sContext = null;
    private static Application sApp = null;

    public static boolean sFirstInstance = true;
    private IModuleManager mModuleManager = null;

    private GoContext(IModuleManager moduleManager) {
        mModuleManager = moduleManager;
        mModuleManager.moduleManagerInitAsync();
    }

    public static void baseOn(Application app) throws Exception {
        if (!(app instanceof IModuleManager))
            throw new Exception(app.getClass().getSimpleName() + " must implements IModuleManager");

        sApp = app;
    }

    /**
     * Synchronized so concurrent first calls build one instance and start the async init only
     * once.
     */
    public static synchronized GoContext get() {
        if (sContext == null)
            sContext = new GoContext((IModuleManager) sApp);
        return sContext;
    }

    public IModuleManager getModuleManager() {
        return mModuleManager;
    }

    public Application getAppContext() {
        return sApp;
    }

    /*
     * 检测模块准备状态(暂且用GoRoute.isActive做为准备完成的依据)
     * @return :true=准备ok, 可以做业务相关逻辑
     *          false=准备中...或-》断掉了
     */
    public boolean moduleManagerRunReady() {
        boolean rlt = false;
        do {
            if ((mModuleManager == null)
                    || !mModuleManager.isPreloadCompleted())
                break;

            try {
                // A null module, or one that is not an IGoSocket, throws inside this try, and the
                // catch then reports false.
                IGoSocket router = (IGoSocket) mModuleManager.getModule("GoRoute");
                if (!router.isActive()) break;

                rlt = true;

            } catch (Throwable ex) {
            }
        } while (false);

        return rlt;
    }

    /*
     * @brief :保持逻辑和moduleManagerRunReady绑定
     */
    public static boolean appRunReady() {
        // Returns false instead of creating the singleton, so a check before the first get() never
        // starts module init.
        if (sContext == null) return false;

        return sContext.moduleManagerRunReady();
    }

    public GoModule getModule(String tag){
        return mModuleManager.getModule(tag);
    }
}
