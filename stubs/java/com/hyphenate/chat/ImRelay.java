// Stand-in for the Easemob IM SDK, which can't be had here: posts JSON to the project's stand-in
// IM relay at System.getProperty("taldevel.host") + "/im/...". With no host set the IM is offline.
package com.hyphenate.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class ImRelay {
    static final int ERROR_NETWORK = 2;
    static final int ERROR_SERVER = 3;
    static final int ERROR_OFFLINE = 4;
    static final int ERROR_NOT_LOGGED_IN = 5;

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /** Thrown when the relay answers with a status other than 1. */
    static class RelayException extends IOException {
        final int code;

        RelayException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static String base() {
        return System.getProperty("taldevel.host");
    }

    /** Posts the body and returns the answer's "item" array; status != 1 throws RelayException. */
    static com.alibaba.fastjson.JSONArray post(String path, JSONObject body) throws IOException {
        String base = base();
        if (base == null) {
            throw new RelayException(ERROR_OFFLINE, "IM offline: taldevel.host is not set");
        }
        Request request = new Request.Builder()
                .url(base + path)
                .post(RequestBody.create(JSON_TYPE, body.toJSONString()))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new RelayException(ERROR_SERVER, "HTTP " + response.code());
            }
            JSONObject answer = JSON.parseObject(response.body().string());
            if (answer.getIntValue("status") != 1) {
                throw new RelayException(ERROR_SERVER, answer.getString("message"));
            }
            return answer.getJSONArray("item");
        }
    }

    static int codeOf(IOException e) {
        return e instanceof RelayException ? ((RelayException) e).code : ERROR_NETWORK;
    }
}
