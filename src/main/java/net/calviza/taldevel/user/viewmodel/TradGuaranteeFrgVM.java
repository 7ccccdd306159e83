/*
 * View model for TradeGuaranteeFrag that adds no behaviour of its own, since onBindView only calls
 * the base implementation.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.user.ui.fragment.TradeGuaranteeFrag;

public class TradGuaranteeFrgVM extends AbstractViewModel<TradeGuaranteeFrag>{

    @Override
    public void onBindView(@NonNull TradeGuaranteeFrag view) {
        super.onBindView(view);
    }
}
