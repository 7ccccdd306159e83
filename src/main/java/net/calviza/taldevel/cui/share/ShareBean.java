/*
 * Share content passed to ShareDialog; empty text fields and a zero ImageLocal fall back to
 * defaults.
 */
package net.calviza.taldevel.cui.share;

import java.io.Serializable;

public class ShareBean implements Serializable {
    public String title; //标题
    public String content;//内容
    public String ImageUrl;//图标地址
    public int ImageLocal;//图标地址
    public String HttpUrl;//分享地址
    public IShareInterface ishareinterface;
}
