// Working replacement for the ricky.oknet HTTP library: a POST whose body is a JSON text.
package ricky.oknet.request;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostJsonRequest extends BaseRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String json;
    private final Type resultType;

    /**
     * @param resultType the callback's result type; callbacks can read it in parseNetworkResponse
     *                   as response.request().tag(Type.class)
     */
    public PostJsonRequest(String url, String json, Type resultType) {
        super(url);
        this.json = json;
        this.resultType = resultType;
    }

    @Override
    protected Request.Builder generateRequest() {
        return new Request.Builder().post(RequestBody.create(JSON, json)).tag(Type.class, resultType);
    }
}
