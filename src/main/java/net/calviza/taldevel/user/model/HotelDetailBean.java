/*
 * Hotel detail response with the hotel's top-level facts, facility types, per-room image details
 * and header banner items. Each ImageDetail describes one room and holds a CallbackBean with that
 * room's ids, title, capacity limits and price. ServerTypeBean is a name and icon pair. Times,
 * child age, capacity and room price are kept as strings, so callers must parse them before doing
 * any arithmetic.
 */
package net.calviza.taldevel.user.model;

import java.util.List;

import net.calviza.taldevel.user.ui.widget.banner.BannerItem;

//酒店详情返回参数
public class HotelDetailBean {

    public int id;
    public String title;
    public String address;
    public String settledTime;
    public String checkTime;
    public String policyContent;
    public String hotelTel;
    public String maxChildAge;
    public String maxChildCapacity;

    /**
     * If nothing sets them, both booleans are false by Java default.
     */
    public boolean isAllowPet;
    public boolean isChilds;

    public List<ServerTypeBean> types;

    public List<ImageDetail> imageDetails;

    public List<BannerItem> headers;

    /**
     * Display data for one room; preview images and the full image list are kept in two separate
     * lists.
     */
    public static class ImageDetail{
        public int roomId;
        //房间名称
        public String roomName;
        //宜住
        public String customers;
        //平均住宿
        public String roomPrice;

        //房间面积
        public String roomArea;
        //房间容纳
        public  String roomCapacity;

        //房间图片预览
        public List<String> preViewRoomImages;

        //房间图片全部地址
        public List<String> roomImages;

        //接口回调
        public CallbackBean callbackBean;
    }

    /**
     * Room and hotel ids with title, head image, style, per-day person and child limits, and a
     * float price, the only numeric price in this class.
     */
    public static class CallbackBean{
        //房间id
        public int roomId;
        //服务id
        public int hotelId;
        //标题
        public String ChinessNaem;
        //头图
        public String HeadImageUrl;
        //描述
        public String RoomStyle;
        //每天最大入住人数
        public String checkAuthPerson;
        //每天最大儿童人数
        public String checkChildPerson;
        //年龄
        public String maxChildAge;
        //价格
        public float price;
    }

    public static class ServerTypeBean{
        public String name;
        public String icon;
    }
}
