package net.calviza.chat.utils;

/**
 * Turns the picture picked in the gallery into a file path: generation A's
 * (net.calviza.taldevel.utils.UriUtil).
 */
public class UriUtil extends net.calviza.taldevel.utils.UriUtil {
}
