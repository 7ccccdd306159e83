package com.common.widget.refreshlayout;

import android.content.Context;

/**
 * Builds the RefreshViewHolder that screens hand to RefreshLayout.setRefreshViewHolder.
 */
public class RefreshHolderUtil {

    /**
     * Pull-down refresh with loading more enabled.
     */
    public static RefreshViewHolder getHolder(Context context) {
        return getHolder(context, true);
    }

    public static RefreshViewHolder getHolder(Context context, boolean loadingMoreEnabled) {
        return new RefreshViewHolder(context, loadingMoreEnabled);
    }
}
