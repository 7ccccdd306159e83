/*
 * Backs the hotel search form: getInitView seeds the city, date and guest fields from the bean
 * stored in Hawk under "HotelPersonDetail", defaulting to today and the following day, and writes
 * the bean back. The picker result handlers update their views and, except personChoice, save the
 * change to that same bean. Later Hawk.get calls without a default therefore rely on getInitView
 * having run first. checkData validates the form, stores the room and adult counts, and opens the
 * hotel list for the chosen city.
 */
package net.calviza.taldevel.user.viewmodel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.util.DateUtils;
import com.common.util.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.util.Date;

import net.calviza.taldevel.guide.model.ReChoiceDate;
import net.calviza.taldevel.user.model.HotelPersonBean;
import net.calviza.taldevel.user.model.HotelSearchBean;
import net.calviza.taldevel.user.ui.activity.HotelListChoiceAty;
import net.calviza.taldevel.user.ui.activity.HotelSearchSetAty;

public class HotelSearchSetAtyVM extends AbstractViewModel<HotelSearchSetAty> {

    TextView cityView;
    TextView checkInDateView;
    TextView checkInWeekView;
    TextView checkOutDateView;
    TextView checkOutWeekView;
    Date checkInDate;
    Date checkOutDate;
    /**
     * Midnight at the start of today; check-in may not be earlier than this.
     */
    Date minCheckInDate;


    public void getInitView(TextView cityView,TextView checkInDateView,TextView checkInWeekView,
                            TextView checkOutDateView,TextView checkOutWeekView,
                            TextView roomCountView,TextView adultCountView,TextView childCountView){
        HotelPersonBean bean = Hawk.get("HotelPersonDetail",new HotelPersonBean());
        // Turning the date into a string and back with a 00:00:00 time drops the time of day, so
        // the comparisons in checkData work on whole days.
        minCheckInDate = DateUtils.strToDateLong(DateUtils.dateToStr(new Date())+" 00:00:00");
        checkInDate = DateUtils.strToDateLong(DateUtils.dateToStr(new Date())+" 00:00:00");
        // Default checkout is the day after check-in, from DateUtils.getNextDay with "1".
        checkOutDate = DateUtils.strToDateLong(DateUtils.getNextDay(DateUtils.dateToStrLong(checkInDate),"1")+" 00:00:00");

        // Stored dates win; the defaults fill only the missing ones.
        bean.comeDate = (bean.comeDate == null)?checkInDate:bean.comeDate;
        bean.outDate = (bean.outDate == null)?checkOutDate:bean.outDate;
        checkInDate = bean.comeDate;
        checkOutDate = bean.outDate;
        // Zero counts leave the views' existing text in place.
        if(bean.mRoom != 0){
            roomCountView.setText(""+bean.mRoom);
        }
        if(bean.mAuthPerson != 0){
            adultCountView.setText(""+bean.mAuthPerson);
        }
        if(bean.mChild != 0){
            childCountView.setText(""+bean.mChild);
        }
        if(!TextUtils.isEmpty(bean.cityName)){
            cityView.setText(""+bean.cityName);
        }
        // Saves the bean, now holding both dates, so the handlers below can read it without a
        // default.
        Hawk.put("HotelPersonDetail",bean);

        // The views and the checkInDate and checkOutDate fields hold the stored dates until
        // setResetTime, choiceComeTime or choiceOutTime replaces them.
        checkInDateView.setText(DateUtils.dateToStrDate(bean.comeDate));
        checkInWeekView.setText(DateUtils.getWeekStr2(DateUtils.dateToStrLong(bean.comeDate)));
        checkOutDateView.setText(DateUtils.dateToStrDate(bean.outDate));
        checkOutWeekView.setText(DateUtils.getWeekStr2(DateUtils.dateToStrLong(bean.outDate)));

        this.cityView = cityView;
        this.checkInDateView = checkInDateView;
        this.checkInWeekView = checkInWeekView;
        this.checkOutDateView = checkOutDateView;
        this.checkOutWeekView = checkOutWeekView;


    }

    /**
     * Copies the picked city id and name into the stored bean; queryHotel later sends them on.
     */
    public void setChoiceCity(Intent data,String key){
        HotelPersonBean bean = Hawk.get("HotelPersonDetail");
        HotelSearchBean info = (HotelSearchBean) data.getSerializableExtra(key);
        cityView.setText(info.cityname);
        bean.cityId= info.cityId;
        bean.cityName = info.cityname;
        Hawk.put("HotelPersonDetail",bean);
    }

