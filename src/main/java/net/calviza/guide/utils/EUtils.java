package net.calviza.guide.utils;

/**
 * String checks of the guide module: the chat module's (net.calviza.chat.utils.EUtils).
 */
public class EUtils extends net.calviza.chat.utils.EUtils {
}
