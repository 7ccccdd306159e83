/*
 * Gives the third sub-screen one action: a dialog confirming whether to leave while data is
 * unsaved.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.view.View;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.guide.ui.activity.CreateAirportItem3Aty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

public class CreateCAirportItem3AtyVM extends AbstractViewModel<CreateAirportItem3Aty> {
    public CreateCAirportItem3AtyVM() {
        super();
    }
    /**
     * "是" dismisses the dialog and finishes the activity; "否" only dismisses, keeping the screen
     * open.
     */
    public void showFinishDialog(){
        final MaterialDialog dialog = new MaterialDialog(getView());
        dialog.setMessage("当前数据未保存,是否退出当前界面")
                .setTitle("提示").setPositiveButton("是", new View.OnClickListener() {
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
