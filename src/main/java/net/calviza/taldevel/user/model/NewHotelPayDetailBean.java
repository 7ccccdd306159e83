package net.calviza.taldevel.user.model;

import java.io.Serializable;
import java.util.List;

import net.calviza.taldevel.user.net.request.NewUserOrderRequest;

//酒店支付的详情
public class NewHotelPayDetailBean implements Serializable{
    //房间图片
    public String imageUrl;
    //orderid
    public String orderId;
    //标题
    public String title;
    //房间价钱
    public float price;
    //一共多少钱
    public float allPrice;
    //早餐以及其他服务
    public String typeConten;
    //  入住时间
    public String timeConten;
    //天数
    public int day;
    //房间数量
    public int roomNumber;
    //房间数量 以及人数
    public List<List<NewUserOrderRequest.Res.CustsEntity>> custs;
    //人员认证总数量
    public int mRoomAuthNumber;
}
