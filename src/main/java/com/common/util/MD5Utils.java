/*
 * Computes the MD5 digest of a string or of a file's contents and returns it as 32 lowercase hex
 * characters. Errors are printed and reported through the return value rather than thrown.
 */
package com.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class MD5Utils {
    private MD5Utils() {
    }

    /**
     * Hashes the UTF-8 bytes; any failure, including a null plain, yields "" instead of a hash.
     */
    public static String encode(String plain) {

        String result = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plain.getBytes("UTF-8"));

            byte[] unpack = md.digest();
            StringBuilder sb = new StringBuilder();
            // Each of the 16 digest bytes becomes two hex digits through %02X, and the joined
            // string is then lowercased.
            for (byte b : unpack)
                sb.append(String.format("%02X", b));

            result = sb.toString().toLowerCase();
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null, not "", when the file cannot be read, so the two overloads report failure
     * differently.
     */
    public static String encode(File file) {
        String result = null;
        InputStream in = null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            DigestInputStream dis = new DigestInputStream(in, md);
            byte[] buffer = new byte[1024 * 4];
            // reading through the stream feeds the digest
            while (dis.read(buffer) > -1) {
            }
            // The stream's digest is the same object passed in, now holding every byte read.
            md = dis.getMessageDigest();
            dis.close();
            byte[] unpack = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : unpack)
                sb.append(String.format("%02X", b));

            result = sb.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the raw stream even when an exception skipped dis.close(); closing it again
            // after a normal run has no effect.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


}
