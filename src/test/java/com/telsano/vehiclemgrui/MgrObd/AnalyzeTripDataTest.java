/*
 * Covers AnalyzeTripData and AutoDrWoker with the frame started by the FrameStarted rule. The test
 * class is its own LoadReportListening and logs each report into heard. The search test calls
 * SearchListening.OnSearchFinished with several results, and the grouping test runs
 * kotlinUtil.groupByAsmple on hand-made samples. The storage test replaces the DR adapter with
 * TourCore, so RelTour reads two samples for one tour and writes them to the analytical store.
 */
package com.telsano.vehiclemgrui.MgrObd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorValueSample;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.jni.AdapterDR;
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleModel;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.shadows.ShadowAdapterDR;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.kotlinUtil;
import com.telsano.vehiclemgrui.ui_activity.other.FrameStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A trip's analysis: the tour search's outcomes, and the samples grouped into time rows and stored. */
@RunWith(RobolectricTestRunner.class)
public class AnalyzeTripDataTest implements AnalyzeTripData.LoadReportListening {
    @Rule
    public FrameStarted frame = new FrameStarted();

    private final List<String> heard = new ArrayList<>();

    @Test
    public void theSearchOutcomeReachesTheScreen() {
        AnalyzeTripData analyze = new AnalyzeTripData();
        analyze.AddListener(this);
        // The same listener is added twice, yet each report below is heard once, so a repeated add
        // does not double the notices.
        analyze.AddListener(this);
        analyze.LoadMore(VehicleMgrApp.mApp);
        // SearchListening is an inner class, so it is created on this analysis.
        AnalyzeTripData.SearchListening search = analyze.new SearchListening();

        // no tours found: the load just ends
        search.OnSearchFinished(0);
        assertEquals("[done]", heard.toString());
        heard.clear();
        search.OnSearchFinished(-21);
        // A result of -21 is reported with the network-error text, and then the load ends.
        assertEquals(Arrays.asList("fail " + VehicleMgrApp.mApp.getString(R.string.OLI_Ret_net_error), "done"), heard);
        heard.clear();
        search.OnSearchFinished(3);
        // A result of 3 gets the generic failure text, also followed by done.
        assertEquals(Arrays.asList("fail " + VehicleMgrApp.mApp.getString(R.string.OLI_Ret_failed), "done"), heard);
        analyze.endLoadingReport();
    }

    @Test
    public void samplesBecomeTimeRowsThatCarryEarlierValues() {
        // Speed item 1051 has values at 1000 and 2000; item 1052 has one at 1000 and a null at
        // 2000. The samples are given out of time order.
        List<SampleList> samples = Arrays.asList(
                sample(1051, 2000, 10.0),
                sample(1051, 1000, 5.0),
                sample(1052, 1000, 7.0),
                sample(1052, 2000, null));
        ArrayList<AnalyticalDrSampleModel> rows = kotlinUtil.groupByAsmple(samples, "tour", "car");

        assertEquals(2, rows.size());
        // Rows are ordered by time: 1000 comes first even though the list starts with 2000.
        assertEquals(1000, rows.get(0).getSample_date_time());
        assertEquals(5.0, rows.get(0).getPid_1051(), 0);
        assertEquals(7.0, rows.get(0).getPid_1052(), 0);
        // An item with no samples at all stays null.
        assertNull(rows.get(0).getPid_1053());
        // the later row keeps the speed it had no new value for
        assertEquals(2000, rows.get(1).getSample_date_time());
        assertEquals(10.0, rows.get(1).getPid_1051(), 0);
        // Item 1052's null at 2000 is replaced by the 7.0 from the 1000 row.
        assertEquals(7.0, rows.get(1).getPid_1052(), 0);
    }

    /** A tour that the automatic trip load opened is kept in the analytical store, so a later load does not download it again. */
    @Test
    @Config(shadows = TourCore.class)
    public void aTourTheAutomaticLoadOpenedIsStored() {
        AutoDrWoker worker = new AutoDrWoker();
        OLUuid tour = OLMgrCtrl.GetCtrl().GetUuidFromString("00112233445566778899AABBCCDDEEFF");
        // tourIdar is set by reflection to a list that holds just this tour.
        ReflectionHelpers.setField(worker, "tourIdar", new ArrayList<>(Arrays.asList(tour)));
        worker.RelTour();
        worker.endLoadingReport();

        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        // The shadow's two samples become two stored rows for this vehicle and tour.
        assertEquals(2, OLMgrCtrl.GetCtrl().mMgrDRAnalyticalDB.getObjCountByTourId(vehicle, OLMgrCtrl.GetCtrl().GetUuidToString(tour)));
    }

    /** What the core would hold for an opened tour, as a test puts it there: a speed item with two samples. */
    @Implements(AdapterDR.class)
    public static class TourCore extends ShadowAdapterDR {
        @Implementation
        protected int OBDLogic_DR_GetMonitorItemCnt() {
            return 1;
        }

        @Implementation
        protected OLMonitorItem OBDLogic_DR_GetMonitorItemByIdx(int pos) {
            // Every index returns item 1051.
            return OBDLogic_DR_GetMonitorItemById(1051);
        }

        @Implementation
        protected OLMonitorItem OBDLogic_DR_GetMonitorItemById(int id) {
            OLMonitorItem speed = new OLMonitorItem();
            speed.itemId = 1051;
            speed.valueMVK = StaticUtil.OLI_MVK_I;
            return speed;
        }

        @Implementation
        protected boolean OBDLogic_DR_BeginRelTour(OLUuid vehicleUuid, OLUuid tourUuid) {
            // Opening any tour succeeds.
            return true;
        }

        @Implementation
        protected OLMonitorValueSamples OBDLogic_DR_GetContinuousStatInRelTourByItemId(int itemId, int maxSamples) {
            OLMonitorValueSamples values = new OLMonitorValueSamples();
            values.samples = new OLMonitorValueSample[] {new OLMonitorValueSample(), new OLMonitorValueSample()};
            values.samples[0].beginTime = 1000;
            values.samples[1].beginTime = 2000;
            // The first sample keeps the default value; only the second sets nValue, to 50.
            values.samples[1].nValue = 50;
            return values;
        }
    }

    private static SampleList sample(int itemId, long beginTime, Double value) {
        SampleList s = new SampleList();
        s.setItemId(itemId);
        s.setBeginTime(beginTime);
        // Each sample spans 1000 ms from its begin time.
        s.setEndTime(beginTime + 1000);
        s.setValue(value);
        return s;
    }

    @Override
    public void updateView(String tourId, OLTourSample tourSample) {
        heard.add("tour " + tourId);
    }

    @Override
    public void LoadDone() {
        heard.add("done");
    }

    @Override
    public void LoadFail(String failString) {
        heard.add("fail " + failString);
    }
}
