/*
 * Contract for a tab item: a title plus drawable resources for its selected and unselected states.
 */
package net.calviza.taldevel.cutils;

import android.support.annotation.DrawableRes;

/**
 * 自定义Entity
 */
public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
