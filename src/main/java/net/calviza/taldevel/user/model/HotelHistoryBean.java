package net.calviza.taldevel.user.model;

import java.util.List;

//历史纪录保存接口
public class HotelHistoryBean {
    //历史纪录保存接口
    public List<String> history;
}
