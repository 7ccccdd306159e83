/*
 * Shows a dialog built from a caller-supplied layout, forwarding taps on its share and clear
 * controls to separate listeners. The constructor configures the window, then init inflates the
 * layout, wires both clicks and sets it as content. The layout must contain views with ids mClear
 * and mShare.
 */
package net.calviza.taldevel.user.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import net.calviza.taldevel.R;

public class PaySuccessShareDialog extends Dialog{

    private Context context;
    private View contentView;
    private OnShareListener shareListener;
    private OnClearListener clearListener;

    public PaySuccessShareDialog(final Context context, final int resLayout) {
        super(context, R.style.EvaluateDialog_NoTitle);
        // The title feature has to be requested before setContentView, which init calls, so this
        // must stay ahead of init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the window don't close it, and neither click handler dismisses it, so
        // closing is left to the listeners or the back key.
        setCanceledOnTouchOutside(false);

        init(context,resLayout);
    }

    public interface OnShareListener{
        public void onclick();
    }

    public interface OnClearListener{
        public void onclick();
    }

    public void setOnShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setOnClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    private void init(Context context,int resLayout) {
        this.context = context;
        contentView = getLayoutInflater().inflate(resLayout, null);
        contentView.findViewById(R.id.mClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are read at click time, so they may be set after construction; while
                // one is null, its tap does nothing.
                if (clearListener!=null){
                    clearListener.onclick();
                }
            }
        });
        contentView.findViewById(R.id.mShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareListener!=null){
                    shareListener.onclick();
                }
            }
        });
        setContentView(contentView);
    }
}
