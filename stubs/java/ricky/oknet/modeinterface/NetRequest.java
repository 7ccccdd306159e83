// Working replacement for the ricky.oknet HTTP library: what an API interface method returns; T is the callback's result type.
package ricky.oknet.modeinterface;

import ricky.oknet.callback.CommonCallback;
import ricky.oknet.request.BaseRequest;

public class NetRequest<T> {
    private final BaseRequest request;

    public NetRequest(BaseRequest request) {
        this.request = request;
    }

    /**
     * Ties the request to a screen: NetLifecycleMgr.Instance.onNetBehavior(owner, 1) cancels it.
     */
    public NetRequest<T> bind(Object owner) {
        request.tag(owner);
        return this;
    }

    public void execute(CommonCallback<T> callback) {
        request.execute(callback);
    }
}
