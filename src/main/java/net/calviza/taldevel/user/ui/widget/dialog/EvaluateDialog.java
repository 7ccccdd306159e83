/*
 * Plain Dialog that inflates a layout chosen by the caller, shows it in a transparent window and
 * passes taps on its clear and share views to two optional listeners that take no arguments. It
 * never dismisses on these taps and ignores outside touches, so closing it is up to the listeners
 * or the back key.
 */
package net.calviza.taldevel.user.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import net.calviza.taldevel.R;

public class EvaluateDialog extends Dialog {

    private View contentView;
    private Context context;

    public EvaluateDialog(@NonNull Context context, int resid) {
        super(context, R.style.EvaluateDialog_NoTitle);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        this.context=context;
        // The layout at resid must contain mClear and mShare views; otherwise findViewById returns
        // null and the listener calls below throw.
        contentView = getLayoutInflater().inflate(resid, null);

        contentView.findViewById(R.id.mClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so setOnClearListener may be called after construction.
                if(clearListener!=null){
                    clearListener.onclick();
                }
            }
        });
        contentView.findViewById(R.id.mShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(shareListener!=null){
                    shareListener.onclick();
                }
            }
        });
        setContentView(contentView);
    }
    private OnShareListener shareListener;

    public void setOnShareListener(OnShareListener shareListener){
        this.shareListener = shareListener;
    }

    public interface OnShareListener{
        void onclick();
    }
    private OnClearListener clearListener;

    public void setOnClearListener(OnClearListener clearListener){
        this.clearListener = clearListener;
    }

    public interface OnClearListener{
        void onclick();
    }
}
