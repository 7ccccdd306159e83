/*
 * Supplies the Alipay or WeChat payment data that PayChoseUtils.getPayInstance reads for the
 * chosen mode.
 */
package net.calviza.taldevel.user.ui.widget.PayUtils;

import net.calviza.taldevel.user.ui.widget.PayUtils.bean.aliPayBean;
import net.calviza.taldevel.user.ui.widget.PayUtils.bean.weChatPayBean;

public interface IPayInterface {

    aliPayBean getAliPay();

    weChatPayBean getweChatPay();
}
