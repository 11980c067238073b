package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterDR;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Date;

/** The statistics search of a signed-in owner asks the trip core at a span that fits the period. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DrSearchTourTest.Online.class, DrSearchStatTest.SamplesInCore.class})
public class DrSearchStatTest {
    @Rule
    public AppStarted app = new AppStarted();

    /** The native trip core (not in this repo): it notes the span asked and ends the search well at once. */
    @Implements(AdapterDR.class)
    public static class SamplesInCore {
        static final int MSG_SEARCH_SAMPLES_FINISHED = 0x0001;
        static int span = -1;

        @RealObject
        private AdapterDR realAdapter;

        @Implementation
        protected boolean OBDLogic_DR_BeginSearchSamples(OLUuid vehicleId, Date beginTime, Date endTime, int span, int searchId) {
            SamplesInCore.span = span;
            realAdapter.postMsg(MSG_SEARCH_SAMPLES_FINISHED, searchId);
            return true;
        }
    }

    @Test
    public void aMonthIsAskedDayByDayAndItsPagesReplaceTheProgress() throws Exception {
        UserCore.signUp("driver01", "secret123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDRSearchStat.class)
                .putExtra(VMActivityDRSearchStat.ReqParamBeginDate, new Date(120, 8, 1).getTime())
                .putExtra(VMActivityDRSearchStat.ReqParamEndDate, new Date(120, 8, 30).getTime());
        VMActivityDRSearchStat screen = Robolectric.buildActivity(VMActivityDRSearchStat.class, intent).setup().get();
        AppStarted.idle();

        assertEquals(2, SamplesInCore.span);
        assertEquals(View.GONE, screen.findViewById(R.id.fl_progress).getVisibility());
        ViewPager pages = (ViewPager) screen.findViewById(R.id.vp_state_page);
        assertEquals(View.VISIBLE, pages.getVisibility());
        // the pages are handed to the pager only once the search has ended well
        assertNotNull(pages.getAdapter());
    }
}
