package com.telsano.vehiclemgrui.MgrObd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleModel;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.kotlinUtil;
import com.telsano.vehiclemgrui.ui_activity.other.FrameStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A trip's analysis: the tour search's outcomes, and the samples grouped into time rows. */
@RunWith(RobolectricTestRunner.class)
public class AnalyzeTripDataTest implements AnalyzeTripData.LoadReportListening {
    @Rule
    public FrameStarted frame = new FrameStarted();

    private final List<String> heard = new ArrayList<>();

    @Test
    public void theSearchOutcomeReachesTheScreen() {
        AnalyzeTripData analyze = new AnalyzeTripData();
        analyze.AddListener(this);
        analyze.AddListener(this);
        analyze.LoadMore(VehicleMgrApp.mApp);
        AnalyzeTripData.SearchListening search = analyze.new SearchListening();

        // no tours found: the load just ends
        search.OnSearchFinished(0);
        assertEquals("[done]", heard.toString());
        heard.clear();
        search.OnSearchFinished(-21);
        assertEquals(Arrays.asList("fail " + VehicleMgrApp.mApp.getString(R.string.OLI_Ret_net_error), "done"), heard);
        heard.clear();
        search.OnSearchFinished(3);
        assertEquals(Arrays.asList("fail " + VehicleMgrApp.mApp.getString(R.string.OLI_Ret_failed), "done"), heard);
        analyze.endLoadingReport();
    }

    @Test
    public void samplesBecomeTimeRowsThatCarryEarlierValues() {
        List<SampleList> samples = Arrays.asList(
                sample(1051, 2000, 10.0),
                sample(1051, 1000, 5.0),
                sample(1052, 1000, 7.0),
                sample(1052, 2000, null));
        ArrayList<AnalyticalDrSampleModel> rows = kotlinUtil.groupByAsmple(samples, "tour", "car");

        assertEquals(2, rows.size());
        assertEquals(1000, rows.get(0).getSample_date_time());
        assertEquals(5.0, rows.get(0).getPid_1051(), 0);
        assertEquals(7.0, rows.get(0).getPid_1052(), 0);
        assertNull(rows.get(0).getPid_1053());
        // the later row keeps the speed it had no new value for
        assertEquals(2000, rows.get(1).getSample_date_time());
        assertEquals(10.0, rows.get(1).getPid_1051(), 0);
        assertEquals(7.0, rows.get(1).getPid_1052(), 0);
    }

    private static SampleList sample(int itemId, long beginTime, Double value) {
        SampleList s = new SampleList();
        s.setItemId(itemId);
        s.setBeginTime(beginTime);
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
