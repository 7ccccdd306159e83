/*
 * View model for SpecialTopicActivity that adds no behaviour of its own, since onBindView only
 * calls the base implementation.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;

public class SpecialTopicAtyVM extends AbstractViewModel<SpecialTopicActivity> {

    @Override
    public void onBindView(@NonNull SpecialTopicActivity view) {
        super.onBindView(view);
    }
}
