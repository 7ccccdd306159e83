/*
 * Example calls into TransferManager. It starts an upload or a download with a listener that logs
 * success, progress and errors, resends a failed transfer from its saved table row, and cancels or
 * looks up requests. The upload and download tests log the info-table ID of each request, which
 * the resend methods pass back to UploadInfoDao or DownloadInfoDao. If that row is missing, or for
 * uploads expired, the resend method starts a fresh transfer of the fixed sample instead. Keys set
 * with setRequestKey are what getRequest uses to find requests.
 */
package net.calviza.gofiletransfer;

import net.calviza.core.base.Debuger;
import net.calviza.core.gofiletransfer.FileResponseListener;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.db.DownloadInfoTable;
import net.calviza.gofiletransfer.db.UploadInfoTable;
import net.calviza.gofiletransfer.db.dao.DownloadInfoDao;
import net.calviza.gofiletransfer.db.dao.UploadInfoDao;

/**
 * 功能概述：
 * 1、文件传输管理器TransferManager，负责添加请求addRequest、取消请求cancelRequest。
 * 2、传输信息表，两张（上传信息表、下载信息表），用于重新传输。
 */
public class Demo {

    private static final String TAG = Demo.class.getSimpleName();

    /** 上传示例 */
    public static void UploadTest(){

        String filePath = "/sdcard/test2.jpg";

        /**
         *  网络回调监听
         */
        FileResponseListener<String, Integer> listener = new FileResponseListener<String, Integer>() {
            @Override
            public void onSuccess(Object key, String response) {
                Debuger.logD(TAG, "上传成功!url:" + response);

            }

            @Override
            public void onProgress(Object key, Integer progress) {
                Debuger.logD(TAG, "已上传" + progress + "%!");
            }

            @Override
            public void onError(Object key, RequestError error) {
                Debuger.logD(TAG, "上传失败Error: " + error.getMessage());
            }
        };

        /** 上传文件 */
        UploadRequest uploadRequest = new UploadRequest(filePath, 3502, 3509, listener);
        /** 添加请求，开始上传 */
        TransferManager.getInstance().addRequest(uploadRequest);
        /** 可保存上传信息表ID，用于点击重传 */
        Debuger.logD(TAG, "上传信息表ID: " + uploadRequest.getUploadInfoTableId());
    }

    /** 下载示例 */
    public static void DownloadTest(){

        String url = "http://files.example/sample/image.jpg";

        /**
         *  网络回调监听
         */
        FileResponseListener<String, Integer> listener = new FileResponseListener<String, Integer>() {
            @Override
            public void onSuccess(Object key, String response) {
                Debuger.logD(TAG, "下载成功!文件路径：" + response);
            }

            @Override
            public void onProgress(Object key, Integer progress) {
                Debuger.logD(TAG, "已下载" + progress + "%!");
            }

            @Override
            public void onError(Object key, RequestError error) {
                Debuger.logD(TAG, "下载失败Error: " + error.getMessage());
            }
        };

        /** 下载文件 */
        DownloadRequest downloadRequest = new DownloadRequest(url, listener);
        /** 添加请求，开始下载 */
        TransferManager.getInstance().addRequest(downloadRequest);
        /** 可保存下载信息表ID，用于点击重传 */
        Debuger.logD(TAG, "下载信息表ID: " + downloadRequest.getDownloadInfoTableId());
    }

    /**
     * 上传出错，点击重新上传
     * @param uploadInfoTableId 上传信息表ID
     */
    public static void ReUploadTest(int uploadInfoTableId){
        // The DAO returns a general row type, which is cast here. An absent or expired row is not
        // resumed; UploadTest starts a new upload of the fixed sample path instead.
        UploadInfoTable uploadInfoTable =
                (UploadInfoTable) UploadInfoDao.getInstance().query(uploadInfoTableId);
        if(uploadInfoTable == null ||
                uploadInfoTable.isExpired()){
            UploadTest();
            return;
        }

        /**
         *  网络回调监听
         */
        FileResponseListener<String, Integer> listener = new FileResponseListener<String, Integer>() {
            @Override
            public void onSuccess(Object key, String response) {
                Debuger.logD(TAG, "上传成功!url:" + response);

            }

            @Override
            public void onProgress(Object key, Integer progress) {
                Debuger.logD(TAG, "已上传" + progress + "%!");
            }

            @Override
            public void onError(Object key, RequestError error) {
                Debuger.logD(TAG, "上传失败Error: " + error.getMessage());
            }
        };


        // Built from the stored row instead of a path, so the saved upload details are reused with
        // a new listener.
        UploadRequest uploadRequest = new UploadRequest(uploadInfoTable, listener);
        TransferManager.getInstance().addRequest(uploadRequest);
    }


    /**
     * 下载出错，点击重新下载
     * @param downloadInfoTableId 下载信息表ID
     */
    public static void ReDownloadTest(int downloadInfoTableId){
        DownloadInfoTable downloadInfoTable =
                (DownloadInfoTable)DownloadInfoDao.getInstance().query(downloadInfoTableId);
        // Unlike uploads, download rows are not checked for expiry; only a missing row falls back
        // to a new download of the sample URL.
        if(downloadInfoTable == null){
            DownloadTest();
            return;
        }

        /**
         *  网络回调监听
         */
        FileResponseListener<String, Integer> listener = new FileResponseListener<String, Integer>() {
            @Override
            public void onSuccess(Object key, String response) {
                Debuger.logD(TAG, "下载成功!文件路径：" + response);
            }

            @Override
            public void onProgress(Object key, Integer progress) {
                Debuger.logD(TAG, "已下载" + progress + "%!");
            }

            @Override
            public void onError(Object key, RequestError error) {
                Debuger.logD(TAG, "下载失败Error: " + error.getMessage());
            }
        };

        // Built from the stored row, so the download resumes from saved details instead of
        // starting again from the URL.
        DownloadRequest downloadRequest = new DownloadRequest(downloadInfoTable, listener);
        TransferManager.getInstance().addRequest(downloadRequest);
    }


    /** 取消单个请求 */
    public static void cancelRequest(FileRequest fileRequest){
        TransferManager.getInstance().cancelRequest(fileRequest);
    }

    /** 取消所有请求 */
    public static void cancelAllRequest(){
        TransferManager.getInstance().cancelAllRequest();
    }

    /** 添加该请求的Key */
    public static void setRequestKey(FileRequest fileRequest, Object key){
        // Set a key here before calling getRequest with that key.
        fileRequest.setKey(key);
    }

    /** 根据Key获取请求 */
    public static FileRequest getRequest(Object key){
        // Asks TransferManager.getInstance(), as every method here does, for the request that
        // holds this key.
        return TransferManager.getInstance().getRequest(key);
    }
}
