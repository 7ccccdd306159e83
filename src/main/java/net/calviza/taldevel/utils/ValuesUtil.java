package net.calviza.taldevel.utils;

import net.calviza.taldevel.TaldeVel;

/**
 * Reads string, colour and dimension resources through the application context.
 */
public class ValuesUtil {

    public static String getString(int id) {
        return TaldeVel.getInstance().getResources().getString(id);
    }

    public static int getColor(int id) {
        return TaldeVel.getInstance().getResources().getColor(id);
    }

    public static float getDimension(int id) {
        return TaldeVel.getInstance().getResources().getDimension(id);
    }
}
