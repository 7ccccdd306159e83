// Working replacement for the FlycoTabLayout library: the parts SlidingTabLayout and
// CommonTabLayout share, a tab cell with an unread badge beside an anchor view.
package com.flyco.tablayout;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.flyco.tablayout.widget.MsgView;

class TabCells {

    static final int COLOR_SELECTED = 0xFF333333;
    static final int COLOR_UNSELECTED = 0xFF999999;

    /** Adds a hidden badge to cell, at the top right of anchor, which must have an id. */
    static MsgView addMsgView(RelativeLayout cell, View anchor) {
        MsgView msg = new MsgView(cell.getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, 0);
        lp.addRule(RelativeLayout.RIGHT_OF, anchor.getId());
        lp.addRule(RelativeLayout.ALIGN_TOP, anchor.getId());
        msg.setVisibility(View.GONE);
        cell.addView(msg, lp);
        return msg;
    }

    /** Moves the badge leftPadding dp to the right of the anchor and bottomPadding dp above its top. */
    static void setMsgMargin(MsgView msg, float leftPadding, float bottomPadding) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msg.getLayoutParams();
        lp.leftMargin = dp(msg.getContext(), leftPadding);
        lp.topMargin = -dp(msg.getContext(), bottomPadding);
        msg.setLayoutParams(lp);
    }

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
