/*
 * Callback PayChoseUtils runs from its handler when an Alipay payment succeeds.
 */
package net.calviza.taldevel.user.ui.widget.PayUtils;

public interface IPaySuccess {
    void paySuccess();
}
