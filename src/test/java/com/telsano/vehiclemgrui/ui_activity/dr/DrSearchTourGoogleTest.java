package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Date;

/** The trip search on the Google map lists the tours the trip core finds, each under its day. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DrSearchTourTest.Online.class, DrSearchTourTest.ToursInCore.class})
public class DrSearchTourGoogleTest {
    @Rule
    public AppStarted app = new AppStarted();

    private static void tour(int id, Date begin) {
        OLTourSample tour = new OLTourSample();
        tour.tourId = new OLUuid();
        tour.tourId.data1 = id;
        tour.beginTime = begin;
        tour.driveTime = 1500;
        tour.beginPos = new OLShapePoint();
        tour.endPos = new OLShapePoint();
        tour.leftTopPos = new OLShapePoint();
        tour.rightBottomPos = new OLShapePoint();
        DrSearchTourTest.ToursInCore.tours.add(tour);
    }

    @Before
    public void fresh() {
        DrSearchTourTest.ToursInCore.tours.clear();
    }

    @Test
    public void aTapOnATourFoundOpensItOnTheGoogleMap() throws Exception {
        UserCore.signUp("driver01", "secret123");
        tour(1, new Date(120, 8, 13, 9, 0));
        tour(2, new Date(120, 8, 14, 18, 30));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDRSearchTourGoogle.class)
                .putExtra(VMActivityDRSearchTourGoogle.ReqParamBeginDate, new Date(120, 8, 13).getTime())
                .putExtra(VMActivityDRSearchTourGoogle.ReqParamEndDate, new Date(120, 8, 14).getTime());
        ActivityController<VMActivityDRSearchTourGoogle> controller =
                Robolectric.buildActivity(VMActivityDRSearchTourGoogle.class, intent).setup();
        AppStarted.idle();
        VMActivityDRSearchTourGoogle screen = controller.get();

        ListView list = (ListView) screen.findViewById(R.id.list_tour);
        ListAdapter rows = list.getAdapter();
        // two days of one tour each; the whole search is in
        assertEquals(4, rows.getCount());
        list.performItemClick(rows.getView(3, null, list), 3, 3);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityDRTourGoogle.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, ((OLTourSample) opened.getParcelableExtra("ReqParamTourInfo")).tourId.data1);

        // stops the address lookup that the search started
        controller.pause().stop().destroy();
    }
}
