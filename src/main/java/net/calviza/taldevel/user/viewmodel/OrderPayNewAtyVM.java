/*
 * Drives an order payment screen. initDate keeps the order bean and the four pay-option icons,
 * fills the order header and the price lines, and asks the server for the signer details; that
 * reply then fills the contact, remittance and payer views. Later calls read what initDate stored:
 * setPayStype changes which icon is selected, setCouponbean attaches a coupon and reprices, and
 * checkDate sends a pay request for each selected icon. initDate must therefore run before
 * setPayStype, setCouponbean, getPrice, checkDate and the signer reply. VM_getContract and
 * RefishPayDetail make their own requests, for the contract image and for the web payment status.
 */
package net.calviza.taldevel.user.viewmodel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.util.DateUtils;
import com.common.util.DensityUtil;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.util.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.user.model.CouponBean;
import net.calviza.taldevel.user.model.NewPayBean;
import net.calviza.taldevel.user.model.PayCouponBean;
import net.calviza.taldevel.user.net.request.ContractRequest;
import net.calviza.taldevel.user.net.request.UserPersonNewDetailRequest;
import net.calviza.taldevel.user.net.request.WebViewPaySuccessRequest;
import net.calviza.taldevel.user.ui.activity.OrderPayNewAty;
import net.calviza.taldevel.user.ui.widget.PayUtils.PayRequestUtils;
import net.calviza.taldevel.user.ui.widget.PayUtils.bean.RequestBean;
import net.calviza.taldevel.wxapi.WXPayEntryActivity;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

/**
 * getView() is used here as the OrderPayNewAty itself, for string resources, view inflation,
 * binding requests and starting the next activity.
 */
public class OrderPayNewAtyVM extends AbstractViewModel<OrderPayNewAty> {

