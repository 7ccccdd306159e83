/*
 * Plain TextView subclass that adds only a context constructor.
 */
package net.calviza.launcher.baseViews;

import android.content.Context;
import android.widget.TextView;

public class BaseTextView extends TextView {
    public BaseTextView(Context context) {
        super(context);
    }
}
