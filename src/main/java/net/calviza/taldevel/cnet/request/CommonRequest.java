/*
 * Request body shape holding a token and a nested sign-check block, with every member exposed as a
 * public mutable field.
 */
package net.calviza.taldevel.cnet.request;

import com.common.util.INoProguard;

public class CommonRequest implements INoProguard{
    public String token;

    public static class CheckSignBean implements INoProguard{
        public int version; //版本号
        public long time; //时间戳
        public int appVersion; //app版本
        public String mac; //用户设备 mac 地址
        public String sign; //数据加密摘要
    }

    public CheckSignBean checkSign;
}
