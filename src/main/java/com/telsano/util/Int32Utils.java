/*
 * Converts between an int and its four-byte little-endian form, lowest byte first.
 */
package com.telsano.util;

import org.apache.http.util.Args;

public final class Int32Utils {
    public static int fromByteArray(final byte[] data, final int startIndex)
    {
        Args.notNull(data, "data");
        Args.notNegative(startIndex, "startIndex");
        Args.check((startIndex + 3) < data.length, "Invalid byte array.");
        // Each byte is masked to 0..255 before shifting, so bytes {0x01, 0x02, 0x00, 0x80} give
        // 0x80000201, which is a negative int.
        return (data[startIndex] & 0xFF) + ((data[startIndex + 1] & 0xFF) << 8) + ((data[startIndex + 2] & 0xFF) << 16) + ((data[startIndex + 3] & 0xFF) << 24);
    }

    public static byte[] toByteArray(final int value)
    {
        return new byte[] {
            (byte)(value & 0xff), (byte)((value & 0xff00) >> 8), (byte)((value & 0xff0000) >> 16), (byte)((value & 0xff000000) >> 24)
        };
    }

    public static int fromByteArray(final byte[] data)
    {
        return fromByteArray(data, 0);
    }
}
