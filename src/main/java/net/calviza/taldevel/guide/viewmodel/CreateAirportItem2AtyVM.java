/*
 * Marks fee items as checked when their ids occur in the stored FeesStr, then gives the list back
 * to the view. It also asks for confirmation before leaving with unsaved data. setFeesStr must run
 * before setFlag for any item to be checked.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.common.frame.AbstractViewModel;

import java.util.List;

import net.calviza.taldevel.guide.model.AirportItem2Bean;
import net.calviza.taldevel.guide.ui.activity.CreateAirportItem2Aty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

public class CreateAirportItem2AtyVM  extends AbstractViewModel<CreateAirportItem2Aty> {
    /**
     * Selected fee ids as text, read only by setFlag.
     */
    public String FeesStr;
    public CreateAirportItem2AtyVM() {
        super();
    }
    public void setFeesStr(String str){
        FeesStr=str;
    }
    /**
     * An item is checked when its id as text occurs in FeesStr as a whole token. Items are never
     * unchecked, and an empty FeesStr leaves every item unchanged.
     */
    public void setFlag(List<AirportItem2Bean> item2Beans) {
        for(AirportItem2Bean item2Bean:item2Beans){
            if(TextUtils.isEmpty(FeesStr))
            continue;
            if(containsId(FeesStr, item2Bean.id+"")){
                item2Bean.check=true;
            }
        }
        // The list goes back to the view even when no item matched.
        getView().setNewDate(item2Beans);
    }
    /**
     * Looks for id as a whole token, with no letter or digit just before or after it. For str
     * "12,3" and id "2" the only hit is at index 1 after '1', so the result is false; id "3" sits
     * after ',' at the end, so it is true.
     */
    private static boolean containsId(String str, String id){
        int i=str.indexOf(id);
        while(i>-1){
            int end=i+id.length();
            boolean startOk=i==0||!Character.isLetterOrDigit(str.charAt(i-1));
            boolean endOk=end==str.length()||!Character.isLetterOrDigit(str.charAt(end));
            if(startOk&&endOk)
                return true;
            // Searching again from one past the last hit checks every occurrence, including
            // overlapping ones.
            i=str.indexOf(id,i+1);
        }
        return false;
    }
    /**
     * "是" dismisses and finishes the activity; "否" only dismisses.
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
