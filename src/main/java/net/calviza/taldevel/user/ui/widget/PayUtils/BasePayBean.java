/*
 * Base IPayInterface whose getters both return null; a subclass overrides the getter for the
 * payment mode that getPayInstance will read.
 */
package net.calviza.taldevel.user.ui.widget.PayUtils;

import net.calviza.taldevel.user.ui.widget.PayUtils.bean.aliPayBean;
import net.calviza.taldevel.user.ui.widget.PayUtils.bean.weChatPayBean;

public abstract class BasePayBean implements IPayInterface {
    @Override
    public aliPayBean getAliPay() {
        return null;
    }

    @Override
    public weChatPayBean getweChatPay() {
        return null;
    }


}
