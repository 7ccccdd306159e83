package net.calviza.goservice.utils;

/**
 * Bitmap decoding and EXIF rotation of the goservice module: generation A's
 * (net.calviza.taldevel.utils.BitmapUtil).
 */
public class BitmapUtil extends net.calviza.taldevel.utils.BitmapUtil {
}
