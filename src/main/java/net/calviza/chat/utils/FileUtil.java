package net.calviza.chat.utils;

/**
 * Files of the chat module under the external storage folder: generation A's
 * (net.calviza.taldevel.utils.FileUtil).
 */
public class FileUtil extends net.calviza.taldevel.utils.FileUtil {
}
