/*
 * View model for the splash activity. It holds a string-to-integer map named cache, and its
 * onBindView adds nothing to the base class binding.
 */
package net.calviza.taldevel.cviewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import java.util.HashMap;
import java.util.Map;

import net.calviza.taldevel.cui.SplashAty;

public class SplashVM extends AbstractViewModel<SplashAty> {

    Map<String,Integer> cache = new HashMap<>();

    @Override
    public void onBindView(@NonNull SplashAty view) {
        super.onBindView(view);


    }
}
