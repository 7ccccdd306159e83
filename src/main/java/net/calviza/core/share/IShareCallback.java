/*
 * Receives a share action's outcome: success with a result map, cancellation, or failure with its
 * Throwable.
 */
package net.calviza.core.share;

import java.util.HashMap;

public interface IShareCallback {
    void onActionSuccess(int action, HashMap<String, Object> result);

    void onActionCancel(int action);


    void onActionFailed(int action, Throwable t);
}
