/*
 * A ViewPager subclass that adds no behavior of its own and only passes both constructors through
 * to ViewPager.
 */
package net.calviza.bgworker.widget.multiimage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class Multi_SuperViewPager extends ViewPager {

    public Multi_SuperViewPager(Context context) {
        super(context);
    }

    /**
     * This constructor is the one layout inflation calls, with attrs holding the XML attributes.
     */
    public Multi_SuperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
