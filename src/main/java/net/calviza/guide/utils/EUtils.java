package net.calviza.guide.utils;

/**
 * String checks of the guide module.
 */
public class EUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
