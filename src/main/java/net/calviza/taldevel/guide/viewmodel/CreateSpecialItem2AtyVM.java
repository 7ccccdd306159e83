package net.calviza.taldevel.guide.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.common.frame.AbstractViewModel;

import java.util.List;

import net.calviza.taldevel.guide.model.SpecialItem2Bean;
import net.calviza.taldevel.guide.ui.activity.CreateSpecialItem2Aty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

public class CreateSpecialItem2AtyVM extends AbstractViewModel<CreateSpecialItem2Aty> {
    public String FeesStr;

    public void setFeesStr(String str) {
        FeesStr = str;
    }

    /**
     * Marks each fee whose id is one of the comma-separated ids in FeesStr, so id 1 does not
     * match "12". Existing checks are never cleared, and an empty FeesStr marks nothing. setFeesStr must
     * be called first.
     */
    public void setFlag(List<SpecialItem2Bean> data) {
        for (SpecialItem2Bean bean : data) {
            if (!TextUtils.isEmpty(FeesStr)) {
                if (("," + FeesStr + ",").contains("," + bean.id + ",")) {
                    bean.check = true;
                }
            }
        }

        getView().setNewDate(data);

    }
    /**
     * "Yes" finishes the screen, and unsaved input is lost. "No" keeps the screen open.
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
