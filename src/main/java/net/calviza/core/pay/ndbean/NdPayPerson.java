package net.calviza.core.pay.ndbean;

/**
 * 组件之间的通信
 */
public class NdPayPerson {
    /**
     * name String 姓名 false
     * type Int 证件类型 false 1:身份证 2:印度尼西亚护照 3:中国护照 4:港澳通行证 5:台湾通行证 6:香港身份证 7:澳门身份证 8:台湾身份证 9:其他证件类型
     * card String 证件号码 false
     * phone String 手机号码 false
     */
    public String name;
    public String phone;
    public int type;
    public String card;

    public NdPayPerson(String name, String phone, int type, String card) {
        this.name = name;
        this.phone = phone;
        this.type = type;
        this.card = card;
    }

}
