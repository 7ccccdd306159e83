/*
 * Supplies the network manager screen with a signal strength label and the text commands sent to
 * the bound device. Each command has the form SG_REQ&<name><uptime>&<sn>&<name>$, where sn is the
 * device serial stored in shared preferences, or # when none is stored.
 */
package net.calviza.taldevel.gosmart.viewmodel;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.util.L;
import com.common.util.SharePreferenceHelper;

import net.calviza.taldevel.gosmart.event.NetInfo;
import net.calviza.taldevel.gosmart.ui.activity.GoNetManagerActivity;

public class GoNetManagerAtyVM extends AbstractViewModel<GoNetManagerActivity> {

    /**
     * 信号强度
     *
     * @param warn
     */
    public void setSingleStrength(TextView warn, TextView strength, int i) {
        // Levels 0 to 5 are mapped: 0 shows the warning view, while 1–2, 3 and 4–5 hide it with
        // rising labels; any other value changes neither view.
        switch (i) {
            case 0:
                strength.setText(" 无");
                warn.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
                strength.setText(" 弱");
                warn.setVisibility(View.GONE);
                break;
            case 3:
                strength.setText(" 一般");
                warn.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
                strength.setText(" 强");
                warn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 流量清空
     */
    public String flowClear() {
        String s = "CLEN_DF" + SystemClock.uptimeMillis();
        // Example: uptime 12345 and serial AB1 give SG_REQ&CLEN_DF12345&AB1&CLEN_DF$.
        String flowClear = "SG_REQ&" + s + "&" + SharePreferenceHelper.getSharedPreferences(getView(), "sn", "#") + "&CLEN_DF$";
        return flowClear;
    }

    /**
     * 网络切换
     */
    public String switchNetwork() {
        // Example: with the view's state OPEN, uptime 12345 and serial AB1, this gives
        // SG_REQ&NET_OFF12345&AB1&NET_OFF$.
        String s = getNetStateText() + SystemClock.uptimeMillis();
        String switchNetwork = "SG_REQ&" + s + "&" + SharePreferenceHelper.getSharedPreferences(getView(), "sn", "#") + "&" + getNetStateText() + "$";
        L.e("switchNetwork-->", switchNetwork);
        return switchNetwork;
    }


    private String getNetStateText() {
        // Only OPEN (on) sends NET_OFF; any other value sends NET_ON.
        if (getView().getCurrentNetState() == NetInfo.OPEN) {
            return "NET_OFF";
        }
        return "NET_ON";
    }

}
