/*
 * Settings stored with Hawk under the key "cur_config". getSeting returns a new SettingBean when
 * nothing has been saved.
 */
package net.calviza.taldevel.user.model;

import com.orhanobut.hawk.Hawk;

public class SettingBean {

    /**
     * Set when each instance is built: true only if Hawk holds a value under "xgtoken" at that
     * moment.
     */
    public boolean push = Hawk.get("xgtoken") != null;

    public boolean floatLabel = true;


    public static boolean updateSeting(SettingBean bean) {
        // Returns the success flag that Hawk.put reports.
        return Hawk.put("cur_config", bean);
    }

    public static SettingBean getSeting() {
        return Hawk.get("cur_config", new SettingBean());
    }
}
