/*
 * Alert dialog with one text field for typing an airport name by hand. onCreateView binds the
 * field and the two buttons, and setUiBeforShow attaches their click handlers. A valid entry is
 * passed to the listener set with setItextclick.
 */
package net.calviza.taldevel.guide.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.common.util.ToastUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

import net.calviza.taldevel.R;

public class AirportEditDialog extends BaseAlertDialog<AirportEditDialog> {

    EditText inputEdit;
    FrameLayout cancelLayout;
    FrameLayout okLayout;

    public AirportEditDialog(Context context) {
        super(context);

    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.item_airport_edit, null);
        inputEdit = ButterKnife.findById(view, R.id.mEdit);
        cancelLayout = ButterKnife.findById(view, R.id.mCancel);
        okLayout = ButterKnife.findById(view, R.id.mOk);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is checked only when a listener is set; without one, OK just closes the
                // dialog.
                if(textClickListener!=null){
                    String  temp =  inputEdit.getText().toString();
                    // Accepts 1 to 10 chars as counted by String.length(). For example, "浦东机场" (4)
                    // passes, while an 11-char entry shows the toast and the return keeps the
                    // dialog open for editing.
                    if(!TextUtils.isEmpty(temp)&&temp.length()<=10){
                        textClickListener.onclick(temp);
                    }else{
                        ToastUtils.showToast(mContext,"机场地址不能为空或大于10个中文");
                        return;
                    }
                }
                dismiss();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
    private ITextClick textClickListener;

    public interface ITextClick{
        void onclick(String txt);
    }
    public void setItextclick(ITextClick listener){
       this.textClickListener =listener;
    }


}
