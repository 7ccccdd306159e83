/*
 * Same shape as the cancel dialog, but both callbacks receive the dialog, so either listener can
 * dismiss it. The dialog never dismisses itself on a tap, and both setters return it for chaining.
 */
package net.calviza.taldevel.user.ui.widget.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.dialog.widget.internal.BaseAlertDialog;

import net.calviza.taldevel.R;

public class BookSuccessDialog extends BaseAlertDialog<BookSuccessDialog> {

    public BookSuccessDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // The layout must contain mEnsure and mCancel views, or findViewById returns null and
        // setting the listener throws.
        View view = View.inflate(mContext, R.layout.item_booksuccessdialog,null);
        view.findViewById(R.id.mEnsure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, tapping does nothing and the dialog stays open.
                if(ensureListener!=null){
                    ensureListener.onclick(BookSuccessDialog.this);
                }
            }
        });
        view.findViewById(R.id.mCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cancelListener!=null){
                    cancelListener.onclick(BookSuccessDialog.this);
                }
            }
        });

        return view;
    }

    /**
     * Overridden empty and without a super call, so the base preparation step does nothing for
     * this dialog.
     */
    @Override
    public void setUiBeforShow() {

    }

    private IEnsure ensureListener;

    public BookSuccessDialog setIEnsureclick(IEnsure ensureListener){
        this.ensureListener = ensureListener;
        return this;
    }


    public interface IEnsure{
        void onclick(BookSuccessDialog dialog);
    }

    private ICancel cancelListener;

    public BookSuccessDialog setICancelclick(ICancel cancelListener){
        this.cancelListener = cancelListener;
        return this;
    }


    public interface ICancel{
        void onclick(BookSuccessDialog dialog);
    }
}
