/*
 * Hashes the UTF-8 bytes of the string; any exception, including one from a null source, yields
 * null.
 */
package net.calviza.taldevel.utils;

import java.security.MessageDigest;

/**
 * MD5 digest of a string as 32 lower-case hex digits.
 */
public class MD5Util {

    public static String getMD5(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte in 0–255, printed as two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
