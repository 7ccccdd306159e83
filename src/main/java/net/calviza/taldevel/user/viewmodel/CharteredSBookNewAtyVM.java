/*
 * Runs the booking form for a one-day charter: initDate fills the header and price views from a
 * BookBean and keeps the views the later steps need. The traveller count is changed through
 * addNumber and deleteNumber, which also pass the traveller container to BookTimeCheckUtils' add
 * and delete helpers. reSetTime takes the chosen start and end dates from an Intent result, shows
 * them and has the price recomputed over the inclusive day count. CheckDateforSubmit needs
 * reSetTime to have set both dates; it collects traveller and contact data and then submitDate
 * posts the order and, on a non-empty reply, hands the new order id to the payment step.
 */
package net.calviza.taldevel.user.viewmodel;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.util.DateUtils;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.util.MathUtil;
import com.common.util.ToastUtils;

import java.util.Date;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.guide.model.ReChoiceDate;
import net.calviza.taldevel.user.model.BookBean;
import net.calviza.taldevel.user.model.BookPersonSubmitBean;
import net.calviza.taldevel.user.model.BookPersonSubmitPhoneBean;
import net.calviza.taldevel.user.net.request.UserCharterdNewBookRequest;
import net.calviza.taldevel.user.ui.activity.CharteredSBookNewAty;
import net.calviza.taldevel.user.ui.widget.BookTimeCheckUtils;

import ricky.oknet.utils.Cons;

public class CharteredSBookNewAtyVM extends AbstractViewModel<CharteredSBookNewAty> {

