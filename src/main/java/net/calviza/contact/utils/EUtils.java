package net.calviza.contact.utils;

/**
 * Small helpers of the contact module: the chat module's (net.calviza.chat.utils.EUtils), a toast
 * from any thread and string checks.
 */
public class EUtils extends net.calviza.chat.utils.EUtils {
}
