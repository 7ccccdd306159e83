package net.calviza.taldevel.user.model;

/**
 * guideid is an int here but a long in BookBean and the order beans.
 */
public class ServiceBean {
    //服务ID
    public String serviceid;
    //服务类型id
    public int servicetype;
    //导服务名
    public String guidename;
    //导服务头像
    public String guideimage;
    //导服务id
    public int guideid;

    //导服务标题
    public String guidetitle;

    //最少人数
    public int personnum;

    //导服务类型名称
    public String serviceTypeName;
    //standard 1 乘车服务 2 包车服务 3 户外服务 6 人文游览服务 7 特色项目服务 100 酒店服务
    //价钱
    public double price;
}
