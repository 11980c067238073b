/*
 * Gathers bytes in one growable array that always starts at index 0. Appenders add at the end and
 * readers take bytes from the front, and every access to the array and the size happens under
 * mLock.
 */
package com.syrozo.obd_logic_frame.transport;

/**
 * Byte stream buffer that accumulates incoming data and allows draining.
 * Thread-safe.
 */
public class ByteRingBuffer {
    private byte[] mBuffer;
    private int mSize;
    private final Object mLock = new Object();

    public ByteRingBuffer(int initialCapacity) {
        mBuffer = new byte[initialCapacity];
        mSize = 0;
    }

    private void ensureCapacity(int needed) {
        byte[] buf = mBuffer;
        if (buf.length >= needed) return;
        // Grows by 1024, or to needed plus 1024 when that is not enough: capacity 16 needing 30
        // becomes 1040, and capacity 16 needing 2000 becomes 3024.
        int newLen = buf.length + 1024;
        if (newLen < needed) newLen = needed + 1024;
        byte[] newBuf = new byte[newLen];
        if (mSize > 0) {
            System.arraycopy(buf, 0, newBuf, 0, mSize);
        }
        mBuffer = newBuf;
    }

    public void append(byte[] data, int offset, int len) {
        if (data == null || len <= 0) return;
        synchronized (mLock) {
            ensureCapacity(mSize + len);
            System.arraycopy(data, offset, mBuffer, mSize, len);
            mSize += len;
        }
    }

    public int available() {
        synchronized (mLock) {
            return mSize;
        }
    }

    public byte[] drain() {
        synchronized (mLock) {
            // An empty buffer gives null, not an empty array.
            if (mSize == 0) return null;
            byte[] result = new byte[mSize];
            System.arraycopy(mBuffer, 0, result, 0, mSize);
            mSize = 0;
            return result;
        }
    }

    public byte[] drain(int maxLen) {
        synchronized (mLock) {
            if (mSize == 0) return null;
            // Whatever is left is copied down to index 0: with 10 bytes and maxLen 4, bytes 4 to 9
            // move to 0 to 5 and the size becomes 6. maxLen must not be negative.
            int readLen = Math.min(maxLen, mSize);
            byte[] result = new byte[readLen];
            System.arraycopy(mBuffer, 0, result, 0, readLen);
            int remaining = mSize - readLen;
            if (remaining > 0) {
                System.arraycopy(mBuffer, readLen, mBuffer, 0, remaining);
            }
            mSize = remaining;
            return result;
        }
    }

    public void clear() {
        synchronized (mLock) {
            mSize = 0;
        }
    }
}