    /**
     * These four fields are filled by initDate and read later by setPayStype, setCouponbean,
     * getPrice, checkDate and the signer callback.
     */
    View payOptionsView;
    List<ImageView> payIcons;
    NewPayBean payBean;
    FrameLayout couponLayout;
    /**
     * Sends the contract id with the current account id and passes the returned list to
     * handleContracts.
     */
    public void VM_getContract(String id){
        ContractRequest.Req req = new ContractRequest.Req();
        req.id =id;
        req.userId = AccountMgr.INSTANCE.getAccount().id;

        ApiUtils.getUserApi().userContractOk(req).bind(getView()).execute(new JsonCallback() {
            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                return false;
            }

            @Override
            public void onSuccess(boolean b, @NonNull Object o) {
                // The reply object is cast unchecked to a list of contract results, so a reply of
                // another type fails here with a ClassCastException.
                List<ContractRequest.Res> beanList = (List<ContractRequest.Res>) o;
                handleContracts(b, beanList);
            }
        });
    }
    /**
     * Only the first contract is shown. An empty list leaves the default notice.
     */
    public void handleContracts(boolean b, @NonNull List<ContractRequest.Res> beanList){
        if(beanList.size() <= 0)
            return;
        //显示合同图片
        getView().setContentData(beanList.get(0).contractName, beanList.get(0).contractUrls);
    }

    //初始化数据
    public void initDate(NewPayBean payBean,View payOptionsView,View phoneView,View payersView,LinearLayout payersLayout,TextView payersCountView,FrameLayout couponLayout,View payHeadView,View payShowDetail,FrameLayout oneLayout){
        // payBean is stored first because setPayShowDetail calls getInitMoney, which reads this
        // field rather than the parameter.
        this.payBean = payBean;
        // The icons are kept in the order Alipay, WeChat, card, remittance, and the Alipay icon
        // starts selected, so checkDate sends aliPayRequest unless setPayStype picks another.
        payIcons = new ArrayList<ImageView>();
        payIcons.add((ImageView) payOptionsView.findViewById(R.id.mPayZhiFuBao));
        payIcons.add((ImageView) payOptionsView.findViewById(R.id.mPayWeiXin));
        payIcons.add((ImageView) payOptionsView.findViewById(R.id.mPayXinYongKa));
        payIcons.add((ImageView) payOptionsView.findViewById(R.id.mPayHuiKuan));
        payOptionsView.findViewById(R.id.mPayZhiFuBao).setSelected(true);
        setPayHeadDetail(payHeadView,payBean);
        setPayShowDetail(payShowDetail,payBean,couponLayout);
        // The signer request returns later, and its callback writes into payOptionsView, which is
        // only assigned on the next line.
        getPersonDetail(payBean.orderId,phoneView,payersView,payersLayout,payersCountView,oneLayout);
        this.payOptionsView = payOptionsView;
        this.couponLayout = couponLayout;
    }
    //设置订单信息
    public void setPayHeadDetail(View payDetailView, NewPayBean payBean){
        ImageView mHeadImage = (ImageView) payDetailView.findViewById(R.id.mHeadImage);
        ImageUtil.loadRoundImg(mHeadImage,payBean.ImageUrl,ImageType.RemoteUrl,R.drawable.ease_default_avatar);
        ((TextView)payDetailView.findViewById(R.id.mTitle)).setText(payBean.title);
        ((TextView)payDetailView.findViewById(R.id.mContent)).setText(payBean.content);
        ((TextView)payDetailView.findViewById(R.id.mName)).setText(payBean.name);
    }
    //设置支付的详细金额
    public void setPayShowDetail(View payDetailShow,NewPayBean payBean,FrameLayout couponLayout){
        ((TextView)payDetailShow.findViewById(R.id.mOrderNumber)).setText(payBean.orderId);
        //单价*数量
        ((TextView)payDetailShow.findViewById(R.id.mOrderPrice)).setText(getView().getResources().getString(R.string.moneySign) + MathUtil.doubleTransfer(payBean.unitPrice,2) + " x " + payBean.opportunity);
        ((TextView)payDetailShow.findViewById(R.id.mOrderService)).setText(payBean.serviceName);
        //优惠卷
        ((TextView)payDetailShow.findViewById(R.id.mOrderCoupon)).setText(payBean.paycouponbean ==null?"暂无":"-" +getView().getResources().getString(R.string.moneySign) + payBean.paycouponbean.couponAmount);
        // When the bean already carries a coupon, the coupon row is made unclickable so that
        // coupon cannot be swapped, and both coupon labels show its amount.
        if(payBean.paycouponbean !=null){
            couponLayout.setClickable(false);
            ((TextView)couponLayout.findViewById(R.id.mPayCouponNumber)).setText("-" +getView().getResources().getString(R.string.moneySign) + payBean.paycouponbean.couponAmount );
            ((TextView)payDetailShow.findViewById(R.id.mOrderCoupon)).setText("-" +getView().getResources().getString(R.string.moneySign) + payBean.paycouponbean.couponAmount );
        }
        //金额
        ((TextView)payDetailShow.findViewById(R.id.mOrderAllPrice)).setText(getView().getResources().getString(R.string.moneySign) + getInitMoney());
        //台湾币
        ((TextView)payDetailShow.findViewById(R.id.mPayTaiWanMoney)).setText("" +CurrencyUtils.I.getTargetAmountFromRMB(getInitMoney()));
        //是否显示台湾币
        if(CurrencyUtils.I.isShowCurrencyStyle()){
            ViewGroup.LayoutParams layoutParams = payDetailShow.findViewById(R.id.mPayRelativeLayout).getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(WorldApp.getsInstance(),400);
            payDetailShow.findViewById(R.id.mPayRelativeLayout).setLayoutParams(layoutParams);
            payDetailShow.findViewById(R.id.mLineLayout).setVisibility(View.VISIBLE);
        }
    }
    //初始的总金额
    public float getInitMoney(){
        float money = 0;
        if(payBean.discountPrice == 0){
            money = (float) (payBean.unitPrice * payBean.opportunity - (payBean.paycouponbean == null?0:payBean.paycouponbean.couponAmount));
            money = MathUtil.floatTransfer(money,2);
        }else{
            money = MathUtil.floatTransfer((float) payBean.discountPrice,2);
        }
        return money;
    }
    //获取签约人信息
    public void getPersonDetail(String orderId,final View phoneView,final View PayersView,final LinearLayout payersLayout,final TextView payersCountView,final FrameLayout oneLayout){
        UserPersonNewDetailRequest.Req req = new UserPersonNewDetailRequest.Req();
        req.id = orderId;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi()
                .userNewPersonDetail(req)
                .bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                        return false;
                    }

                    @Override
                    public void onSuccess(boolean b, @NonNull Object o) {
                        List<UserPersonNewDetailRequest.Res> personDetails = (List<UserPersonNewDetailRequest.Res>) o;
                        handlePersonDetail(b,personDetails);
                    }

                    //处理页面数据
                    public void handlePersonDetail(boolean b, @NonNull List<UserPersonNewDetailRequest.Res> personDetails){
                        // An empty list, or a null first entry, leaves every signer view as it
                        // was.
                        if(personDetails.size()<=0|| personDetails.get(0) == null)
                            return;
                        UserPersonNewDetailRequest.Res res = personDetails.get(0);
                        //判断要不要显示签约人数
                        if(res.payInfos.size() == 1){
                            oneLayout.setVisibility(View.GONE);
                        }
                        // Besides the contact fields, this also writes the transfer account name,
                        // number and bank into the remittance section of payOptionsView.
                        InitPersonPhone(phoneView,res.phone,res.urgentPhone,res.email,res);
                        InitPerson(res.payInfos,PayersView,payersLayout);
                        payersCountView.setText(res.payInfos.size() + "人");
                    }
                });
    }
    //初始化签约人的数据
    public void InitPersonPhone(View phoneView,String phone,String urgentPhone,String email,UserPersonNewDetailRequest.Res res){
        ((TextView)phoneView.findViewById(R.id.mPhone)).setText(phone);
        ((TextView)phoneView.findViewById(R.id.mUrgentPhone)).setText(urgentPhone);
        ((TextView)phoneView.findViewById(R.id.mEmail)).setText(email);
        //初始化汇款信息
        ((TextView)payOptionsView.findViewById(R.id.mRemittanceName)).setText(res.transferBankAccount);
        ((TextView)payOptionsView.findViewById(R.id.mRemittanCeaccount)).setText(res.transferBankAccountNo);
        ((TextView)payOptionsView.findViewById(R.id.mRemittanBankAccount)).setText(res.transferBankName);
    }
    /**
     * The first payer fills the existing PayersView. Each later payer gets a newly inflated
     * item_pay_persondetail row appended to payersLayout. Nothing clears payersLayout, so a second
     * call appends its rows again.
     */
    public void InitPerson(List<UserPersonNewDetailRequest.Res.PayInfosBean> payers,View PayersView,LinearLayout payersLayout){
        for(int i =0;i<payers.size();i++){
            if(i ==0){
                fillNumber(PayersView,payers.get(i));
            }else {
                View payer = View.inflate(getView(), R.layout.item_pay_persondetail, null);
                fillNumber(payer,payers.get(i));
                payersLayout.addView(payer);
            }
        }
    }
    //填充数据
    public void fillNumber(View payView,UserPersonNewDetailRequest.Res.PayInfosBean payInfosBean){
        ((TextView)payView.findViewById(R.id.mPayName)).setText(payInfosBean.name);
        ((TextView)payView.findViewById(R.id.mPaySex)).setText(payInfosBean.sex == 1?"男":"女");
        ((TextView)payView.findViewById(R.id.mPayCard)).setText(payInfosBean.type ==0?"身份证":"护照");
        ((TextView)payView.findViewById(R.id.mCardNumber)).setText(payInfosBean.cardno);
        // A birthday containing a dash is shown as it is. Any other value is read as epoch
        // milliseconds and formatted by DateUtils, and a non-numeric value makes Long.valueOf
        // throw NumberFormatException.
        if(payInfosBean.birthday.contains("-")){
            //年月日
            ((TextView)payView.findViewById(R.id.mPayBirthday)).setText(payInfosBean.birthday);
        }else{
            //时间戳
            ((TextView)payView.findViewById(R.id.mPayBirthday)).setText(DateUtils.dateToStr(new Date(Long.valueOf(payInfosBean.birthday))));
        }
    }
    //设置支付方式
    public void setPayStype(ImageView view){
        // The remittance details are hidden first and shown again only when the remittance icon is
        // the one chosen. The chosen view is matched by reference, so a view outside payIcons
        // leaves every icon deselected.
        payOptionsView.findViewById(R.id.mHuikuanDetail).setVisibility(View.GONE);
        for(int i =0;i<payIcons.size();i++){
            if(payIcons.get(i) == view){
                payIcons.get(i).setSelected(true);
                if(view == payOptionsView.findViewById(R.id.mPayHuiKuan))
                    payOptionsView.findViewById(R.id.mHuikuanDetail).setVisibility(View.VISIBLE);
            }else{
                payIcons.get(i).setSelected(false);
            }

        }
    }
    //设置优惠卷
    public void setCouponbean(CouponBean couponBean,FrameLayout couponLayout,View showDetail){
        // The coupon replaces any coupon already on the bean, using the coupon's id as text and
        // its price as the amount. The total and the second currency label are then redrawn from
        // getPrice.
        PayCouponBean payCouponBean = new PayCouponBean(String.valueOf(couponBean.id),couponBean.price);
        payBean.paycouponbean = payCouponBean;
        //更新界面
        ((TextView)couponLayout.findViewById(R.id.mPayCouponNumber)).setText("-" +getView().getResources().getString(R.string.moneySign) + payBean.paycouponbean.couponAmount);
        ((TextView)showDetail.findViewById(R.id.mOrderCoupon)).setText(payBean.paycouponbean ==null?"暂无":"-" +getView().getResources().getString(R.string.moneySign) + payBean.paycouponbean.couponAmount);
        ((TextView)showDetail.findViewById(R.id.mOrderAllPrice)).setText(getView().getResources().getString(R.string.moneySign) + MathUtil.floatTransfer(getPrice(),2));
        ((TextView)showDetail.findViewById(R.id.mPayTaiWanMoney)).setText("" +CurrencyUtils.I.getTargetAmountFromRMB(getPrice()));
    }
    /**
     * Reads payBean.paycouponbean.couponAmount, so it relies on a coupon being set, as
     * setCouponbean does just before calling it. A discount price of 250 with a coupon of 20 gives
     * 230, and a coupon of 300 gives 0 because negative results are clamped to zero. With no
     * discount price, the coupon is taken off unit price times count.
     */
    public float getPrice(){
        float price = 0;
        if(payBean.discountPrice != 0){
            //有折扣后的钱
            price = (float) (payBean.discountPrice - payBean.paycouponbean.couponAmount) < 0?0:
                    (float) (payBean.discountPrice - payBean.paycouponbean.couponAmount);
        }else {
            //原价
            price = (float) (payBean.unitPrice * payBean.opportunity - payBean.paycouponbean.couponAmount)<0?0:
                    (float) (payBean.unitPrice*payBean.opportunity - payBean.paycouponbean.couponAmount);
        }
        return price;
    }
    //查询网页支付结果
    public void RefishPayDetail(final String orderId){
        // Asks the server for the web payment status of the order and shows a dialog while the
        // request runs.
        WebViewPaySuccessRequest.Req req = new WebViewPaySuccessRequest.Req();
        req.id = orderId;
        req.userId =AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().userWebViewPayOk(req).bind(getView()).execute(new DialogCallback(getView()) {
            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                return false;
            }

            @Override
            public void onSuccess(boolean b, @NonNull Object o) {
                List<WebViewPaySuccessRequest.Res> res = (List<WebViewPaySuccessRequest.Res>) o;
                handlePayResult(b,res);
            }

            //判断状态成功后跳转
            public void handlePayResult(boolean b,@NonNull List<WebViewPaySuccessRequest.Res> res){
                // Only status 2 leads on. Any other status, or an empty list, does nothing.
                if(res.size() <= 0)
                    return;
                if(res.get(0).status == 2){
                    // Posts the string update under the tag UserOrderUpdate so that subscribers on
                    // that tag can refresh their order data.
                    EventBus.getDefault().post("update", "UserOrderUpdate");
                    Bundle bundle = new Bundle();
                    // The result screen receives pay type 4 and the order id with the prefix
                    // order_.
                    bundle.putInt("payStype", 4);
                    bundle.putString("payorderid","order_"+orderId);
                    OrderPayNewAtyVM.this.getView().readyGo(WXPayEntryActivity.class,bundle);
                }
            }
        });
    }
    /**
     * Builds the pay request from the current bean and sends it through PayRequestUtils for each
     * selected icon.
     */
    public void checkDate(){
        RequestBean requestBean = new RequestBean();
        requestBean.orderId = payBean.orderId;
        // With no coupon attached, the coupon id is sent as the string 0.
        requestBean.couponId = payBean.paycouponbean ==null?"0":String.valueOf(payBean.paycouponbean.couponid);
        // The coupon row stays clickable only while no coupon is attached.
        couponLayout.setClickable(payBean.paycouponbean == null);
        for(int i =0;i<payIcons.size();i++){
            if(payIcons.get(i).isSelected()){
                // The selected icon's view id picks the channel. Remittance, WeChat and Alipay
                // take only the request bean, while the card request also gets the activity.
                switch (payIcons.get(i).getId()){
                    case R.id.mPayHuiKuan:
                        new PayRequestUtils(getView()).huikuanPayRequest(requestBean);
                        break;
                    case R.id.mPayWeiXin:
                        new PayRequestUtils(getView()).wechatPayRequest(requestBean);
                        break;
                    case R.id.mPayXinYongKa:
                        new PayRequestUtils(getView()).yilianPayRequest(getView(),requestBean);
                        break;
                    case R.id.mPayZhiFuBao:
                        new PayRequestUtils(getView()).aliPayRequest(requestBean);
                        break;
                }
            }
        }
    }
}
