/*
 * Plain View subclass that exposes just the context constructor.
 */
package net.calviza.launcher.baseViews;

import android.content.Context;
import android.view.View;

public class BaseView extends View {
    public BaseView(Context context) {
        super(context);
    }
}
