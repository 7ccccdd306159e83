// Working replacement for the ricky.oknet HTTP library: a plain GET of a full URL.
package ricky.oknet.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder generateRequest() {
        return new Request.Builder().get();
    }
}
