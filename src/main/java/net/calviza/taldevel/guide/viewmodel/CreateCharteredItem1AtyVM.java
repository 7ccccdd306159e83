/*
 * Backs a form step with a person counter kept in a TextView and a confirm dialog for leaving with
 * unsaved data.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.view.View;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.guide.ui.activity.CreateCharteredItem1Aty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

public class CreateCharteredItem1AtyVM extends AbstractViewModel<CreateCharteredItem1Aty> {

    /**
     * Parses the text as an integer and raises it by one, stopping at 100. Text that is not a
     * number throws NumberFormatException.
     */
    public void addPersonText(TextView textView) {
        Integer per = Integer.valueOf(textView.getText().toString().trim());
        if (per < 100) {
            textView.setText("" + (per + 1));
        }
    }

    /**
     * Lowers the count by one with a floor of 1, so together with addPersonText the counter stays
     * between 1 and 100.
     */
    public void deletePersonText(TextView textView) {
        Integer per = Integer.valueOf(textView.getText().toString().trim());
        if (per > 1) {
            textView.setText("" + (per - 1));
        }
    }

    /**
     * Asks whether to leave with unsaved data; yes finishes the activity, and no only closes the
     * dialog.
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
