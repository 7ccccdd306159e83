/*
 * Drives the hotel booking screen: initView fills the room summary from the chosen schedule and
 * from the guest and date choices kept in Hawk under "HotelPersonDetail". reSetStartAndOutTime
 * recomputes nights and totals whenever the dates or the room count change. The room count lives
 * only in roomCountView's text, which the total, the capacity check, the order request and the
 * payment details all parse back. CheckDAta gates UpDataForNet, which posts the order, and on
 * success showGoDislog offers to go on to payment with a HotelPayDetailBean built from the same
 * fields.
 */
package net.calviza.taldevel.user.viewmodel;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.util.DateUtils;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.util.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.util.Date;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.guide.model.ReChoiceDate;
import net.calviza.taldevel.user.model.HotelPayDetailBean;
import net.calviza.taldevel.user.model.HotelPersonBean;
import net.calviza.taldevel.user.model.HotelScheduleBean;
import net.calviza.taldevel.user.model.ReSetPersonBean;
import net.calviza.taldevel.user.net.request.HotelBookOrderRequest;
import net.calviza.taldevel.user.ui.activity.HotelReserveAty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

public class HotelReserveAtyVM extends AbstractViewModel<HotelReserveAty> {

    ImageView headImageView;
    TextView nameView;
    TextView roomStyleView;

    TextView checkInView;
    TextView checkOutView;
    TextView roomCountView;
    TextView priceView;

    TextView personCountView;
    TextView nightsView;
    TextView totalPriceView;
    TextView totalPriceCnyView;
    /**
     * Chosen room schedule, set in initView and read for price, capacity, ids and display text, so
     * initView must run before any other method.
     */
    HotelScheduleBean schedule;
    /**
     * Stay dates, kept only when both ends are non-null, and reused by the room buttons, the order
     * request and the payment details.
     */
    Date startDate;
    Date endDate;
    /**
     * Guest counts from storage or the guest picker; adultCount is checked against room capacity
     * before booking.
     */
    int adultCount;
    int childCount;
    /**
     * Nightly price copied from the schedule and multiplied into the total.
     */
    private float price;

    public void initView(HotelScheduleBean schedule,ImageView headImageView,
                         TextView nameView,TextView roomStyleView,TextView checkInView,
                         TextView checkOutView,TextView roomCountView,TextView priceView,
                         TextView personCountView,TextView nightsView,TextView totalPriceView,
                         TextView totalPriceCnyView){
        this.headImageView = headImageView;
        this.nameView = nameView;
        this.roomStyleView = roomStyleView;
        this.checkInView = checkInView;
        this.checkOutView = checkOutView;
        this.roomCountView = roomCountView;
        this.priceView = priceView;
        this.personCountView = personCountView;
        this.nightsView = nightsView;
        this.totalPriceView = totalPriceView;
        this.totalPriceCnyView = totalPriceCnyView;
        // A fresh bean stands in when nothing is stored, so the counts and dates start from that
        // bean's defaults.
        HotelPersonBean bean = Hawk.get("HotelPersonDetail",new HotelPersonBean());
        this.schedule = schedule;
        ImageUtil.loadRoundImg(headImageView,schedule.HeadImageUrl,ImageType.RemoteUrl,R.drawable.ease_default_avatar);
        nameView.setText(schedule.ChinessNaem);
        roomStyleView.setText(schedule.RoomStyle);
        priceView.setText("¥ "+schedule.price);
        price = schedule.price;
        // Must be set before reSetStartAndOutTime below, which parses this text as the room count.
        roomCountView.setText(""+bean.mRoom);

        adultCount = bean.mAuthPerson;
        childCount = bean.mChild;
        personCountView.setText(bean.mAuthPerson+"成人,"+bean.mChild+"儿童");
        reSetStartAndOutTime(bean.comeDate,bean.outDate);

    }