    /**
     * Per-day price passed to initDate; reSetTime reuses it to recompute the total whenever the
     * dates change.
     */
    public double unitPrice;
    /**
     * Start and end as epoch milliseconds, set only by reSetTime; zero means no date was chosen,
     * and CheckDateforSubmit rejects that.
     */
    long startTime,endTime;
    LinearLayout childContainer;
    TextView unitPriceView,totalPriceView,countView;
    View startDateView,endDateView;
    BookBean book;
    /**
     * Must run before every other method, because it stores the container, price, count and date
     * views they read. When the currency style is on, the total view shows one unit price
     * converted from RMB, passed as a float.
     */
    public void initDate(BookBean book, ImageView headPic, TextView titleTv, TextView contentTv,LinearLayout childContainer,double priceD
            ,TextView unitPriceView,TextView totalPriceView,TextView type,TextView price,TextView count,View startDateView,View endDateView
            ,View phoneLayout, LinearLayout ll_currency) {
        ImageUtil.loadRoundImg(headPic, book.ImageUrl,ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        titleTv.setText(book.title);
        contentTv.setText(book.content);
        unitPriceView.setText(MathUtil.doubleTransfer(priceD,2)+"");

        if (CurrencyUtils.I.isShowCurrencyStyle()) {
            ll_currency.setVisibility(View.VISIBLE);
            totalPriceView.setText(CurrencyUtils.I.getTargetAmountFromRMB((float) priceD) + "");
        }

        type.setText("一日包车");
        price.setText("¥ "+MathUtil.doubleTransfer(priceD,2));
        // The count starts at one traveller, matching the single addChildView call at the end of
        // this method.
        count.setText("x 1");
        TextView startTextView = (TextView) startDateView.findViewById(R.id.mStartText);
        startTextView.setText("开始日期");
        TextView endTextView = (TextView) endDateView.findViewById(R.id.mStartText);
        endTextView.setText("结束日期");
        BookTimeCheckUtils.addPhoneListener(phoneLayout);
        this.book = book;
        this.childContainer = childContainer;
        this.unitPrice = priceD;
        this.unitPriceView = unitPriceView;
        this.totalPriceView = totalPriceView;
        this.countView = count;
        this.startDateView=startDateView;
        this.endDateView=endDateView;
        // Called once here so that the container starts with the entry that addNumber adds for
        // each extra traveller.
        BookTimeCheckUtils.addChildView(getView(),childContainer);
    }
    /**
     * number is the upper limit for this service, and 99 is a hard cap on top of it. With number =
     * 5 and text "5", only a toast is shown; with text "3", the view becomes "4" and one more
     * child entry is added. The text must be a plain integer, or Integer.valueOf throws.
     */
    public void addNumber(TextView numberTv,int number) {
        Integer num = Integer.valueOf(numberTv.getText().toString());
        if (num>=number){
            ToastUtils.showToast(WorldApp.getsInstance(),"最高位"+num+"人");
            return;
        }
        if(num>=99){
            ToastUtils.showToast(WorldApp.getsInstance(),"最高不能超过99人");
            return;
        }
        numberTv.setText((++num)+"");
        BookTimeCheckUtils.addChildView(getView(),childContainer);
    }

    /**
     * One traveller is the floor: text "2" becomes "1" and deleteChildView removes one entry,
     * while text "1" only shows a toast.
     */
    public void deleteNumber(TextView numberTv) {
        Integer num = Integer.valueOf(numberTv.getText().toString());
        if (num<=1){
            ToastUtils.showToast(WorldApp.getsInstance(),"至少需要1个人");
            return;
        }
        numberTv.setText((--num)+"");
        BookTimeCheckUtils.deleteChildView(childContainer);
    }

    /**
     * Expects the Intent to carry a ReChoiceDate under the key "reSetTime"; comeDate is the start
     * and outDate is the end.
     */
    public void reSetTime(Intent data) {
        ReChoiceDate reChoiceDate = (ReChoiceDate) data.getSerializableExtra("reSetTime");
        startTime = reChoiceDate.comeDate.getTime();
        endTime = reChoiceDate.outDate.getTime();
        TextView timeTextView = (TextView)startDateView.findViewById(R.id.mYear);
        timeTextView.setText(DateUtils.dateToStrYear(reChoiceDate.comeDate));
        timeTextView = (TextView) startDateView.findViewById(R.id.mMonth);
        timeTextView.setText(DateUtils.dateToStrMonth(reChoiceDate.comeDate));
        timeTextView = (TextView) startDateView.findViewById(R.id.mDay);
        timeTextView.setText(DateUtils.dateToStrDay(reChoiceDate.comeDate));

        timeTextView = (TextView) endDateView.findViewById(R.id.mYear);
        timeTextView.setText(DateUtils.dateToStrYear(reChoiceDate.outDate));
        timeTextView = (TextView) endDateView.findViewById(R.id.mMonth);
        timeTextView.setText(DateUtils.dateToStrMonth(reChoiceDate.outDate));
        timeTextView = (TextView) endDateView.findViewById(R.id.mDay);
        timeTextView.setText(DateUtils.dateToStrDay(reChoiceDate.outDate));

        // One is added so that both the first and the last day count: if getDays gives 2 between
        // start and end, the price covers 3 days.
        int timeIn = (int)DateUtils.getDays(DateUtils.dateToStrLong(reChoiceDate.outDate),DateUtils.dateToStrLong(reChoiceDate.comeDate))+1;
        BookTimeCheckUtils.adjustmentMoney(unitPriceView,totalPriceView,countView,unitPrice,timeIn);

    }

    /**
     * Checks run in a fixed order (dates, then the traveller list from the container, then the
     * phone and email fields), and the first failure stops the submit. Missing dates also scroll
     * the form back to the top.
     */
    public void CheckDateforSubmit(ScrollView sv_se, LinearLayout children_layout, int children, String id,TextView countTextView,EditText etPhone,EditText etUrgentPhone,
                                   EditText etEmail) {
        if ((startTime == 0) || (endTime==0)){
            ToastUtils.showToast(WorldApp.getsInstance(),"请填写出行日期");
            sv_se.fullScroll(ScrollView.FOCUS_UP);
            return;
        }
        List<BookPersonSubmitBean> payInfos = BookTimeCheckUtils.getListFormLayout(sv_se, children_layout, children);
        if (payInfos==null){
            return;
        }
        BookPersonSubmitPhoneBean phoneBean = BookTimeCheckUtils.getPhoneBean(sv_se, etPhone, etUrgentPhone, etEmail);
        if (phoneBean==null){
            return;
        }
        submitDate(payInfos,phoneBean,id,countTextView);

    }

    /**
     * type and times are always sent as 0, userId comes from the logged-in account, and persons is
     * parsed from the count text.
     */
    public void submitDate(List<BookPersonSubmitBean> payInfos, BookPersonSubmitPhoneBean phoneBean, String id, TextView countTextView) {
        UserCharterdNewBookRequest.Req req = new UserCharterdNewBookRequest.Req();
        req.startTime = startTime;
        req.endTime = endTime;
        req.type = 0;
        req.times = 0;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        req.serviceId = id;
        req.persons = Integer.valueOf(countTextView.getText().toString());
        req.phone = phoneBean.phone;
        req.urgentPhone = phoneBean.urgentPhone;
        req.email = phoneBean.email;

        req.payInfos = payInfos;
        ApiUtils.getUserApi().userCharterdNewB(req).bind(getView()).execute(new DialogCallback(getView()) {
            @Override
            public void onSuccess(boolean fromCache, @NonNull Object data) {
                // The callback delivers an untyped Object, so it is cast to the request's result
                // list before being handled.
                onResult(fromCache, (List<UserCharterdNewBookRequest.Res>) data);
            }

            public void onResult(boolean fromCache, @NonNull List<UserCharterdNewBookRequest.Res> data) {
                if (data.size()>0&&(data.get(0)!=null)){
                    // Recomputes the inclusive day count from the stored millis in the same way as
                    // reSetTime. The range label formats the start with dateToStrDate2 and the end
                    // with dateToStrDate.
                    int timeIn = (int)DateUtils.getDays(DateUtils.dateToStrLong(new Date(endTime)),DateUtils.dateToStrLong(new Date(startTime)))+1;
                    BookTimeCheckUtils.goPayThenKill(CharteredSBookNewAtyVM.this.getView(),book,data.get(0).id,
                            (DateUtils.dateToStrDate2(new Date(startTime))+"-"+DateUtils.dateToStrDate(new Date(endTime))),
                            "一日包车",timeIn);
                }else {
                    ToastUtils.showToast(CharteredSBookNewAtyVM.this.getView(),"请求数据出现了点错误");
                }
            }

            @Override
            public boolean onFailure(Cons.Error type, int code, @NonNull String message) {
                return false;
            }
        });
    }
}
