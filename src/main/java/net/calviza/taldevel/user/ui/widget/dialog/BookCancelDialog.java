/*
 * Alert dialog with its own layout, whose ensure and cancel views pass taps to optional listeners.
 * It never dismisses itself. The ensure callback gets no dialog argument, so a caller that wants
 * to close the dialog from it must keep its own reference; the cancel callback receives the
 * dialog.
 */
package net.calviza.taldevel.user.ui.widget.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.dialog.widget.internal.BaseAlertDialog;

import net.calviza.taldevel.R;

public class BookCancelDialog extends BaseAlertDialog<BookCancelDialog> {

    public BookCancelDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.item_bookcanceldialog,null);
        view.findViewById(R.id.mEnsure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listener fields are read at click time, so the setters may be called before or
                // after the view is created; with no listener set, the tap is ignored.
                if(ensureListener!=null){
                    ensureListener.onclick();
                }
            }
        });
        view.findViewById(R.id.mCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cancelListener!=null){
                    cancelListener.onclick(BookCancelDialog.this);
                }
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    private IEnsure ensureListener;

    public BookCancelDialog setIEnsureclick(IEnsure ensureListener){
        this.ensureListener = ensureListener;
        return this;
    }


    public interface IEnsure{
        void onclick();
    }

    private ICancel cancelListener;

    public BookCancelDialog setICancelclick(ICancel cancelListener){
        this.cancelListener = cancelListener;
        return this;
    }


    public interface ICancel{
        void onclick(BookCancelDialog dialog);
    }
}
