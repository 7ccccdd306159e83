/*
 * Supports the first sub-screen: it steps a numeric field between 1 and 100, lets the user choose
 * an airport from a list or type one in through a second dialog, and asks for confirmation before
 * leaving with unsaved data.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.view.View;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;

import java.util.List;

import net.calviza.taldevel.guide.model.AirportStringBean;
import net.calviza.taldevel.guide.ui.activity.CreateAirportItem1Aty;
import net.calviza.taldevel.guide.ui.widget.AirportDialog;
import net.calviza.taldevel.guide.ui.widget.AirportEditDialog;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

public class CreateAirportItem1AtyVM extends AbstractViewModel<CreateAirportItem1Aty> {
    /**
     * Parses the trimmed text and adds one only below 100, so 99 becomes 100 and 100 stays; text
     * that is not a whole number makes Integer.valueOf throw NumberFormatException.
     */
    public void addPersonText(TextView editText) {
        String text = editText.getText().toString().trim();
        Integer integer = Integer.valueOf(text);
        if (integer < 100) {
            editText.setText("" + (integer + 1));
        }
    }

    /**
     * Subtracts one only above 1, so 2 becomes 1 and 1 stays; the same parsing rule applies.
     */
    public void deletePersonText(TextView editText) {
        String text = editText.getText().toString().trim();
        Integer integer = Integer.valueOf(text);
        if (integer > 1) {
            editText.setText("" + (integer - 1));
        }
    }

    /**
     * Choosing a listed airport passes its text to setAirportTest; the other option opens an
     * AirportEditDialog whose entered text goes to the same setter.
     */
    public void showDialog(List<AirportStringBean> flags) {
        final AirportDialog dialog = new AirportDialog(getView(), flags);
        dialog.setItextclick(new AirportDialog.ITextClick() {
            @Override
            public void onclick(String flags) {
                getView().setAirportTest(flags);
            }
        });
        dialog.setIOtherClick(new AirportDialog.IOtherClick() {
            @Override
            public void onclick() {
                AirportEditDialog dialog = new AirportEditDialog(getView());
                dialog.setItextclick(new AirportEditDialog.ITextClick() {
                    @Override
                    public void onclick(String str) {
                        getView().setAirportTest(str);
                    }
                });
                dialog.show();
            }
        });
        dialog.show();
    }

    /**
     * "是" dismisses and finishes the activity; "否" only dismisses and leaves the screen open.
     */
    public void showFinishDialog() {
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
