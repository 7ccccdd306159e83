/*
 * Dialog that inflates the caller's layout and forwards taps on its mClear and mShare views to
 * optional listeners. The layout must contain both ids, or the constructor fails while attaching
 * click handlers. Listeners are read when a tap happens, so they can be set or replaced after
 * construction; an unset listener makes the tap do nothing.
 */
package net.calviza.guide.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import net.calviza.guide.R;

public class ShaerDialog extends Dialog {

    private Context context;
    private View view;

    public ShaerDialog(Context context, int layoutResID) {
        super(context, R.style.ShaerDialog_NoTitle);
        // Must come before setContentView, which the constructor calls last; the transparent
        // drawable removes the default window background behind the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Outside taps do not dismiss the dialog; back still cancels it because setCancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
        this.context = context;
        view = getLayoutInflater().inflate(layoutResID, null);
        view.findViewById(R.id.mClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClearListener != null) {
                    onClearListener.onclick();
                }
            }
        });
        view.findViewById(R.id.mShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareListener != null) {
                    onShareListener.onclick();
                }
            }
        });
        setContentView(view);
    }

    public interface OnShareListener {
        public void onclick();
    }

    private OnShareListener onShareListener;

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    public interface OnClearListener {
        public void onclick();
    }

    private OnClearListener onClearListener;

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }
}
