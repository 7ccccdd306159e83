/*
 * Loads pages of the user's orders and turns each server record into a UserOrderBean, whose list
 * item type comes from selectState. It also reacts to actions on those beans: toggling details,
 * opening the payment, evaluation or unsubscribe screens with a Bundle built from the bean,
 * cancelling after a confirmation dialog, and opening a chat with the guide. Service type 5 takes
 * its own path for item types and payment. Per-order state lives only in the beans, and every
 * method reaches the activity through getView(), so a view must be attached when they run.
 */
package net.calviza.taldevel.user.viewmodel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.common.frame.AbstractViewModel;
import com.common.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.model.HotelPayDetailBean;
import net.calviza.taldevel.user.model.NewPayBean;
import net.calviza.taldevel.user.model.PayCouponBean;
import net.calviza.taldevel.user.model.UserOrderBean;
import net.calviza.taldevel.user.net.request.UserOrderCancelRequest;
import net.calviza.taldevel.user.net.request.UserOrderRequest;
import net.calviza.taldevel.user.ui.activity.EvaluateAty;
import net.calviza.taldevel.user.ui.activity.HotelPayAty;
import net.calviza.taldevel.user.ui.activity.OrderActivity;
import net.calviza.taldevel.user.ui.activity.OrderPayNewAty;
import net.calviza.taldevel.user.ui.activity.UnSubscribeAty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import ricky.oknet.utils.Cons;

public class OrderAtyVM extends AbstractViewModel<OrderActivity> {
    //    用户点击视图展开与收起
    public void showOrHint(UserOrderBean bean) {
        // The flag is flipped in place and only a redraw is requested, so the change lasts until
        // the bean list is replaced.
        bean.isDetail = !bean.isDetail;
        getView().notifyDataChanged();
    }

    //    抓取网络数据
    public void refreshDate(String updateAt, int size, final boolean isRefresh) {
        UserOrderRequest.Req req = new UserOrderRequest.Req();
        req.updateAt = updateAt;
        req.size = size;
        // The status filter comes from the view's current type, so the same call fetches whichever
        // order list the activity is showing.
        req.status = getView().type;

        ApiUtils.getUserApi().UserOrders(req)
                .bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean cache, @NonNull Object data) {
                        // The data is cast to a list of lists without a check, so a response of
                        // another shape fails here or during iteration.
                        setOrderList(cache, (List<List<UserOrderRequest.Res>>) data);
                    }

