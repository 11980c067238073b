/*
 * String helpers: a null-or-empty test, an MD5 hex digest of a string's UTF-8 bytes, and
 * normalizing line endings to a single newline character.
 */
package com.telsano.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringUtils {

    private StringUtils() {
        // do nothing
    }

    public static final Boolean isNullOrEmpty(final String value) {
        return (value == null) || TextUtils.isEmpty(value);
    }

    public static final String md5(final String value) {
        // Null or empty input, and any failure to get the digest or encode the text, return the
        // input unchanged rather than a hash.
        if (isNullOrEmpty(value)) {
            return value;
        }
        MessageDigest instance = null;
        try {
            instance = MessageDigest.getInstance("MD5");
        }
        catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
            return value;
        }
        try {
            instance.update(value.getBytes("UTF-8"));
        }
        catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
        final byte[] hash = instance.digest();
        final StringBuilder sb = new StringBuilder(32);
        for (int i = 0; i < hash.length; i++) {
            int b = hash[i];
            // Java bytes are signed, so adding 256 maps -1 to 255. The zero padding below keeps
            // every byte at two hex digits, giving 32 characters for the 16-byte digest.
            if (b < 0) {
                b += 256;
            }
            if (b < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }

    public static final String replaceNewLineChars(final String value) {
        if (!isNullOrEmpty(value)) {
            // CR LF pairs and lone CRs both become LF; for example "a\r\nb\rc" becomes "a\nb\nc".
            return value.replaceAll("\r(\n)?", "\n");
        }
        return value;
    }

}
