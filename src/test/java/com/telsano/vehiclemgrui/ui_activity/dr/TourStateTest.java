package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The trip report: its period follows the day, week or month choice that the app keeps. */
@RunWith(RobolectricTestRunner.class)
public class TourStateTest {

    @After
    public void week() {
        MgrObd.instance().timeSpanType = 7;
    }

    private static String text(ActivityTourState screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aDayReportShowsTodayAndTheDayButtons() {
        MgrObd.instance().timeSpanType = 1;
        ActivityTourState screen = Robolectric.buildActivity(ActivityTourState.class).setup().get();

        Date now = new Date();
        assertEquals((1900 + now.getYear()) + "-" + (1 + now.getMonth()) + "-" + now.getDate(), text(screen, R.id.tv_tours_date_span));
        assertEquals(screen.getString(R.string.lastDay), text(screen, R.id.tv_left));
        assertEquals(screen.getString(R.string.NextDay), text(screen, R.id.tv_right));
    }

    @Test
    public void aWeekReportSpansMondayToSunday() {
        MgrObd.instance().timeSpanType = 7;
        ActivityTourState screen = Robolectric.buildActivity(ActivityTourState.class).setup().get();

        Date now = new Date();
        int sinceMonday = (now.getDay() + 6) % 7;
        Date monday = new Date(now.getYear(), now.getMonth(), now.getDate() - sinceMonday);
        Date sunday = new Date(now.getYear(), now.getMonth(), now.getDate() - sinceMonday + 6);
        String span = text(screen, R.id.tv_tours_date_span);
        assertTrue(span, span.contains((monday.getMonth() + 1) + "-" + monday.getDate() + "~"));
        assertTrue(span, span.endsWith((sunday.getMonth() + 1) + "-" + sunday.getDate()));
        assertEquals(screen.getString(R.string.lastWeak), text(screen, R.id.tv_left));
    }
}
