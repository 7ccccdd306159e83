/*
 * Holds one process-wide map from mask key to a Boolean flag. The map is created lazily by
 * getInstance with double-checked locking, and MaskUtils uses it as the default when Hawk has
 * nothing stored.
 */
package net.calviza.taldevel.cui.mask;

import java.util.HashMap;

/**
 * 遮罩的存储记录
 */
public class MaskBean {

    /**
     * 将状态存储到map中，进行相应的每次进行显示判断之后修改状态
     */
    public HashMap<String,Boolean> localMap;

    private MaskBean(HashMap<String, Boolean> localMap) {
        this.localMap = localMap;
    }

    /**
     * 单例模式
     */
    private static MaskBean instance = null;
    public static MaskBean getInstance () {
        if (instance == null) {
            synchronized (MaskBean.class) {
                if (instance == null) {
                    instance = new MaskBean(new HashMap<String,Boolean>());
                }
            }
        }
        return instance;
    }

}
