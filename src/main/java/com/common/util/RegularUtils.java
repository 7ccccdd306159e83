package com.common.util;

import java.util.regex.Pattern;

/**
 * Regular-expression checks of user input.
 */
public class RegularUtils {

    private static final Pattern STRING_OR_NUMBER = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");

    private RegularUtils() {
    }

    /**
     * True when text holds only letters, digits and Chinese characters, so no spaces, punctuation
     * or symbols.
     */
    public static boolean isStringOrNumber(String text) {
        return STRING_OR_NUMBER.matcher(text).matches();
    }
}
