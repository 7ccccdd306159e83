/*
 * Returns an ApiAll instance built by NetUtils against one fixed base URL.
 */
package net.calviza.core.retrofit.net;

import com.taldevel.util.NetUtils;

public class TaldevelNet {


    public static ApiAll get() {
        return NetUtils.createApi(ApiAll.class, "http://203.0.113.10/");
    }
}
