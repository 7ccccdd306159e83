package net.calviza.gofiletransfer;

/**
 * Byte helpers of the upload packets. Numbers are big-endian (network order); the resource id
 * field carries the id's decimal digits, zero-padded.
 */
public class PackageUtils {

    public static byte[] short2Bytes(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] int2Bytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static short byteArray2Short(byte[] bytes) {
        return (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
    }

    public static int byteArray2Int(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }

    /**
     * The decimal digits at the start of the field, up to the first zero byte; 0 when there are
     * none.
     */
    public static long byteArray2long(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            if (b < '0' || b > '9') {
                break;
            }
            value = value * 10 + (b - '0');
        }
        return value;
    }

    /**
     * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of the bytes, as four hex digits.
     */
    public static String CRC16CCITT(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return String.format("%04X", crc & 0xFFFF);
    }

    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
