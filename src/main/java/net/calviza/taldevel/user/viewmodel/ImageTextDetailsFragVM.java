/*
 * View model for ImageTextDetailsFrg that adds no behaviour; binding only runs the base class's
 * onBindView.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.user.ui.fragment.ImageTextDetailsFrg;

public class ImageTextDetailsFragVM extends AbstractViewModel<ImageTextDetailsFrg> {
    @Override
    public void onBindView(@NonNull ImageTextDetailsFrg view) {
        super.onBindView(view);
    }
}
