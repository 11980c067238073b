/*
 * Robolectric tests of the full-screen trip board. Each test checks that its pager holds two pages
 * and that its indicator holds two dots. The first test also checks that the exit button finishes
 * the board. The second pauses the board, runs the frame's recovery, and resumes it before
 * checking the counts.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The full-screen trip board: the current trip's figures and the meter, one page each. */
@RunWith(RobolectricTestRunner.class)
public class TourDrTest {
    @Rule
    public AppStarted app = new AppStarted();


    @Test
    public void theBoardHoldsTwoPagesAndTheMeterClosesIt() {
        VMActivityTourDr board = Robolectric.buildActivity(VMActivityTourDr.class).setup().get();

        // The pager's adapter count and the indicator's child count must agree: one dot per page.
        assertEquals(2, ((ViewPager) board.findViewById(R.id.vp_container)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) board.findViewById(R.id.ll_indcator)).getChildCount());

        board.findViewById(R.id.btn_exit).performClick();
        // The board counts as closed once isFinishing is true after the click.
        assertTrue(board.isFinishing());
    }

    @Test
    public void aRecoveryKeepsTwoPagesAndTwoDots() {
        ActivityController<VMActivityTourDr> screen = Robolectric.buildActivity(VMActivityTourDr.class).setup();
        // the recovery is run from the settings screen, over the board
        screen.pause();
        // The recovery happens between pause and resume, so the resume must not add a second set
        // of pages or dots.
        OLMgrCtrl.GetCtrl().RecoverySuccess();
        screen.resume();

        // The same counts as in the first test are expected after resuming.
        VMActivityTourDr board = screen.get();
        assertEquals(2, ((ViewPager) board.findViewById(R.id.vp_container)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) board.findViewById(R.id.ll_indcator)).getChildCount());
    }
}
