package net.calviza.core.gofiletransfer;

/**
 * Uploads take a caller-chosen tag plus numeric ids; the shorter overloads omit businessId and
 * etyInfo. Downloads may omit savePath. The listener is a raw FileResponseListener, so T and V are
 * untyped here.
 */
public interface IGoFileTransfer {
    public static final String TAG = "GoFileTransfer";
    
    /**
     * 上传
     * @param tag
     * @param typeId
     * @param resourceId 服务器端资源编号
     * @param businessId
     * @param etyInfo
     * @param eventListener
     */
    public void uploadFile(String tag, int typeId, int resourceId, int businessId, Object etyInfo, FileResponseListener eventListener);
    
    /**
     * 上传
     * @param tag
     * @param typeId
     * @param resourceId 服务器端资源编号
     * @param etyInfo
     * @param eventListener
     */
    public void uploadFile(String tag, int typeId, int resourceId, Object etyInfo, FileResponseListener eventListener);
    
    /**
     * 上传
     * @param tag
     * @param typeId
     * @param resourceId 服务器端资源编号
     * @param eventListener
     */
    public void uploadFile(String tag, int typeId, int resourceId, FileResponseListener eventListener);
    
    /**
     * 下载
     * @param url
     * @param savePath
     * @param eventListener
     */
    public void downLoadFile(String url, String savePath, FileResponseListener eventListener);
    
    /**
     * 下载
     * @param url
     * @param eventListener
     */
    public void downLoadFile(String url, FileResponseListener eventListener);
}
