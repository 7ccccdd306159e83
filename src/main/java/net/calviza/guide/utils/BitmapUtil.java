package net.calviza.guide.utils;

/**
 * Bitmap decoding and EXIF rotation of the guide module: generation A's
 * (net.calviza.taldevel.utils.BitmapUtil).
 */
public class BitmapUtil extends net.calviza.taldevel.utils.BitmapUtil {
}
