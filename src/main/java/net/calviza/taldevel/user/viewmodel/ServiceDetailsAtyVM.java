/*
 * Loads one service's details for the details screen and turns them into banner items, description
 * text, a booking bean and screen jumps. onBindView calls getData, which reads the service id from
 * the launching intent and requests the details. On a non-empty response the first element is kept
 * in curData and copied into servicebean by setServiceBean. The comments, booking and editing
 * jumps return without acting while servicebean is still null, and connectGuide likewise waits for
 * curData. Service types 1, 2 and 4 each choose a text layout and a booking or editing screen; any
 * other type yields no details text and no jump.
 */
package net.calviza.taldevel.user.viewmodel;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.util.L;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.guide.ui.activity.CreateAirPortAty;
import net.calviza.taldevel.guide.ui.activity.CreateCharteredAty;
import net.calviza.taldevel.guide.ui.activity.CreateSpecialAty;
import net.calviza.taldevel.guide.ui.activity.GuideGuideDetailAty;
import net.calviza.taldevel.user.model.BookBean;
import net.calviza.taldevel.user.model.ServiceBean;
import net.calviza.taldevel.user.net.request.ServiceDetailsRequest;
import net.calviza.taldevel.user.net.request.UserLikeRequest;
import net.calviza.taldevel.user.ui.activity.AirportSBookNewAty;
import net.calviza.taldevel.user.ui.activity.CharteredSBookNewAty;
import net.calviza.taldevel.user.ui.activity.CommentsActivity_1;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;
import net.calviza.taldevel.user.ui.activity.SpecialSBookNewAty;
import net.calviza.taldevel.user.ui.activity.UserGuideDetailAty;
import net.calviza.taldevel.user.ui.widget.banner.BannerItem;

import ricky.oknet.utils.Cons;

public class ServiceDetailsAtyVM extends AbstractViewModel<ServiceDetailsActivity> {

    /**
     * Built from the first response element in setServiceBean; stays null until a non-empty
     * response has arrived, which is why the jump methods check it.
     */
    public ServiceBean servicebean;
    /**
     * Set to -1 when the launching intent lacks the extra, and that -1 is still sent in the
     * request.
     */
    private int serviceId;//服务项目id
    /**
     * First element of the latest non-empty details response; connectGuide reads it for the chat
     * card.
     */
    public ServiceDetailsRequest.Res curData;

    /**
     * Loading starts as soon as the view is bound, so every bind issues a fresh details request.
     */
    @Override public void onBindView(@NonNull ServiceDetailsActivity view) {
        super.onBindView(view);
        getData();
    }

    public int getServiceId() {
        return serviceId;
    }

    /**
     * The loading view is shown first so that the success, empty or error callback can replace it;
     * the intent key must match the one used by the screen that starts this activity.
     */
    public void getData() {
        getView().showLoadingView();
        serviceId = getView().getIntent().getIntExtra("service_list_item_id_for_details", -1);
        L.e("serviceDetails", "service_id----->" + serviceId);
        ServiceDetailsRequest.Req req =
                new ServiceDetailsRequest.Req(serviceId, AccountMgr.INSTANCE.getAccount().id);
        loadServiceDetails(req);
    }

