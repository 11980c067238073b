package com.telsano.vehiclemgrui;

import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagSalfModeItemValue;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the trouble code (P0301, C1234, B0001, U0100) in a diagnosis item's title or value.
 */
public class DtcCodeUtil {
    private static final Pattern DTC_CODE = Pattern.compile("\\b([PCBU][0-9A-Fa-f]{4})\\b");

    /** The first code in the text, in upper case; "" when there is none. */
    public static String extractCode(String text) {
        if (text == null) {
            return "";
        }
        Matcher m = DTC_CODE.matcher(text);
        return m.find() ? m.group(1).toUpperCase(Locale.ROOT) : "";
    }

    /** The code in the title, else the one in the value; "" when neither has one. */
    public static String extractCode(String title, String value) {
        String code = extractCode(title);
        return code.length() > 0 ? code : extractCode(value);
    }

    public static String extractCode(OLDiagModeItemValue item) {
        return item == null ? "" : extractCode(item.title, item.value);
    }

    public static String extractCode(OLDiagSalfModeItemValue item) {
        return item == null ? "" : extractCode(item.title, item.value);
    }

    /** The code when there is one; otherwise the title as it is (or the value without a title). */
    public static String extractCodeOrText(String title, String value) {
        String code = extractCode(title, value);
        if (code.length() > 0) {
            return code;
        }
        if (title != null && title.trim().length() > 0) {
            return title.trim();
        }
        return value == null ? "" : value.trim();
    }
}
