/*
 * Declares inflating a view by id, showing a case layout by id or View, and restoring the layout.
 */
package com.common.varyview;

import android.content.Context;
import android.view.View;

public interface ICaseViewHelper {

    View inflate(int id);

    void showCaseLayout(int id);

    void showCaseLayout(View view);

    void restoreLayout();

    Context getContext();

    View getCurrentView();

    View getDataView();
}
