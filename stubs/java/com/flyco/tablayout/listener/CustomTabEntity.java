// Working replacement for the FlycoTabLayout library: what CommonTabLayout needs for one tab,
// a title and the icons for its selected and unselected states.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