    /**
     * Splits a comma-separated URL list into banner items, e.g. "a.jpg,b.jpg" gives two items;
     * String.split drops trailing empty pieces, so "a.jpg," gives one, while "" gives a single
     * item with an empty URL.
     */
    public List<BannerItem> getViews(String images) {
        String[] urls = images.split(",");
        List<BannerItem> views = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            BannerItem item = new BannerItem();
            item.imgUrl = urls[i];
            item.loadType = 1;
            views.add(item);
        }
        return views;
    }

    /**
     * Builds a plain image page from a drawable resource; CENTER_CROP fills the page and crops any
     * overflow.
     */
    public View getPageView(@DrawableRes int res) {
        ImageView iv = new ImageView(getView().getApplication());
        iv.setImageResource(res);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }

    /**
     * The request is bound to the view; only the first list element is used, and an empty list
     * shows the empty view instead of data.
     */
    private void loadServiceDetails(ServiceDetailsRequest.Req req) {
        ApiUtils.getUserApi().serviceDetails(req).bind(getView())
                .execute(new JsonCallback<List<ServiceDetailsRequest.Res>>() {
                    @Override
                    public void onSuccess(boolean isEmpty, @NonNull List<ServiceDetailsRequest.Res> list) {
                        L.e("bru", "getUserApi------>" + Thread.currentThread().getName());
                        if (list.size()>0) {
                            // curData must be set before the view is notified, since the banner
                            // and head image read from it; setServiceBean runs last and rereads
                            // the same first element.
                            curData = list.get(0);
                            getView().notifyBannerChange(curData);
                            ImageUtil.loadRoundImg(getView().getHeadImage(),curData.guideHead,ImageType.RemoteUrl, R.drawable.ease_default_avatar);
                            getView().showDataView();
                            setServiceBean(list);
                        } else {
                            getView().showEmptyView(isEmpty);
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                        // Error display is left to the view, and its result is returned as the
                        // callback's result.
                        return getView().showErrorView(code, msg);
                    }
                });
    }

    /**
     * 根据不同的服务类型生成文字部分的描述信息
     */
    public HashMap getDescInfoForImgTextFrg(ServiceDetailsRequest.Res data) {
        // Fills four keys: "serviceDetails", "payAttention", "feeDesc" and "noFeeDesc", each null
        // when there is nothing to show. Types 1 and 2 read serviceCar and differ only in one line
        // (airport vs. hours per day); type 4 reads servicePick and always shows insurance as a
        // gift, while the car types show it only when insurance equals 1.
        HashMap map = new HashMap();

        StringBuilder details = null;
        switch (data.type) {
            case 1://接机
                details = new StringBuilder("汽车品牌：").append(data.serviceCar.brand).append("\n")
                        .append("汽车型号：").append(data.serviceCar.model).append("\n")
                        .append("车牌号：").append(data.serviceCar.carnum).append("\n")
                        .append("乘客座位：").append(data.serviceCar.seats).append("个").append("\n")
                        .append("驾龄：").append(data.serviceCar.driverAge).append("年").append("\n")
                        .append("容纳24寸行李箱数量：").append(data.serviceCar.baggage).append("个").append("\n")
                        .append("接送机场：").append(data.serviceCar.airport).append("\n")
                        .append("乘客保险：").append((data.serviceCar.insurance==1)?"官方赠送":"无");
                break;
            case 2://包车
                details = new StringBuilder("汽车品牌：").append(data.serviceCar.brand).append("\n")
                        .append("汽车型号：").append(data.serviceCar.model).append("\n")
                        .append("车牌号：").append(data.serviceCar.carnum).append("\n")
                        .append("乘客座位：").append(data.serviceCar.seats).append("个").append("\n")
                        .append("驾龄：").append(data.serviceCar.driverAge).append("年").append("\n")
                        .append("容纳24寸行李箱数量：").append(data.serviceCar.baggage).append("个").append("\n")
                        .append("服务时长：").append(data.serviceCar.timesLong).append("小时/天").append("\n")
                        .append("乘客保险：").append((data.serviceCar.insurance==1)?"官方赠送":"无");
                break;
            case 4:
                details = new StringBuilder("最多接待人数：").append(data.servicePick.mostPeople).append("人")
                        .append("\n")
                        .append("服务时长：").append(data.servicePick.timesLong).append("小时/次")
                        .append("\n")
                        .append("乘客保险：").append("官方赠送");
                break;
        }
        map.put("serviceDetails", details!=null?details.toString():null);
        // A description that is only whitespace maps to null; otherwise the untrimmed text is
        // stored.
        map.put("payAttention", data.description.trim().length()==0?null:data.description);

        StringBuilder containedFees = null;
        List<ServiceDetailsRequest.Res.FeesBean> fees = data.fees;
        // Names are joined with "、" after every entry, so fees A and B give "包含：A、B、" with the
        // trailing separator kept.
        if(fees.size()>0) {
            containedFees = new StringBuilder("包含：");
            for (ServiceDetailsRequest.Res.FeesBean fee : fees) {
                containedFees.append(fee.name).append("、");
            }
        }

        StringBuilder freeFee = null;
        List<ServiceDetailsRequest.Res.NoFeesBean> noFees = data.noFees;
        if(noFees.size()>0){
            freeFee = new StringBuilder("不包含：");
            for (ServiceDetailsRequest.Res.NoFeesBean noFee : noFees) {
                freeFee.append(noFee.name).append("、");
            }
        }

        // An empty fee list leaves its builder null, so the key maps to null rather than to a bare
        // "包含：" prefix.
        map.put("feeDesc", containedFees==null?null:containedFees.toString());
        map.put("noFeeDesc", freeFee==null?null:freeFee.toString());

        return map;
    }

    /**
     * Reads only data.get(0), so the list must be non-empty; the id is stored as a string and
     * parsed back to a long in editService.
     */
    public void setServiceBean(List<ServiceDetailsRequest.Res> data) {
        ServiceDetailsRequest.Res res = data.get(0);
        servicebean = new ServiceBean();
        servicebean.guideid = res.guideUserId;
        servicebean.guideimage = res.guideHead;
        servicebean.guidename = res.guideName;
        servicebean.guidetitle = res.title;
        servicebean.price = res.price;
        servicebean.servicetype = res.type;
        servicebean.serviceid = res.id + "";
        servicebean.serviceTypeName = res.serviceTypeName;
        // Type 4 stores the maximum reception count; every other type stores the car's seat count.
        servicebean.personnum = servicebean.servicetype==4?res.servicePick.mostPeople:res.serviceCar.seats;
    }

    /**
     * An account of type 2 opens the guide-side detail page for the logged-in account's own id
     * with the Guide start type; any other account opens the user-side page for this service's
     * guide.
     */
    public void GoGuideDetail() {
        if (AccountMgr.INSTANCE.getAccount().type == 2) {
            Bundle bundle = new Bundle();
            bundle.putLong("guideId", AccountMgr.INSTANCE.getAccount().id);
            AccountMgr.INSTANCE.jumpTarget((BaseActivity) getView(), GuideGuideDetailAty.class, bundle, IAccountStatus.StartType.Guide);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("guideId", servicebean.guideid);
            getView().readyGo(UserGuideDetailAty.class, bundle);
        }
    }

    //进入评论页面
    public void GoCommentsActivity() {
        // Nothing happens until the details have loaded.
        if (servicebean == null) {
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putLong("guideId", servicebean.guideid);
        getView().readyGo(CommentsActivity_1.class, bundle);

    }


    /**
     * Copies servicebean into a BookBean passed under "BookSerializableBean"; the service type
     * picks the booking screen, each opened with the User start type.
     */
    public void goWhatService() {
        if (servicebean != null) {
            Bundle bundle = new Bundle();
            BookBean bean = new BookBean();
            bean.name = servicebean.guidename;
            bean.guideid = servicebean.guideid;
            bean.ImageUrl = servicebean.guideimage;
            bean.title = servicebean.guidetitle;
            bean.content = servicebean.serviceTypeName;
            bean.unitPrice = servicebean.price;
            bean.stype = servicebean.servicetype;
            bean.receptionNumber = servicebean.personnum;
            bean.serviceId = servicebean.serviceid;
            bundle.putSerializable("BookSerializableBean", bean);
            switch (servicebean.servicetype) {
                case 1://接机
                    AccountMgr.INSTANCE.jumpTarget((BaseActivity) getView(), AirportSBookNewAty.class, bundle, IAccountStatus.StartType.User);
                    break;
                case 2://包车
                    AccountMgr.INSTANCE.jumpTarget((BaseActivity) getView(), CharteredSBookNewAty.class, bundle, IAccountStatus.StartType.User);
                    break;
                case 4:
                    AccountMgr.INSTANCE.jumpTarget((BaseActivity) getView(), SpecialSBookNewAty.class, bundle, IAccountStatus.StartType.User);
                    break;

            }
        }
    }

    /**
     * Passes the service id, parsed back to a long, to the matching create screen with the Guide
     * start type so the service can be edited.
     */
    public void editService() {
         if (servicebean != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("serviceId", Long.valueOf(servicebean.serviceid));
            switch (servicebean.servicetype) {
                case 1://接送机
                    AccountMgr.INSTANCE.jumpTarget((BaseActivity) getView(), CreateAirPortAty.class, bundle, IAccountStatus.StartType.Guide);
                    break;
                case 2://包车
                    AccountMgr.INSTANCE.jumpTarget((BaseActivity) getView(), CreateCharteredAty.class, bundle, IAccountStatus.StartType.Guide);
                    break;
                case 4:
                    AccountMgr.INSTANCE.jumpTarget((BaseActivity) getView(), CreateSpecialAty.class, bundle, IAccountStatus.StartType.Guide);
                    break;

            }
        }

    }

    /**
     * Resolves the guide's chat id asynchronously, then builds a service card from curData and
     * opens the chat with it.
     */
    public void connectGuide() {
        if (curData != null) {
            AccountMgr.INSTANCE.getEaseIdFromUserId((BaseActivity) getView(), curData.guideUserId, new AccountMgr.IGetEaseId() {
                @Override
                public void onGet(String easeId) {
                    //create ease card message object
                    EaseCommonUtils.CardMessage msg = new EaseCommonUtils.CardMessage();
                    String[] s = curData.images.split(",");
                    // split can return an empty array, e.g. for ",", so the length check falls
                    // back to a null image.
                    msg.image = s.length>0?s[0]:null;
                    msg.title = curData.title;
                    msg.type = curData.serviceTypeName;
                    msg.watch = curData.views;
                    msg.like = curData.likes;
                    // The price is formatted through the R.string.price template.
                    msg.price = String.format(getView().getResources().getString(R.string.price),curData.price);
                    msg.service_id = serviceId;
                    AccountMgr.INSTANCE.jumpChatDetailForServerDetail(getView(), easeId, false, msg,"第一次来旅游，么么哒");
                }
            });

        }

    }

    /**
     * Sends a like toggle and updates the on-screen count locally instead of reloading it:
     * operType 0 shows the unliked icon and lowers the count, stopping at 0; any other value shows
     * the liked icon and raises it by one.
     */
    public void getLike(int serviceid, final LinearLayout layout) {

        UserLikeRequest.Req req = new UserLikeRequest.Req();
        req.id = serviceid;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().UserLike(req).bind(getView()).execute(new JsonCallback<List<UserLikeRequest.Res>>() {
            @Override
            public void onSuccess(boolean isEmpty, @NonNull List<UserLikeRequest.Res> list) {

                if (list.size() > 0) {
                    TextView likeNum = (TextView) layout.findViewById(R.id.tv_love);
                    ImageView imageView = (ImageView) layout.findViewById(R.id.iv_love);
                    // The tv_love label must hold a plain integer for this parse to succeed.
                    int likeNumber = Integer.valueOf(likeNum.getText().toString());
                    if (list.get(0).operType == 0) {
                        imageView.setImageResource(R.mipmap.ic_server_detail_like);
                        if(likeNumber>0) {
                            likeNum.setText("" + (likeNumber - 1));
                        }
                    } else {
                        imageView.setImageResource(R.mipmap.love_sel);
                        likeNum.setText("" + (likeNumber + 1));
                    }
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                // A failed request leaves the icon and count unchanged.
                return false;
            }
        });

    }


}
