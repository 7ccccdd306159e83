/*
 * Asks the user to confirm leaving a form step whose data is not saved, and finishes the activity
 * only on the positive answer.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.view.View;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.guide.ui.activity.CreateCharteredItem3Aty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

public class CreateCharteredItem3AtyVM extends AbstractViewModel<CreateCharteredItem3Aty> {
    /**
     * The message warns that the current data is unsaved. Yes dismisses the dialog and finishes;
     * no only dismisses it.
     */
    public void showFinishDialog() {
        final MaterialDialog dialog = new MaterialDialog(getView());
        dialog.setMessage("当前数据未保存,是否退出当前界面")
                .setTitle("提示")
                .setPositiveButton("是", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getView().finish();
                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
}