    /**
     * Only updates the three count views; checkData later reads the rooms and adults back from
     * them into storage.
     */
    public void personChoice(Intent data, String key, TextView roomCountView,TextView adultCountView,TextView childCountView){

        HotelPersonBean bean = (HotelPersonBean) data.getSerializableExtra(key);
        roomCountView.setText(""+bean.mRoom);
        adultCountView.setText(""+bean.mAuthPerson);
        childCountView.setText(""+bean.mChild);

    }
    /**
     * Replaces the check-in date with the picker result and saves it; checkData still compares it
     * with today and with the checkout date.
     */
    public void choiceComeTime(Intent data, String key){
        HotelPersonBean bean = (HotelPersonBean) Hawk.get("HotelPersonDetail");
        checkInDate = (Date) data.getSerializableExtra(key);
        checkInDateView.setText(DateUtils.dateToStrDate(checkInDate));
        checkInWeekView.setText(DateUtils.getWeekStr(DateUtils.dateToStrLong(checkInDate)));
        bean.comeDate = checkInDate;
        Hawk.put("HotelPersonDetail",bean);
    }
    public void choiceOutTime(Intent data, String key){
        HotelPersonBean bean = (HotelPersonBean) Hawk.get("HotelPersonDetail");
        checkOutDate = (Date) data.getSerializableExtra(key);
        checkOutDateView.setText(DateUtils.dateToStrDate(checkOutDate));
        checkOutWeekView.setText(DateUtils.getWeekStr(DateUtils.dateToStrLong(checkOutDate)));
        bean.outDate = checkOutDate;
        Hawk.put("HotelPersonDetail",bean);
    }
    /**
     * Takes both dates from one result and stores them together.
     */
    public void setResetTime(Intent data,String key){
        ReChoiceDate time = (ReChoiceDate) data.getSerializableExtra(key);
        checkInDate = time.comeDate;
        checkOutDate = time.outDate;
        checkInDateView.setText(DateUtils.dateToStrDate(time.comeDate));
        checkOutDateView.setText(DateUtils.dateToStrDate(time.outDate));
        HotelPersonBean bean = (HotelPersonBean) Hawk.get("HotelPersonDetail");
        bean.comeDate = time.comeDate;
        bean.outDate = time.outDate;
        checkInWeekView.setText(DateUtils.getWeekStr2(DateUtils.dateToStrLong(time.comeDate)));
        checkOutWeekView.setText(DateUtils.getWeekStr2(DateUtils.dateToStrLong(time.outDate)));
        Hawk.put("HotelPersonDetail",bean);
    }

    /**
     * Checks run in order and stop at the first failure: placeholder city text, empty date views,
     * check-in before today, then checkout not after check-in, so a same-day check-in and checkout
     * is refused.
     */
    public void checkData(TextView roomCountView,TextView adultCountView){
        if(cityView.getText().toString().trim().equals("请选择目的地")){
            ToastUtils.showToast(getView(),"请选择目的地");
        } else if(TextUtils.isEmpty(checkInDateView.getText().toString().trim()) ){
            ToastUtils.showToast(getView(),"请选择入住时间");
        } else if(TextUtils.isEmpty(checkOutDateView.getText().toString().trim()) ){
            ToastUtils.showToast(getView(),"请选择离店时间");
        } else if(minCheckInDate.getTime() > checkInDate.getTime()){
            ToastUtils.showToast(getView(),"入住日期至少是当日");
        } else if(checkInDate.getTime() >= checkOutDate.getTime()){
            ToastUtils.showToast(getView(),"离店日期请大于入住日期");
        } else {
            // Only after every check passes are the room and adult counts parsed from the views
            // and stored.
            HotelPersonBean bean = (HotelPersonBean) Hawk.get("HotelPersonDetail");
            bean.mRoom = Integer.valueOf(roomCountView.getText().toString().trim());
            bean.mAuthPerson = Integer.valueOf(adultCountView.getText().toString().trim());
            Hawk.put("HotelPersonDetail",bean);

            queryHotel(bean);
        }

    }
    /**
     * Opens the hotel list with the city id under "CityId" and the name under "cityName".
     */
    public void queryHotel(HotelPersonBean bean){
        Bundle bundle = new Bundle();
        bundle.putLong("CityId",bean.cityId);
        bundle.putString("cityName",bean.cityName);
        getView().readyGo(HotelListChoiceAty.class,bundle);
    }
}
