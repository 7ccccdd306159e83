package net.calviza.chat.utils;

/**
 * Bitmap decoding and EXIF rotation of the chat module: generation A's
 * (net.calviza.taldevel.utils.BitmapUtil).
 */
public class BitmapUtil extends net.calviza.taldevel.utils.BitmapUtil {
}
