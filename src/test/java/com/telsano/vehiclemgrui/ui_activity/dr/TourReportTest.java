package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The trip report of a signed-in owner sums the week's records that the trip core finds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TourReportTest.RecordsInCore.class)
public class TourReportTest {
    @Rule
    public AppStarted app = new AppStarted();

    /**
     * The native trip core (not in this repo) holding the records a test puts there: a search
     * over a period answers at once with all of them, through the core's message.
     */
    @Implements(AdapterDR.class)
    public static class RecordsInCore {
        static final List<OLTourSample> tours = new ArrayList<>();
        static final List<OLDriveRecordSample> samples = new ArrayList<>();
        static final int MSG_STS_SEARCH_FINISHED = 0x0004;

        @RealObject
        private AdapterDR realAdapter;

        @Implementation
        protected int OBDLogic_DR_STSSearchBegin(Date beginTime, Date endTime, OLUuid vehicleId, int num) {
            realAdapter.postMsg(MSG_STS_SEARCH_FINISHED, 0);
            return 1;
        }

        @Implementation
        protected boolean OBDLogic_DR_STSSearchEnd(int searchId, boolean isCancel) {
            return true;
        }

        @Implementation
        protected int OBDLogic_DR_STSSearchGetToursCnt(int searchId) {
            return tours.size();
        }

        @Implementation
        protected OLTourSample OBDLogic_DR_STSSearchGetTourByIdx(int searchId, int idx) {
            return tours.get(idx);
        }

        @Implementation
        protected int OBDLogic_DR_STSGetSamplesCnt(int searchId) {
            return samples.size();
        }

        @Implementation
        protected OLDriveRecordSample OBDLogic_DR_STSGetSampleByIdx(int searchId, int idx) {
            return samples.get(idx);
        }
    }

    private static OLDriveRecordSample trip(Date begin, int meters, short urgentAcce) {
        OLTourSample tour = new OLTourSample();
        tour.tourId = new OLUuid();
        tour.tourId.data1 = 100 + RecordsInCore.tours.size();
        tour.beginTime = begin;
        tour.endTime = new Date(begin.getTime() + 60_000L);
        tour.leftTopPos = new OLShapePoint();
        tour.rightBottomPos = new OLShapePoint();
        RecordsInCore.tours.add(tour);
        OLDriveRecordSample s = new OLDriveRecordSample();
        s.beginTime = begin;
        s.endTime = tour.endTime;
        s.driveDistance = meters;
        s.driveTime = 60;
        s.urgentAcceCnt = urgentAcce;
        RecordsInCore.samples.add(s);
        return s;
    }

    @Before
    public void fresh() {
        ActivityTourState.mFragmenToursMainList.clear();
        RecordsInCore.tours.clear();
        RecordsInCore.samples.clear();
    }

    /** Makes and binds the report's row at a position, as the list does when it scrolls there. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theWeekReportShowsTheSumOfTheWeeksTrips() throws Exception {
        UserCore.signUp("driver01", "secret123");
        Date now = new Date();
        trip(now, 12_345, (short) 2);
        trip(now, 7_000, (short) 3);

        ActivityTourState screen = Robolectric.buildActivity(ActivityTourState.class).setup().get();
        AppStarted.idle();

        RecyclerView list = ActivityTourState.mFragmenToursMainList.get(0).getStatRecyclerView();
        int count = list.getAdapter().getItemCount();
        // whole kilometres of 19345 m
        assertEquals("19" + screen.getString(R.string.unit_cn_km),
                ((TextView) row(list, 1).findViewById(R.id.tv_mileage)).getText().toString());
        assertEquals("5", ((TextView) row(list, count - 1).findViewById(R.id.tv_rapid_acc)).getText().toString());
    }
}
