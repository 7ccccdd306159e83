/*
 * Holds the handler message codes for the QR capture flow, each offset from one shared base so
 * they stay distinct.
 */
package net.calviza.qrcode.utils;

public class Constants {
    public class Qrcode {
        public static final int QRCODE_BASE = 1;
        /**
         * With the base at 1, the codes run from DECODE = 2 through RETURN_SCAN_RESULT = 7.
         */
        public static final int DECODE = QRCODE_BASE + 1;
        public static final int DECODE_FAILED = QRCODE_BASE + 2;
        public static final int DECODE_SUCCEEDED = QRCODE_BASE + 3;
        public static final int QUIT = QRCODE_BASE + 4;
        public static final int RESTART_PREVIEW = QRCODE_BASE + 5;
        public static final int RETURN_SCAN_RESULT = QRCODE_BASE + 6;
    }
}
