package net.calviza.core.gosocket;

import android.os.Bundle;

/**
 * Reports send outcomes separately for the local network and the internet. Errors carry an error
 * type and an extra Bundle.
 */
public interface IMsgSendListener {
	public void onSendSuccessInLocal(IGoSocketMsg msg);
	public void onSendSuccessInInernet(IGoSocketMsg msg);
	public void onSendErrorInLocal(int errorType, IGoSocketMsg msg, Bundle b);
	public void onSendErrorInInernet(int errorType, IGoSocketMsg msg, Bundle b);
}
