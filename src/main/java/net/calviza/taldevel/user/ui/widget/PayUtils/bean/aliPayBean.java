/*
 * Wraps one info string and returns itself from getAliPay, so callers holding a BasePayBean reach
 * the typed bean.
 */
package net.calviza.taldevel.user.ui.widget.PayUtils.bean;

import net.calviza.taldevel.user.ui.widget.PayUtils.BasePayBean;

public class aliPayBean extends BasePayBean {
    public String info;

    public aliPayBean(String info) {
        this.info = info;
    }

    @Override
    public aliPayBean getAliPay() {
        return this;
    }

}
