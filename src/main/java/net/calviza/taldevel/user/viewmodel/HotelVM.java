/*
 * Builds the hotel detail model for an IHotel view, either from the hotel detail API or from fixed
 * sample data. requestData reads the guest's stay details from Hawk and sends them with the hotel
 * id. On success it flattens the first response item into a HotelDetailBean holding banner images,
 * facility types and per-room entries. Each room entry carries a callback bean that copies hotel
 * and room fields into one object. mockData fills the same bean from the static arrays without any
 * request, and both paths end with getView().showDataView(bean).
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.user.model.HotelDetailBean;
import net.calviza.taldevel.user.model.HotelPersonBean;
import net.calviza.taldevel.user.net.request.HotelDetailRequest;
import net.calviza.taldevel.user.ui.view.IHotel;
import net.calviza.taldevel.user.ui.widget.banner.BannerItem;

import ricky.oknet.utils.Cons;

public class HotelVM extends AbstractViewModel<IHotel> {
    /**
     * Sample banner URLs read only by mockData, where each one becomes a banner item, a service
     * icon and an image of every mock room; their count of five sets how many mock services and
     * rooms are made.
     */
    private static String[] bannerUrls = {
            "http://d.hiphotos.baidu.com/zhidao/pic/item/9f2f070828381f305aa4ddd9ab014c086e06f005.jpg",
            "http://www.1tong.com/uploads/wallpaper/landscapes/342-5-1920x1080.jpg",
            "http://images.ali213.net/picfile/pic/2010-01-04/1645325308.jpg",
            "http://www.33lc.com/article/UploadPic/2012-9/201292811313286051.jpg",
            "http://photo.enterdesk.com/2008-5-27/200805271333386300.jpg"
    };
    /**
     * Paired by index with bannerUrls in mockData, where they also name the mock rooms; those
     * loops stop at bannerUrls.length, so only the first five of these eight names are read.
     */
    private static String[] serviceNames = {
            "WIFI",
            "免费停车场",
            "免费早餐",
            "免费电话",
            "免费送钱",
            "免费A",
            "免费B",
            "免费C",

    };

    /**
     * A HotelPersonBean must already be stored in Hawk under "HotelPersonDetail", because its room
     * count, guest count and both dates are read with no null check.
     */
    public void requestData(long id) {
        HotelDetailRequest.Req req = new HotelDetailRequest.Req();
        HotelPersonBean hotelPersonBean = Hawk.get("HotelPersonDetail");
        req.id = id;
        req.roomNum = hotelPersonBean.mRoom;
        req.persons = hotelPersonBean.mAuthPerson;
        // Dates are sent as whole seconds: getTime() gives milliseconds and integer division drops
        // the rest, so 86,400,999 ms becomes 86,400.
        req.startTime = hotelPersonBean.comeDate.getTime()/1000;
        req.endTime = hotelPersonBean.outDate.getTime()/1000;

        ApiUtils.getUserApi().getHotelDetail(req).bind(getView()).execute(new DialogCallback((BaseActivity) getView()) {

            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object o) {
                // The response arrives untyped and is cast to a list of Res, of which only the
                // first element is used.
                handleSuccess(isFromCache, (List<HotelDetailRequest.Res>) o);
            }

            public void handleSuccess(boolean isNetCache, @NonNull List<HotelDetailRequest.Res> res) {
                // On an empty list neither showDataView call runs, so the view keeps whatever it
                // showed before.
                if (res.size() > 0) {
                    getView().showDataView();
                    HotelDetailRequest.Res resResponse = res.get(0);
                    HotelDetailBean detailBean = new HotelDetailBean();
                    detailBean.id = resResponse.id;
                    detailBean.title = resResponse.name;
                    detailBean.address = resResponse.addressDesc;
                    // Check-in and check-out times become display text by appending a fixed
                    // suffix, so a checkIn of "14:00" becomes "14:00以后".
                    detailBean.settledTime = resResponse.checkIn + "以后";
                    detailBean.checkTime = resResponse.checkOut + "以前";
                    // Pets count as allowed only when pet is exactly 1, while any non-zero childs
                    // value counts as accepting children; childs is also kept as text for the
                    // capacity.
                    detailBean.isAllowPet = resResponse.pet == 1;
                    detailBean.isChilds = resResponse.childs != 0;
                    detailBean.maxChildAge = resResponse.childAge;
                    detailBean.maxChildCapacity = resResponse.childs + "";
                    detailBean.policyContent = resResponse.note;
                    detailBean.hotelTel = resResponse.phone;


                    List<BannerItem> headers = new ArrayList<>();
                    // images is a single comma-separated string: "a.jpg,b.jpg" gives two banner
                    // items, each titled with the hotel name, and a null field gives none.
                    String[] images = resResponse.images != null ? resResponse.images.split(",") : new String[0];
                    int len = images.length;
                    for (int i = 0; i < len; i++) {
                        String s = images[i];
                        BannerItem imageItem = new BannerItem();
                        imageItem.loadType = 1;
                        imageItem.imgUrl = s;
                        imageItem.title = detailBean.title;
                        headers.add(imageItem);
                    }
                    detailBean.headers = headers;

                    List<HotelDetailBean.ServerTypeBean> typeBeans = new ArrayList();
                    // The bound is checked on every pass, so a null facility list gives zero
                    // iterations and no exception.
                    for (int i = 0; i < (resResponse.faciList != null ? resResponse.faciList.size() : 0); i++) {
                        HotelDetailBean.ServerTypeBean typeBean = new HotelDetailBean.ServerTypeBean();
                        HotelDetailRequest.Res.faciListBean faciListBean = resResponse.faciList.get(i);
                        typeBean.icon = faciListBean.logo;
                        typeBean.name = faciListBean.name;
                        typeBeans.add(typeBean);
                    }
                    detailBean.types = typeBeans;

                    List<HotelDetailBean.ImageDetail> imageDetails = new ArrayList<>();
                    for (int i = 0; i < (resResponse.rooms != null ? resResponse.rooms.size() : 0); i++) {
                        HotelDetailBean.ImageDetail imageDetail = new HotelDetailBean.ImageDetail();
                        HotelDetailRequest.Res.roomsBean roomsBean = resResponse.rooms.get(i);
                        imageDetail.roomArea = roomsBean.areas;
                        imageDetail.roomCapacity = roomsBean.beds;
                        imageDetail.customers = roomsBean.customers;
                        imageDetail.roomName = roomsBean.name;
                        imageDetail.roomPrice = roomsBean.price;
                        // Arrays.asList wraps the split array in a fixed-size list, so an add or
                        // remove on roomImages would throw.
                        imageDetail.roomImages = Arrays.asList(roomsBean.images != null ? roomsBean.images.split(",") : new String[0]);
                        // Preview URLs are built only when the room has images, by appending a
                        // fixed suffix to each one, so "r1.jpg" becomes "r1.jpg@500h_500w_0e";
                        // otherwise preViewRoomImages stays unset.
                        if (imageDetail.roomImages.size() > 0) {
                            imageDetail.preViewRoomImages = new ArrayList<>();
                            for (String roomImage : imageDetail.roomImages) {
                                imageDetail.preViewRoomImages.add(roomImage + "@500h_500w_0e");
                            }
                        }
                        imageDetail.roomId = roomsBean.id;
                        // Each room gets its own callback bean that combines hotel-wide values
                        // (id, first banner image or null, comAddress, child limits) with that
                        // room's id, name, price and guest count.
                        HotelDetailBean.CallbackBean callbackBean = new HotelDetailBean.CallbackBean();
                        callbackBean.hotelId = detailBean.id;
                        callbackBean.roomId = imageDetail.roomId;
                        callbackBean.HeadImageUrl = headers.size() > 0 ? headers.get(0).imgUrl.toString() : null;
                        callbackBean.ChinessNaem = resResponse.comAddress;
                        callbackBean.RoomStyle = imageDetail.roomName;
                        // The price text is parsed as a float, so "110" gives 110.0; text that is
                        // not a number makes Float.valueOf throw NumberFormatException inside this
                        // callback.
                        callbackBean.price = Float.valueOf(imageDetail.roomPrice);
                        callbackBean.checkAuthPerson = imageDetail.customers;
                        callbackBean.checkChildPerson = detailBean.maxChildCapacity;
                        callbackBean.maxChildAge = detailBean.maxChildAge;
                        imageDetail.callbackBean = callbackBean;
                        imageDetails.add(imageDetail);
                    }
                    detailBean.imageDetails = imageDetails;
                    getView().showDataView(detailBean);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                // Failure display is left to the view, and its return value goes straight back to
                // the callback.
                return getView().showErrorView(code, msg);
            }
        });
    }


    /**
     * Builds five banners, five services and five rooms with no request. Room i is named
     * serviceNames[i], priced i + 110 (so 110 to 114), and lists all five banner URLs as its
     * images.
     */
    public void mockData() {
        HotelDetailBean bean = new HotelDetailBean();
        bean.title = "fucking codefucking codefucking codefucking codefucking codefucking codefucking codefucking codefucking code";
        bean.address = "尼古拉斯赵四街65号";
        bean.settledTime = "13:00以后";
        bean.checkTime = "13:00以后";
        bean.isAllowPet = true;
        bean.maxChildAge = "3";
        bean.maxChildCapacity = "4";
        bean.policyContent = "2\u5c81\u4ee52\u5c81\u4ee5\u4e0a2\u5c81\u4ee52\u5c81\u4ee52\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a\u4e0a2\u5c81\u4ee52\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a\u4e0a2\u5c81\u4ee52\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a\u4e0a\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a2\u5c81\u4ee5\u4e0a\u4e0a";
        bean.hotelTel = "110110110";
        List<BannerItem> headers = new ArrayList();
        for (String bannerUrl : bannerUrls) {
            BannerItem item = new BannerItem();
            item.loadType = 1;
            item.imgUrl = bannerUrl;
            headers.add(item);
        }
        bean.headers = headers;

        List<HotelDetailBean.ServerTypeBean> types = new ArrayList<>();
        // Index i reads both arrays, so bannerUrls must not grow longer than serviceNames.
        for (int i = 0; i < bannerUrls.length; i++) {
            HotelDetailBean.ServerTypeBean typeBean = new HotelDetailBean.ServerTypeBean();
            typeBean.icon = bannerUrls[i];
            typeBean.name = serviceNames[i];
            types.add(typeBean);
        }
        bean.types = types;


        List<HotelDetailBean.ImageDetail> imageDetails = new ArrayList();
        for (int i = 0; i < bannerUrls.length; i++) {
            HotelDetailBean.ImageDetail detail = new HotelDetailBean.ImageDetail();
            detail.roomArea = "area:" + i;
            detail.roomCapacity = "capacity:" + i;
            detail.roomName = serviceNames[i];
            detail.roomPrice = "" + (i + 110);
            detail.roomImages = Arrays.asList(bannerUrls);
            imageDetails.add(detail);
        }
        bean.imageDetails = imageDetails;
        getView().showDataView(bean);
    }
}
