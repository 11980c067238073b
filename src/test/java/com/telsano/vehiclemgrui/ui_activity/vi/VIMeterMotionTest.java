package com.telsano.vehiclemgrui.ui_activity.vi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.syrozo.obd_logic_frame.OLUuid;
import com.telsano.vehiclemgrui.ui_activity.other.FrameStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A meter's pointer moving to the value it is handed, as the board hands the compass its heading. */
@RunWith(RobolectricTestRunner.class)
public class VIMeterMotionTest {
    @Rule
    public FrameStarted frame = new FrameStarted();

    private static final int COMPASS = 8195;

    private static void pass(int ms) throws InterruptedException {
        Thread.sleep(ms);
        SystemClock.sleep(ms);
    }

    @Test
    public void theCompassPointerTakesTheShortWayRoundAndStopsAtTheHeading() throws Exception {
        VMVIMeterMonitorValueMgr pointer = new VMVIMeterMonitorValueMgr(new OLUuid(), new OLUuid(), COMPASS);
        VMVIMeterMonitorValue heading = new VMVIMeterMonitorValue();
        heading.hasCur = true;
        heading.curValue.dataValue.mvk = 0;
        heading.curValue.dataValue.nValue = 350;

        assertTrue(pointer.setMeterMonitorValue(heading, false));
        assertTrue(pointer.meterMonitorValueIsNeedStepValue());

        // stepped as the board's timer steps it: from north to 350 the pointer turns back
        // through 0, not forward through 180, until it settles on the heading
        for (int tick = 0; tick < 100 && pointer.meterMonitorValueIsNeedStepValue(); tick++) {
            pass(30);
            pointer.meterMonitorValueStepValue();
            int at = pointer.curValue.curValue.dataValue.nValue;
            assertTrue("at " + at, at == 350 || (at <= 0 && at >= -10));
        }
        assertFalse(pointer.meterMonitorValueIsNeedStepValue());
        assertEquals(350, pointer.curValue.curValue.dataValue.nValue);
    }

    @Test
    public void theCompassPointerHandedAFullTurnSettlesWithinSeconds() throws Exception {
        VMVIMeterMonitorValueMgr pointer = new VMVIMeterMonitorValueMgr(new OLUuid(), new OLUuid(), COMPASS);
        VMVIMeterMonitorValue heading = new VMVIMeterMonitorValue();
        heading.hasCur = true;
        heading.curValue.dataValue.mvk = 0;
        heading.curValue.dataValue.nValue = 360;
        assertTrue(pointer.setMeterMonitorValue(heading, false));

        // 360 is north again: the pointer has no way to go, so it takes the heading within a few seconds
        for (int tick = 0; tick < 20 && pointer.meterMonitorValueIsNeedStepValue(); tick++) {
            pass(500);
            pointer.meterMonitorValueStepValue();
        }
        assertFalse(pointer.meterMonitorValueIsNeedStepValue());
        assertEquals(360, pointer.curValue.curValue.dataValue.nValue);
    }
}
