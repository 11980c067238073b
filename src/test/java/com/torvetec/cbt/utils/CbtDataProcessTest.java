package com.torvetec.cbt.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.torvetec.cbt.CbtManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A meter value becomes a frame only when it differs from the last one sent. */
@RunWith(RobolectricTestRunner.class)
public class CbtDataProcessTest {
    @Test
    public void changedValueIsFramedOnce() {
        CbtManager.getInstance().init(RuntimeEnvironment.getApplication());
        List<byte[]> frames = new ArrayList<>();

        CbtDataProcess.DataIsChange(frames, "speed", 1.0f);
        assertEquals(1, frames.size());
        // header F5 FA, type 03 01, length 00 04, 1.0f as 3F 80 00 00, then the byte sum
        byte[] body = {(byte) 0xF5, (byte) 0xFA, 0x03, 0x01, 0x00, 0x04, 0x3F, (byte) 0x80, 0x00, 0x00};
        byte sum = 0;
        for (byte b : body) sum += b;
        byte[] expected = java.util.Arrays.copyOf(body, body.length + 1);
        expected[body.length] = sum;
        assertArrayEquals(expected, frames.get(0));

        CbtDataProcess.DataIsChange(frames, "speed", 1.0f);
        assertEquals(1, frames.size());
        CbtDataProcess.DataIsChange(frames, "speed", 2.0f);
        assertEquals(2, frames.size());
    }
}
