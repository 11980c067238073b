package com.telsano.vehiclemgrui;

import java.util.Locale;

/**
 * Reads a readiness monitor's status text from the OBD core: not supported, not completed, or
 * completed. The core writes it in Chinese or English.
 */
public class ReportStatusTextUtil {
    private static final String[] NOT_SUPPORTED = {"不支持", "not support", "unsupported"};
    private static final String[] UNDONE = {"未完成", "not complete", "incomplete", "not ready", "undone"};

    private static boolean containsAny(String value, String[] words) {
        if (value == null) {
            return false;
        }
        String text = value.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (text.contains(word)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotSupported(String value) {
        return containsAny(value, NOT_SUPPORTED);
    }

    public static boolean isUndone(String value) {
        return containsAny(value, UNDONE);
    }

    /** Not completed yet, on a monitor that the vehicle has. */
    public static boolean isUndoneAndSupported(String value) {
        return isUndone(value) && !isNotSupported(value);
    }
}
