/*
 * Holds one outcome of a request: a result, a progress value or an error. Each static factory sets
 * exactly one of these and leaves the other two null.
 */
package net.calviza.gofiletransfer;

import net.calviza.core.gofiletransfer.RequestError;

/**
 * 模拟解析结果，发送给UI层的统一结构
 *
 * @param <Result>
 */
public class FileResponse<Result, Progress> {

	public Result mResult = null;

	public Progress mProgress = null;

	public RequestError mError = null;

	public static <Result, Progress> FileResponse<Result, Progress> success(Result result) {
		FileResponse<Result, Progress> mResponse = new FileResponse<Result, Progress>();
		mResponse.mResult = result;
		return mResponse;
	}

	public static <Result, Progress> FileResponse<Result, Progress> progress(Progress progress) {
		FileResponse<Result, Progress> mResponse = new FileResponse<Result, Progress>();
		mResponse.mProgress = progress;
		return mResponse;
	}

	public static <Result, Progress> FileResponse<Result, Progress> error(RequestError error) {
		FileResponse<Result, Progress> mResponse = new FileResponse<Result, Progress>();
		mResponse.mError = error;
		return mResponse;
	}

	private FileResponse() {
	}
}
