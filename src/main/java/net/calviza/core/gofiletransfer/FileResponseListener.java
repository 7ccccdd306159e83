package net.calviza.core.gofiletransfer;

/**
 * Callbacks for a tagged transfer: success with T, progress with V, or an error.
 */
public interface FileResponseListener<T, V> {
    //成功回调
    void onSuccess(Object tag, T obj);
    
    //更新进度
    void onProgress(Object tag, V obj);
    
    //错误回调
    void onError(Object tag, RequestError error);

}
