/*
 * Carries request callbacks onto the thread of the given Handler. Each post wraps the result,
 * progress or error in a FileResponse inside a DeliveryRunnable with zero delay. When that
 * runnable runs, it calls the matching deliver method on the request. Success and error deliveries
 * also call finish, which ends the request, while progress deliveries leave it running.
 */
package net.calviza.gofiletransfer;

import android.os.Handler;

import net.calviza.core.base.Debuger;
import net.calviza.core.gofiletransfer.RequestError;

public class ExecutorDelivery<Result, Progress> implements FileResponseDelivery<Result, Progress> {

	private static final int DELIVERY_TYPE_SUCCESS  = 1;

	private static final int DELIVERY_TYPE_PROGRESS = 2;

	private static final int DELIVERY_TYPE_ERROR    = 3;

	private Handler mHandler;

	public ExecutorDelivery(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void postSuccess(FileRequest request, Result result) {
		Runnable runnable = new DeliveryRunnable(request, FileResponse.success(result), DELIVERY_TYPE_SUCCESS);
		postCommand(runnable, 0);
	}

	@Override
	public void postProgress(FileRequest request, Progress progress) {
		Runnable runnable = new DeliveryRunnable(request, FileResponse.progress(progress), DELIVERY_TYPE_PROGRESS);
		postCommand(runnable, 0);
	}

	@Override
	public void postError(FileRequest request, RequestError error) {
		Runnable runnable = new DeliveryRunnable(request, FileResponse.error(error), DELIVERY_TYPE_ERROR);
		postCommand(runnable, 0);
	}

	@Override
	public void postCommand(Runnable runnable, int delayMillis) {
		// Runnables run on whatever thread owns the Handler's looper, in posting order for equal
		// delays.
		mHandler.postDelayed(runnable, delayMillis);
	}

	@Override
	public void removeCommand(Runnable runnable) {
		// Removes only pending runs of this exact runnable instance; one that has already started
		// is not affected.
		mHandler.removeCallbacks(runnable);
	}

	private class DeliveryRunnable implements Runnable {
		private int mDeliveryType;

		private FileRequest mRequest;

		private FileResponse mResponse;

		/**
		 * @param type DELIVERY_TYPE_SUCCESS, DELIVERY_TYPE_PROGRESS or DELIVERY_TYPE_ERROR
		 */
		public DeliveryRunnable(FileRequest request, FileResponse response, int type) {
			mRequest = request;
			mResponse = response;
			mDeliveryType = type;
		}

		@Override
		public void run() {
			// An unknown type does nothing, so only the three constants above produce a callback.
			switch (mDeliveryType) {
				case DELIVERY_TYPE_SUCCESS:
					mRequest.deliverSuccess(mResponse.mResult);
					mRequest.finish();
					break;
				case DELIVERY_TYPE_PROGRESS:
					mRequest.deliverProgress(mResponse.mProgress);
					break;
				case DELIVERY_TYPE_ERROR:
					Debuger.logD(mRequest.getClass().getSimpleName(), "Error: " + mResponse.mError.getMessage());
					mRequest.deliverError(mResponse.mError);
					mRequest.finish();
					break;
				default:
					break;
			}
		}
	}
}