    /**
     * Updates the date labels and derives nights and totals; the views are written even when a
     * date is null, but the date fields keep their earlier values in that case.
     */
    public void reSetStartAndOutTime(Date startTime,Date outTime){
        if(startTime != null && outTime != null){
            startDate = startTime;
            endDate = outTime;
        }

        checkInView.setText(DateUtils.dateToStrDate(startTime)+"入住");
        checkOutView.setText(DateUtils.dateToStrDate(outTime)+"离店");
        // Nights come from DateUtils.getDays, with the checkout date passed first and the check-in
        // date second.
        int days = (int)DateUtils.getDays(DateUtils.dateToStrLong(outTime),
                DateUtils.dateToStrLong(startTime));
        nightsView.setText(days+"晚");
        // Total is nightly price times nights times rooms, e.g. 300 × 2 nights × 2 rooms = 1200.0,
        // shown as "¥ 1200.0" and converted from RMB for the second label.
        float total = price * days * Integer.valueOf(roomCountView.getText().toString().trim());
        totalPriceView.setText("¥ "+total);
        totalPriceCnyView.setText(CurrencyUtils.I
                .getTargetAmountFromRMB(total)+"");
    }
    /**
     * Reads the guest picker result, broadcasts the new counts on EventBus under tag
     * "ReSetPerson", and keeps adultCount and childCount for the capacity check.
     */
    public void personChoice(Intent data, String key){
        HotelPersonBean bean = (HotelPersonBean) data.getSerializableExtra(key);
        EventBus.getDefault().post(new ReSetPersonBean(bean.mAuthPerson,bean.mChild),"ReSetPerson");
        adultCount = bean.mAuthPerson;
        childCount = bean.mChild;
        personCountView.setText(bean.mAuthPerson+"成人,"+bean.mChild+"儿童");
    }
    public void reSetTime(Intent data, String key){
        ReChoiceDate bean = (ReChoiceDate) data.getSerializableExtra(key);
        reSetStartAndOutTime(bean.comeDate,bean.outDate);
    }

    /**
     * Blocks the order when rooms times per-room adult capacity is below the adult count; e.g. 2
     * rooms with capacity 2 allow 4 adults, so 5 adults shows the toast instead of calling
     * UpDataForNet.
     */
    public void CheckDAta(){
        if(Integer.valueOf(roomCountView.getText().toString().trim())
                *Integer.valueOf(schedule.checkAuthPerson) < adultCount){
            ToastUtils.showToast(getView(),"成人数过多,请添加房间数,或重新选择房型");
        }else{
            UpDataForNet();
        }
    }

