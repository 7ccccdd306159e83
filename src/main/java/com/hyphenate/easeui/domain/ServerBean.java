/*
 * Start and stop flags are persisted per URL in Hawk under the key "serverBean_" plus the URL. A
 * stop flag is recorded only after start is true, and the connection counts as up only when both
 * flags are true. Each method reads the bean through getSB and shares the class lock.
 */
package com.hyphenate.easeui.domain;

import com.orhanobut.hawk.Hawk;

public class ServerBean {
    public boolean onStart;
    public boolean onStop;
    public final static String fre_Fix = "serverBean_";

    /** 将服务的start状态保存 */
    public synchronized static boolean saveForStart(String url, boolean value) {
        ServerBean bean = getSB(url);
        bean.onStart = value;
        return Hawk.put(fre_Fix + url, bean);
    }

    /** 将服务的stop状态保存 */
    public synchronized static boolean saveForStop(String url, boolean value) {
        // When start is false, nothing is stored and false is returned.
        ServerBean sb = getSB(url);
        if (sb.onStart) {
            sb.onStop = value;
            return Hawk.put(fre_Fix + url, sb);
        }
        return false;
    }

    /** 获取双向服务的状态 */
    public synchronized static boolean getConnection(String url) {
        // For example, start=true and stop=false returns false, and start=false returns false
        // whatever stop holds.
        ServerBean bean = getSB(url);
        if (bean.onStart) {
            return bean.onStop;
        }
        return false;
    }

    /** 获取服务的start状态 */
    public synchronized static boolean getStart(String url) {
        ServerBean bean = getSB(url);
        return bean.onStart;
    }

    /** 获取 ServerBean */
    private synchronized static ServerBean getSB(String url) {
        ServerBean sb;
        // A missing key yields a fresh bean with both flags false.
        if (Hawk.get(fre_Fix + url) == null) {
            sb = new ServerBean();
        } else {
            sb = Hawk.get(fre_Fix + url);
        }
        return sb;
    }


}
