package net.calviza.core.base;

/**
 * Log helper of the modules and the debug menu's data dump: generation A's
 * (net.calviza.taldevel.utils.Debuger), with the modules' tag names.
 */
public class Debuger extends net.calviza.taldevel.utils.Debuger {
    public static final String TAG = "TaldeVel";
    public static final String TAG_ERR = "TaldeVel_err";
}
