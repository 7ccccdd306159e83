package net.calviza.taldevel;

import com.common.frame.CommonApplication;

/**
 * Generation A's application singleton. One Application object serves the whole app:
 * net.calviza.taldevel.cbase.WorldApp extends this class, so getInstance() answers that object.
 */
public abstract class TaldeVel extends CommonApplication {

    public static TaldeVel getInstance() {
        return (TaldeVel) CommonApplication.getsInstance();
    }

    /**
     * Brings up only these of the modular generation's modules (by tag), those this generation's
     * code reaches, with this generation's route standing for the modular one ("GoRoute").
     */
    public abstract void bringUpModules(net.calviza.core.base.GoModule route, String... tags);
}
