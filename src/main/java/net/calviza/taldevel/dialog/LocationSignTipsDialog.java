/*
 * Builds a small white popup in code, with no layout resource: a tip text and an "知道了" button that
 * dismisses the dialog.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tells the user who just started a location sign-in what happens next; "知道了" closes it.
 */
public class LocationSignTipsDialog extends Dialog {

    public LocationSignTipsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is dropped before any content is set, since window features cannot be
        // requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts 16 dp to pixels; at density 2.0 this is 32 px, used as the padding and as the
        // button's top gap.
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView tips = new TextView(getContext());
        tips.setText("签到已发起，群成员收到通知后即可在签到范围内签到。签到结束后可在签到页面查看签到情况。");
        tips.setTextSize(16);
        root.addView(tips);

        Button ok = new Button(getContext());
        ok.setText("知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The button keeps its natural size; Gravity.END places it at the trailing edge of the
        // vertical layout, below the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        params.topMargin = pad;
        root.addView(ok, params);
        // The whole view tree is built above, so no layout resource is needed.
        setContentView(root);
    }
}
