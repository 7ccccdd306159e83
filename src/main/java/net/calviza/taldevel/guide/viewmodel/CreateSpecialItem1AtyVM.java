/*
 * Backs a form step with a numeric counter and an exit confirmation. The add and delete methods
 * parse a TextView's trimmed text as an integer and step it by one. The dialog either closes the
 * screen or keeps it open.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.view.View;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.guide.ui.activity.CreateSpecialItem1Aty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

public class CreateSpecialItem1AtyVM extends AbstractViewModel<CreateSpecialItem1Aty> {
    /**
     * Increments only below 100, so "99" becomes "100" and "100" stays. Text that is not an
     * integer throws NumberFormatException.
     */
    public void addPersonText(TextView v) {
        Integer c = Integer.valueOf(v.getText().toString().trim());
        if (c < 100) {
            v.setText(String.valueOf(c + 1));
        }
    }

    /**
     * Decrements only above 1, so "2" becomes "1" and "1" stays.
     */
    public void deletePersonText(TextView v) {
        Integer c = Integer.valueOf(v.getText().toString().trim());
        if (c > 1) {
            v.setText(String.valueOf(c - 1));
        }
    }

    /**
     * The positive button dismisses the dialog and finishes the activity; the negative button only
     * dismisses it.
     */
    public void showFinishDialog() {
        final MaterialDialog dialog = new MaterialDialog(getView());
        dialog.setMessage("当前数据未保存,是否退出当前界面")
                .setTitle("提示").setPositiveButton("是",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getView().finish();
                    }
                }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
