/*
 * Shows a bottom-anchored popup of selectable entries and reports the chosen one as a string
 * through the getChoice callback. onCreatePopupView inflates the layout and wires each entry's
 * click: the mChina, mJapan and mKorea handlers pass "86", "81" and "82" respectively and then
 * dismiss, while tapping the mbg view dismisses without reporting anything.
 */
package net.calviza.taldevel.user.ui.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.common.util.ToastUtils;
import com.flyco.dialog.widget.popup.base.BasePopup;

import net.calviza.taldevel.R;

public class NewLoginBottonDialog extends BasePopup<NewLoginBottonDialog> {

    /**
     * Read when an entry is clicked rather than when the view is inflated, so it can be set before
     * or after the popup is built; while it is null, choosing an entry just dismisses the popup.
     */
    public getChoice m_getChoice;

    public NewLoginBottonDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreatePopupView() {
        // Anchors the popup window to the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        View contentView = View.inflate(mContext, R.layout.item_newloginbottondialog, null);
        contentView.findViewById(R.id.mbg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewLoginBottonDialog.this.dismiss();
            }
        });
        contentView.findViewById(R.id.mNation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mNation entry only shows a prompt to pick a country and leaves the popup
                // open.
                ToastUtils.showToast(mContext, "请选择对应的国家");
            }
        });
        contentView.findViewById(R.id.mChina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_getChoice != null) {
                    m_getChoice.getChoice("86");
                }
                NewLoginBottonDialog.this.dismiss();
            }
        });
        contentView.findViewById(R.id.mJapan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_getChoice != null) {
                    m_getChoice.getChoice("81");
                }
                NewLoginBottonDialog.this.dismiss();
            }
        });
        contentView.findViewById(R.id.mKorea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_getChoice != null) {
                    m_getChoice.getChoice("82");
                }
                NewLoginBottonDialog.this.dismiss();
            }
        });

        return contentView;
    }


    /**
     * Left empty, so nothing extra is styled before the popup is shown.
     */
    @Override
    public void setUiBeforShow() {

    }

    public void setIgetChoice(getChoice getChoice) {
        m_getChoice = getChoice;
    }

    public interface getChoice {
        public void getChoice(String number);
    }

}
