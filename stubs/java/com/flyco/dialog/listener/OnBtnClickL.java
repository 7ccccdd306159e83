// Working replacement for the FlycoDialog library: click callback of an alert dialog button.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
