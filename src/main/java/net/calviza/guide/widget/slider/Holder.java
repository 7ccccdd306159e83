package net.calviza.guide.widget.slider;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the view of one ConvenientBanner page.
 */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
