/*
 * Contract for moving a request's success, progress and error outcomes, and delayed Runnable
 * commands, onto a chosen thread; the request parameter is a raw type, so one delivery can serve
 * any request.
 */
package net.calviza.gofiletransfer;

import net.calviza.core.gofiletransfer.RequestError;

/**
 * 请求结果分发类，由该类将解析结果返回给主线程（一般），可以由该类指定分发的线程
 */
public interface FileResponseDelivery<Result, Progress> {

	public void postSuccess(FileRequest request, Result result);

	public void postProgress(FileRequest request, Progress progress);

	public void postError(FileRequest request, RequestError error);

	public void postCommand(Runnable command, int delayMillis);

	public void removeCommand(Runnable command);
}
