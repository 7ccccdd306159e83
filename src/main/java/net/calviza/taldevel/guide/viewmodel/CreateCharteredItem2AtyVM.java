package net.calviza.taldevel.guide.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.common.frame.AbstractViewModel;

import java.util.List;
import java.util.regex.Pattern;

import net.calviza.taldevel.guide.model.CharteredItem2Bean;
import net.calviza.taldevel.guide.ui.activity.CreateCharteredItem2Aty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

/**
 * View model for the fee picker; FeesStr holds the ids already chosen.
 */
public class CreateCharteredItem2AtyVM extends AbstractViewModel<CreateCharteredItem2Aty> {

    public String FeesStr;

    public void setFeesStr(String str) {
        FeesStr = str;
    }

    /**
     * Sets check on each bean whose id text appears as a whole token in FeesStr. It never clears check, and a null
     * or empty FeesStr marks nothing. The list is then handed to the view.
     */
    public void setFlag(List<CharteredItem2Bean> list) {
        for (CharteredItem2Bean bean : list) {
            if (!TextUtils.isEmpty(FeesStr) && Pattern.compile("(?<![0-9A-Za-z])" + Pattern.quote(bean.id + "")
                    + "(?![0-9A-Za-z])").matcher(FeesStr).find()) {
                bean.check = true;
            }
        }

        getView().setNewDate(list);
    }


    /**
     * Asks before leaving; only the positive button finishes the screen.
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
