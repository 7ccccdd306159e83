/*
 * Carries a reply's status text and the resulting network state.
 */
package net.calviza.taldevel.gosmart.event;

public class NetReqRes {
    //返回成功或者失败
    public String status;
    //1开启2关闭
    public int netState;
}
