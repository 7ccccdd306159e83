/*
 * Lists the masks and gives each one a string key, returned by getLocalName, under which its state
 * is kept in the MaskBean map.
 */
package net.calviza.taldevel.cui.mask;

/**
 * 遮罩的枚举类，用于唯一标识出显示的key值
 * 进行显示的展示抽象化
 */
public enum MaskEnum {

    /**
     * 导游搜索页引导
     */
    GUIDE_SUGGEST("guide_suggest"),

    /**
     * 导游第一次展示创建被动
     */
    Guide_First_Show_Create("guide_first_show_create"),

    /**
     * 用户第一次被动创建
     */
    User_First_Show("user_first_show"),

    /**
     * 导游第一次被动展示设备
     */
    Guide_First_Device("guide_first_device"),

    /**
     * 导游第一次展示
     */
    Guide_First_Show_Device("Guide_First_Show_Device"),

    /**
     * 用户第一次展示
     */
    User_First_Show_Device("User_First_Show_Device");


    /**
     * This string is the map key, so renaming it loses any record stored under the old key.
     */
    private String localName;

    MaskEnum(String localName) {
        this.localName = localName;
    }

    public String getLocalName() {
        return localName;
    }
}
