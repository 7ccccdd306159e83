package net.calviza.chat.utils;

/**
 * Makes the picture that a chat sends (upright, shrunk, saved as a JPEG in the given folder):
 * generation A's (net.calviza.taldevel.utils.ImageUtil).
 */
public class ImageUtil extends net.calviza.taldevel.utils.ImageUtil {
}
