// Working replacement for the FlycoTabLayout library: showing a count or a dot in a MsgView and
// sizing it.
package com.flyco.tablayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.widget.MsgView;

public class UnreadMsgUtils {

    /** A positive num shows the count (over 99 as "99+"); 0 shows a plain dot. */
    public static void show(MsgView msgView, int num) {
        float density = msgView.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        msgView.setVisibility(View.VISIBLE);
        if (num <= 0) {
            msgView.setText("");
            msgView.setPadding(0, 0, 0, 0);
            lp.width = lp.height = (int) (5 * density);
        } else {
            msgView.setText(num > 99 ? "99+" : String.valueOf(num));
            int pad = (int) (4 * density);
            msgView.setPadding(pad, 0, pad, 0);
            lp.height = (int) (16 * density);
            lp.width = num > 9 ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
        }
        msgView.setLayoutParams(lp);
    }

    public static void setSize(MsgView msgView, int size) {
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        msgView.setLayoutParams(lp);
    }
}
