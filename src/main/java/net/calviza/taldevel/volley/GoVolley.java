package net.calviza.taldevel.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import net.calviza.taldevel.TaldeVel;

/**
 * Generation A's one volley request queue, made by instance(context) (the Daemon does this) or
 * on first use with the application context.
 */
public class GoVolley {

    private static RequestQueue sRequestQueue;

    public static synchronized void instance(Context context) {
        if (sRequestQueue == null) {
            File cacheDir = new File(context.getCacheDir(), "volley");
            sRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir),
                    new BasicNetwork(new HurlStack()), 3);
            sRequestQueue.start();
        }
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            instance(TaldeVel.getInstance());
        }
        return sRequestQueue;
    }
}