    public void UpDataForNet(){
        HotelBookOrderRequest.Req  req = new HotelBookOrderRequest.Req();
        // Widens the stay to whole days, from 00:00:00 on the check-in date through 23:59:59 on
        // the checkout date, sent as epoch milliseconds.
        req.startTime = DateUtils.strToDateLong(DateUtils.dateToStr(startDate)+" 00:00:00").getTime();
        req.endTime = DateUtils.strToDateLong(DateUtils.dateToStr(endDate)+" 23:59:59").getTime();
        req.serviceId = schedule.serviceId;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        req.type = 4;
        // Same night count as the one shown in nightsView.
        req.times = (int)DateUtils.getDays(DateUtils.dateToStrLong(endDate),
                DateUtils.dateToStrLong(startDate));
        req.persons = adultCount;
        req.roomId = schedule.roomId;
        req.rooms = Integer.valueOf(roomCountView.getText().toString().trim());
        // Falls back to an empty bean when nothing has been stored by the search screen yet.
        HotelPersonBean bean = Hawk.get("HotelPersonDetail",new HotelPersonBean());
        // Builds a comma-separated list of child ages by cutting each entry at "岁" and sending
        // "<1" as 0; e.g. "<1岁","5岁" builds ",0,5", and substring(1) drops the leading comma to
        // give "0,5".
        if(bean.ages != null ){
            String ageStr = "";
            for (String age:bean.ages ){
                String ageVlue = age.split("岁")[0];
                if(ageVlue.equals("<1")){
                    ageStr = ageStr +","+0;
                }else{
                    ageStr = ageStr +","+ageVlue;
                }

            }
            req.childAges = ageStr.substring(1,ageStr.length());
        }

        ApiUtils.getUserApi().hotelBookOrder(req)
                .bind(getView())
                .execute(new DialogCallback(getView()) {
                    @Override
                    public boolean onFailure(Cons.Error error, int statusCode, @NonNull String errorMsg) {
                        return false;
                    }

                    @Override
                    public void onSuccess(boolean success, @NonNull Object result) {
                        handleBookResult(success,(List<HotelBookOrderRequest.Res>) result);
                    }

                    public void handleBookResult(boolean success,@NonNull List<HotelBookOrderRequest.Res> list){
                        // Only the first response's id is used as the order id; an empty list or a
                        // null first entry shows an error toast instead.
                        if(list.size()>0 && list.get(0) != null ){
                            HotelReserveAtyVM.this.showGoDislog(list.get(0).id);
                        }else{
                            ToastUtils.showToast(HotelReserveAtyVM.this.getView(),"请求数据出现了点错误");
                        }
                    }

                });

    }
    /**
     * Asks whether to pay now: yes dismisses the dialog and hands a HotelPayDetailBean to the
     * activity's goPay, no dismisses it and closes the activity.
     */
    public void showGoDislog(String orderId){
        MaterialDialog dialog = new MaterialDialog(this.getView());
        dialog.setMessage("你的订单已经提交,是否需要现在去付款")
                .setTitle("提示")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        HotelPayDetailBean bean = new HotelPayDetailBean();
                        bean.imageUrl = schedule.HeadImageUrl;
                        bean.orderId = orderId;
                        bean.typeConten = schedule.RoomStyle;
                        bean.title = schedule.ChinessNaem;
                        bean.day = (int)DateUtils.getDays(DateUtils.dateToStrLong(endDate),
                                DateUtils.dateToStrLong(startDate));
                        // Range text uses dateToStrDate2 for the start and dateToStrDate for the
                        // end, followed by the night count.
                        bean.timeConten = DateUtils.dateToStrDate2(startDate)+ "-" + DateUtils.dateToStrDate(endDate) + "共" + bean.day + "晚";
                        bean.price = schedule.price;
                        bean.roomNumber = Integer.valueOf(roomCountView.getText().toString().trim());
                        bean.mRoomAuthNumber = Integer.valueOf(schedule.checkAuthPerson);
                        // Recovers the total from its label by taking the text before any "元" and
                        // dropping the two-character "¥ " prefix, so "¥ 1200.0" gives 1200.0.
                        bean.allPrice = Float.valueOf(totalPriceView.getText().toString().trim().split("元")[0].substring(2));
                        getView().goPay(bean);
                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getView().finish();
                    }
                });
        dialog.show();
    }

    /**
     * Adds one room up to maxNumber and reruns reSetStartAndOutTime with the stored dates so the
     * total follows the new count.
     */
    public void addRoomText(TextView roomView,int maxNumber){
        Integer number = Integer.valueOf(roomView.getText().toString().trim());
        if(number < maxNumber){
            roomView.setText((number+1)+"");
            reSetStartAndOutTime(startDate,endDate);
        }else{
            ToastUtils.showToast(getView(),"最多"+maxNumber+"个房间");
        }

    }
    /**
     * Keeps at least one room; lowering the count also recomputes the total.
     */
    public void deleteRoomText(TextView roomView){
        Integer number = Integer.valueOf(roomView.getText().toString().trim());
        if(number <= 1){
            ToastUtils.showToast(getView(),"至少选择1间房");
        }else{
            roomView.setText((number-1)+"");
            reSetStartAndOutTime(startDate,endDate);
        }
    }
}
