/*
 * Adapts the base request for string results: the parameters are joined into a key=value string,
 * and errors and responses go straight to two abstract callbacks that subclasses implement.
 */
package net.calviza.taldevel.volley;

import java.util.Map;

public abstract class GoStringRequest extends GoRequest {

    public GoStringRequest(String url) {
        this(url, false);
    }

    public GoStringRequest(String url, boolean needCache) {
        super(url, needCache);
    }

    /**
     * Every pair ends with '&'; for example, a=1 and b=2 give "a=1&b=2&" in the map's iteration
     * order, and an empty map gives "".
     */
    @Override
    protected String genParams() {
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, Object> param : mParams.entrySet()) {
            encodedParams.append(param.getKey());
            encodedParams.append('=');
            encodedParams.append(param.getValue());
            encodedParams.append('&');

        }
        return encodedParams.toString();
    }

    @Override
    protected void onError(GoRequestError error) {
       onStringError(error);

    }

    @Override
    protected void onResponse(String response) {
        onStringResponse(response);
    }

    protected abstract void onStringError(GoRequestError error);

    protected abstract void onStringResponse(String response);

}
