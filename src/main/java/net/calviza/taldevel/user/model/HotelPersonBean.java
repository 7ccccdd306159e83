package net.calviza.taldevel.user.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

//价格日历的参数
public class HotelPersonBean implements Serializable {
    //开始日期
    public Date comeDate;
    //结束的日期
    public Date outDate;
    //人数
    public int mRoom;
    //认证人员的人数
    public int mAuthPerson;
    //儿童人数
    public int mChild;
    //儿童年龄
    public List<String> ages;
    //城市id
    public int cityId;
    //城市名字
    public String cityName;
}