                    public void setOrderList(boolean cache, @NonNull List<List<UserOrderRequest.Res>> data) {
                        List<UserOrderBean> beans = new ArrayList<>();
                        // Only the first inner list is read. An empty outer list or a null or
                        // empty first list gives an empty bean list, which is still passed to
                        // setData.
                        if (data.size() > 0) {
                            List<UserOrderRequest.Res> re = data.get(0);
                            if (re != null && re.size() > 0) {
                                for (UserOrderRequest.Res res : re) {
                                    UserOrderBean bean = beanForEntity(res);
                                    beans.add(bean);
                                }
                            }
                        }
                        // isRefresh is captured from refreshDate and passed on unchanged.
                        getView().setData(beans, isRefresh);
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                        // The view decides how to show the error, and its boolean becomes the
                        // callback's return value.
                        return getView().showErrorView(code, message);
                    }

                });
    }

    /**
     * Fields are mostly copied one to one. The exceptions are the item type, which is derived from
     * status, comment and serviceType; three timestamps, which are scaled by 1000; and the coupon
     * list, which is flattened.
     */
    public UserOrderBean beanForEntity(UserOrderRequest.Res res) {
        UserOrderBean bean = new UserOrderBean();
        bean.setItemType(selectState(res.status, res.comment,res.serviceType));
        bean.name = res.guideNick;
        bean.Avatar = res.guideAvatar;
        // The long literal forces long arithmetic, so a seconds value such as 1500000000 becomes
        // 1500000000000 instead of overflowing int.
        bean.startTime = res.startDate * 1000l;
        bean.endTime = res.endDate * 1000l;
        bean.orderId = res.id;
        bean.price = res.price;
        bean.number = res.number;
        bean.serviceType = res.serviceType;
        bean.totalPrice = res.totalPrice;
        bean.discountPrice = res.discountPrice;
        bean.productName = res.productName;
        bean.createAt = res.createAt * 1000l;
        bean.childType = res.childType;
        bean.guideId = res.guideUserId;
        bean.persons = res.persons;
        // Only the first coupon is kept. With no coupons the id becomes "0" and the price 0, and
        // goPay tests for that "0" before attaching a coupon.
        bean.couponId = res.coupons == null || res.coupons.isEmpty() ? "0" : res.coupons.get(0).couponId;
        bean.couponprice = res.coupons == null || res.coupons.isEmpty() ? 0 : res.coupons.get(0).price;
        bean.checkout = res.checkout;
        bean.userId = res.userId;
        bean.updateAt = res.updateAt;
        bean.rooms = res.rooms;
        bean.hotelday = res.times;
        bean.phone = res.phone;
        bean.roomName = res.roomName;
        bean.roomCusts = res.roomCusts;
        bean.custs = res.custs;
        bean.payType = res.payType;
        bean.transferBankAccount = res.transferBankAccount;
        bean.transferBankAccountNo = res.transferBankAccountNo;
        bean.transferBankName = res.transferBankName;
        return bean;
    }

    //    跳转支付界面
    public void goPay(UserOrderBean bean) {
        // Service type 5 goes to HotelPayAty with a HotelPayDetailBean under "PayOrder". Every
        // other type goes to OrderPayNewAty with a NewPayBean under "PaySerializableBean".
        if (bean.serviceType == 5) {
            HotelPayDetailBean hotelBean = new HotelPayDetailBean();
            hotelBean.imageUrl = bean.Avatar;
            hotelBean.orderId = bean.orderId;
            hotelBean.typeConten = bean.roomName;
            hotelBean.title = bean.productName;
            hotelBean.day = bean.hotelday;
            // Builds the full start date, then the end's month and day, then the night count taken
            // from hotelday.
            hotelBean.timeConten = DateUtils.getDateByLongWithFormat(bean.startTime, "yyyy年MM月dd日") +
                    "-" + DateUtils.getDateByLongWithFormat(bean.endTime, "MM月dd日") + "共" + hotelBean.day + "晚";
            // Price and total are narrowed to float, so precision beyond float's range is lost.
            hotelBean.price = (float) bean.price;
            hotelBean.roomNumber = bean.rooms;
            hotelBean.mRoomAuthNumber = bean.roomCusts;
            hotelBean.allPrice = (float) bean.totalPrice;
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("PayOrder", hotelBean);
            getView().readyGo(HotelPayAty.class, mBundle);
        } else {
            Bundle mBundle = new Bundle();
            NewPayBean newPayBean = new NewPayBean();
            newPayBean.title = bean.productName;
            // An endTime of 0 shows only the start date, and any other value shows a range;
            // goUnSubscribeAty formats its time the same way.
            newPayBean.content = bean.endTime == 0 ? DateUtils.getDateByLongWithFormat(bean.startTime, "yyyy年MM月dd日") :
                    DateUtils.getDateByLongWithFormat(bean.startTime, "yyyy年MM月dd日") +
                            "-" +
                            DateUtils.getDateByLongWithFormat(bean.endTime, "MM月dd日");
            newPayBean.ImageUrl = bean.Avatar;
            newPayBean.unitPrice = bean.price;
            // If the discount equals price times number it is sent as 0. For example, price 100
            // and number 2 with discountPrice 200 gives 0, while 150 stays 150.
            newPayBean.discountPrice = bean.discountPrice == (bean.price * bean.number) ? 0 : bean.discountPrice;
            newPayBean.orderId = bean.orderId;
            newPayBean.opportunity = bean.number;
            newPayBean.serviceName = getServiceString(bean.serviceType, bean);
            newPayBean.name = bean.name;
            // A coupon is attached only when beanForEntity found one, that is, when the id is not
            // the "0" default.
            if (!bean.couponId.equals("0")) {
                newPayBean.paycouponbean = new PayCouponBean(bean.couponId, bean.couponprice);
            }

            mBundle.putSerializable("PaySerializableBean", newPayBean);
            getView().readyGo(OrderPayNewAty.class, mBundle);
        }
    }

    /**
     * Hotel orders (type 5) map states 1-7 to codes in the 100s, and other orders map to 0-8. For
     * non-hotel orders, state 0 gives 1, state 1 gives 0, and state 5 gives 7 when comment is 1
     * and 8 otherwise. Unknown non-hotel states fall to the default of 1.
     */
    public int selectState(int state, int comment,int serviceType) {
        if (serviceType == 5) {
            switch (state) {
                case 1:
                    return 100;
                case 2:
                    return 102;
                case 3:
                    return 103;
                case 4:
                    return 104;
                case 5:
                    return 108;
                case 6:
                    return 106;
                case 7:
                    return 105;
            }
        }else{
            switch (state) {
                case 0:
                    return 1;
                case 1:
                    return 0;
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 4:
                    return 4;
                case 5:
                    return comment == 1 ? 7 : 8;
                case 6:
                    return 6;
                case 7:
                    return 5;
                default:
                    return 1;
            }
        }
        // Only a type 5 order whose state is outside 1-7 reaches this line.
        return 101;
    }

    public void ServiceCancelDialog(final UserOrderBean bean) {
        final MaterialDialog dialog = new MaterialDialog(getView());
        dialog.setMessage("你希望取消订单吗?")
                .setTitle("提示")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the request starts, and only the positive
                        // button sends a cancel.
                        dialog.dismiss();
                        ServiceCancel(bean.orderId, bean.userId);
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

    public void ServiceCancel(String orderId, final long userId) {
        UserOrderCancelRequest.Req req = new UserOrderCancelRequest.Req();
        req.id = orderId;
        req.userId = userId;
        // Status 6 is sent as the new order status; the same value maps to item type 6, or 106 for
        // hotels.
        req.status = 6;

        ApiUtils.getUserApi().userOrderCancel(req)
                .bind(getView())
                .execute(new DialogCallback(getView()) {
                    @Override
                    public void onSuccess(boolean cache, @NonNull Object data) {
                        refreshAfterCancel(cache, (List<UserOrderCancelRequest.Res>) data);
                    }

                    public void refreshAfterCancel(boolean cache, @NonNull List<UserOrderCancelRequest.Res> data) {
                        // The response content is ignored; success only asks the view to reload
                        // with "update".
                        getView().refreshData("update");
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                        // Returning false adds no handling of its own for a failed cancel.
                        return false;
                    }
                });

    }

    //    跳转评价界面
    public void goEvaluateAty(UserOrderBean bean) {
        Bundle bundle = new Bundle();
        bundle.putLong("userId", bean.userId);
        bundle.putString("orderid", bean.orderId);
        bundle.putString("name", bean.name);
        bundle.putLong("comUser", bean.guideId);
        bundle.putString("headImageUrl", bean.Avatar);
        getView().readyGo(EvaluateAty.class, bundle);
    }

    //    跳转退订界面
    public void goUnSubscribeAty(UserOrderBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("guideHeadUrl", bean.Avatar);
        bundle.putString("guideName", bean.name);
        bundle.putString("guideTitle", bean.productName);
        // An endTime of 0 gives a single date, and any other value gives a range.
        bundle.putString("time", bean.endTime == 0 ? DateUtils.getDateByLongWithFormat(bean.startTime, "yyyy年MM月dd日") :
                DateUtils.getDateByLongWithFormat(bean.startTime, "yyyy年MM月dd日") +
                        "-" +
                        DateUtils.getDateByLongWithFormat(bean.endTime, "MM月dd日"));
        bundle.putDouble("price", bean.price);
        bundle.putInt("number", bean.number);
        bundle.putString("serviceName", getServiceString(bean.serviceType, bean));
        bundle.putString("orderID", bean.orderId);
        // This is 0 when the order had no coupon, from the defaults set in beanForEntity.
        bundle.putDouble("couponMoney", bean.couponprice);
        bundle.putDouble("discountPrice", bean.discountPrice);
        getView().readyGo(UnSubscribeAty.class, bundle);
    }

    /**
     * The bean is read only for type 1, where childType 10, 11 or 12 picks the transfer label. Any
     * other type, including hotel type 5, falls to the default text.
     */
    public String getServiceString(int serviceType, UserOrderBean bean) {
        String typeString = "";
        switch (serviceType) {
            case 3:
                typeString = "一日陪游";
                break;
            case 2:
                typeString = "一日包车";
                break;
            case 1:
                switch (bean.childType) {
                    case 10:
                        typeString = "接机";
                        break;
                    case 11:
                        typeString = "送机";
                        break;
                    case 12:
                        typeString = "接送机";
                        break;
                    default:
                        typeString = "未定义数据";
                        break;
                }
                break;
            case 4:
                typeString = "特色玩法";
                break;
            default:
                typeString = "未定义状态:";
                break;
        }
        return typeString;
    }

    public void ChartWithGuide(long guideId){
        // The guide's chat id is looked up first, and the chat screen opens only inside the
        // callback, after that lookup returns.
        AccountMgr.INSTANCE.getEaseIdFromUserId(getView(), guideId, new AccountMgr.IGetEaseId() {
                    @Override public void onGet(String easeId) {
                        AccountMgr.INSTANCE.jumpChatDetail(getView(), easeId, false);
                    }
                }
        );
    }
}
