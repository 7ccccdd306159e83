package net.calviza.taldevel.user.model;

//酒店的认证
public class HotelPayAuthBean {
}
