package net.calviza.taldevel.user.model;

import java.io.Serializable;

//酒店预约返回的参数
public class HotelScheduleBean implements Serializable{
    //房间标题
    public String ChinessNaem;
    // 房间头图
    public String HeadImageUrl;
    //房间描述
    public String RoomStyle;
    //最大住宿人数
    public String checkAuthPerson;
    //最大儿童人数
    public String checkChildPerson;
    //儿童年龄
    public String maxChildAge;
    //价格
    public float price;
    //房间id
    public long roomId;
    //酒店id
    public long serviceId;
}
