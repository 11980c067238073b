package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterDR;
import com.syrozo.obd_logic_frame.jni.AdapterGlobal;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.shadows.ShadowAdapterGlobal;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Before;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The trip search of a signed-in owner lists the tours the trip core finds, newest day first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DrSearchTourTest.Online.class, DrSearchTourTest.ToursInCore.class})
public class DrSearchTourTest {
    @Rule
    public AppStarted app = new AppStarted();

    /** A search's message handle holds its end code over its id. */
    @Implements(AdapterGlobal.class)
    public static class Online extends ShadowAdapterGlobal {
        @Implementation
        protected void OBDLogic_Global_ParseDelegateSearchMsg(long nmsg, OLDelegateSearchMsg data) {
            data.actionId = (int) nmsg;
            data.finishRet = (int) (nmsg >> 32);
        }
    }

    /** The native trip core (not in this repo) holding the tours a test puts there. */
    @Implements(AdapterDR.class)
    public static class ToursInCore {
        static final List<OLTourSample> tours = new ArrayList<>();
        static final int MSG_SEARCH_TOURS_FINISHED = 0x0002;

        @RealObject
        private AdapterDR realAdapter;

        @Implementation
        protected boolean OBDLogic_DR_BeginSearchTours(OLUuid vehicleId, Date beginTime, Date endTime, int reserved, int searchId) {
            // all found at once: the search ends whole (5)
            realAdapter.postMsg(MSG_SEARCH_TOURS_FINISHED, (5L << 32) | searchId);
            return true;
        }

        @Implementation
        protected int OBDLogic_DR_GetSearchToursCnt(OLUuid vehicleId) {
            return tours.size();
        }

        @Implementation
        protected OLTourSample OBDLogic_DR_GetSearchToursByIdx(OLUuid vehicleId, int idx) {
            return tours.get(idx);
        }
    }

    private static OLTourSample tour(int id, Date begin) {
        OLTourSample tour = new OLTourSample();
        tour.tourId = new OLUuid();
        tour.tourId.data1 = id;
        tour.beginTime = begin;
        // the frame puts the end at the start plus the driving and idling time
        tour.driveTime = 1500;
        tour.idlingTime = 300;
        tour.leftTopPos = new OLShapePoint();
        tour.rightBottomPos = new OLShapePoint();
        ToursInCore.tours.add(tour);
        return tour;
    }

    @Before
    public void fresh() {
        ToursInCore.tours.clear();
    }

    @Test
    public void theToursFoundAreGroupedByDayNewestFirstAndATapOpensOne() throws Exception {
        UserCore.signUp("driver01", "secret123");
        // the core finds the older day's tour first
        tour(1, new Date(120, 8, 13, 9, 0));
        tour(2, new Date(120, 8, 14, 18, 30));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDRSearchTour.class)
                .putExtra(VMActivityDRSearchTour.ReqParamBeginDate, new Date(120, 8, 13).getTime())
                .putExtra(VMActivityDRSearchTour.ReqParamEndDate, new Date(120, 8, 14).getTime());
        VMActivityDRSearchTour screen = Robolectric.buildActivity(VMActivityDRSearchTour.class, intent).setup().get();
        AppStarted.idle();

        ListView list = (ListView) screen.findViewById(R.id.list_tour);
        ListAdapter rows = list.getAdapter();
        // day, tour, day, tour: the whole search is in, so no "next page" row follows
        assertEquals(4, rows.getCount());
        assertEquals("18:30~19:00", ((android.widget.TextView) rows.getView(1, null, list)
                .findViewById(R.id.tv_tour_time_range)).getText().toString());

        list.performItemClick(rows.getView(3, null, list), 3, 3);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityDRTour.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, ((OLTourSample) opened.getParcelableExtra("ReqParamTourInfo")).tourId.data1);
    }
}
