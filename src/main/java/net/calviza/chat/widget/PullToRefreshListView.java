package net.calviza.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat list that loads older messages when pulled at its top: generation A's
 * (net.calviza.taldevel.widget.PullToRefreshListView).
 */
public class PullToRefreshListView extends net.calviza.taldevel.widget.PullToRefreshListView {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
