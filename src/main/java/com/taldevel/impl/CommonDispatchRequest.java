package com.taldevel.impl;

import com.taldevel.conf.ErrorInfo;

/**
 * IO_EXCEPTION and SOCKET_EXCEPTION are compared case-insensitively with exception messages; a
 * match is handled silently, with no error callback.
 */
public interface CommonDispatchRequest<T> {
    //已经被取消
    String IO_EXCEPTION = "Canceled";
    //socket已经被释放
    String SOCKET_EXCEPTION = "Socket closed";

    public void onDispatchSuccess(T result);


    /**
     * http请求返回的错误信息
     *
     * @param error     错误类型
     * @param errorInfo 错误详情
     * @param errMsg    错误信息
     */
    public void onDispatchError(Error error,ErrorInfo errorInfo,String errMsg);
    public static enum Error{
        NetWork,//网络错误
        Internal,//业务错误
        Server,//服务器 返回的错误
        UnKnow,//未知的错误
        Invalid;//服务器返回结果无效
    }
}
