/*
 * Exercises the app's OBD manager singleton under Robolectric, with the FrameStarted rule bringing
 * the frame up around each test. The tests drive the manager directly: they fire its tour
 * listener's callbacks and read the static running flag, vehicle id and tour sample, start and
 * stop recordings, and fill its noise sample list by hand. Every test works on the one instance
 * from MgrObd.instance(), so clearNoise empties that list after each test. Without that, samples
 * from one case would reach the nearest-sample or band checks of the next.
 */
package com.telsano.vehiclemgrui.MgrObd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_noise.AnalyticalNoiseModel;
import com.syrozo.obd_logic_frame.mgr_noise.ItemNoiseModel;
import com.syrozo.obd_logic_frame.mgr_noise.NoiseRecordingObject;
import com.telsano.framespeech.recognize.RecongnizeCtrl;
import com.telsano.framespeech.recognize.action.SpeechAction;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.other.FrameStarted;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's OBD manager over the frame started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MgrObdTest {
    @Rule
    public FrameStarted frame = new FrameStarted();

    /**
     * Taken from instance(), so this is the same object whose noise list clearNoise empties after
     * every test.
     */
    private final MgrObd obd = MgrObd.instance();

    @After
    public void clearNoise() {
        // Runs after each test whether it passed or failed; without it the samples added by the
        // nearest-sample and band tests would stay in the list that later tests read.
        obd.getmItemNoiseModelList().clear();
    }

    @Test
    public void tourStateFollowsTheFramesTourCallbacks() {
        // The pause and finish callbacks hand in a sample object; the assertSame checks below
        // require the manager to keep that very object as mRunTourInfo.
        OLTourSample paused = new OLTourSample();
        obd.myobdListen.OnTourBegined();
        assertTrue(MgrObd.mRunning);
        // The running vehicle id must equal the string UUID of the vehicle currently selected in
        // the frame's user manager, taken when the tour begins.
        assertEquals(OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()), MgrObd.mRunVehicleUid);

        obd.myobdListen.OnTourPause(paused);
        assertFalse(MgrObd.mRunning);
        assertSame(paused, MgrObd.mRunTourInfo);
        // Resume takes no sample; only the running flag is checked to come back on.
        obd.myobdListen.OnTourResume();
        assertTrue(MgrObd.mRunning);

        OLTourSample finished = new OLTourSample();
        obd.myobdListen.OnTourFinished(finished);
        assertFalse(MgrObd.mRunning);
        assertSame(finished, MgrObd.mRunTourInfo);
    }

    @Test
    public void theConnectedWorkerEndsTheConnectedProcessing() {
        // beginConnectedUIProc must report true when it starts the processing; after
        // waitConnectedUIProcing returns, isConnectedUIProcing must read false.
        assertTrue(obd.beginConnectedUIProc());
        obd.waitConnectedUIProcing();
        assertFalse(obd.isConnectedUIProcing());
        // once it has ended, a new connection may start it again
        assertTrue(obd.beginConnectedUIProc());
        obd.waitConnectedUIProcing();
        assertFalse(obd.isConnectedUIProcing());
    }

    @Test
    public void aRecordingStoppedBeforeAnySoundEndsWithoutAReport() {
        // No sample is added between start and stop, yet stopRecord must still succeed and leave
        // the manager not running.
        assertTrue(obd.startRecord());
        assertTrue(obd.stopRecord());
        assertFalse(obd.isRunning());
    }

    @Test
    public void aQuartileTakesTheSpeedOfTheNearestSample() {
        // the first sample is quiet, far from the quartile: the nearest one must still win
        for (double db : new double[] {3, 50, 90}) {
            ItemNoiseModel sample = new ItemNoiseModel();
            sample.setNoiseDB(db);
            obd.getmItemNoiseModelList().add(sample);
        }
        // Samples at 3, 50 and 90 dB sit at list positions 0, 1 and 2, and the returned value is
        // the nearest sample's position. For 45 the nearest is 50 (5 away against 42 and 45),
        // giving 1. For 80 it is 90 (10 against 30), giving 2. For 10 it is 3 (7 against 40),
        // giving 0.
        assertEquals(1, obd.getneedValue(45));
        assertEquals(2, obd.getneedValue(80));
        assertEquals(0, obd.getneedValue(10));
    }

    /**
     * Looks up a band in a report list by item name; a missing band fails the test with the name
     * as the message instead of returning null.
     */
    private static AnalyticalNoiseModel band(List<AnalyticalNoiseModel> bands, String name) {
        for (AnalyticalNoiseModel band : bands) {
            if (name.equals(band.getItem_name())) return band;
        }
        throw new AssertionError(name);
    }

    @Test
    public void aRecordingsSpeedBandsTakeOnlyTheirOwnSamples() {
        assertTrue(obd.startRecord());
        // standing at idle, then driving at 45 km/h
        double[][] samples = {{0, 800, 40}, {0, 820, 42}, {45, 2000, 80}, {45, 2100, 70}};
        for (double[] s : samples) {
            ItemNoiseModel sample = new ItemNoiseModel();
            sample.setObd_speed(s[0]);
            sample.setEngine_speed(s[1]);
            sample.setNoiseDB(s[2]);
            obd.getmItemNoiseModelList().add(sample);
        }
        // The report from getmNoiseRecordingObject is read only after stopRecord has returned.
        assertTrue(obd.stopRecord());

        NoiseRecordingObject report = obd.getmNoiseRecordingObject();
        assertEquals(41, band(report.Grades, "Idle").getAvg_value(), 0.001);
        assertEquals(41, band(report.GradesBig, "Idle").getAvg_value(), 0.001);
        // the loudest sample of the band gives its rpm
        assertEquals(2000, band(report.Grades, "41_50km_h").getMax_value_rpm(), 0.001);
        assertEquals(2000, band(report.GradesBig, "31_60km_h").getMax_value_rpm(), 0.001);
    }

    /** Speech started again after its uninit takes the new listener, which then hears the recognizer. */
    @Test
    public void speechStartedAgainAfterUninitTellsTheNewListener() {
        // A one-slot array lets the anonymous listener count onBeginOfSpeech calls from inside its
        // body.
        final int[] begins = {0};
        RecongnizeCtrl.UnderstanderListen listener = new RecongnizeCtrl.UnderstanderListen() {
            public void onVolumeChanged(int volume) { }
            public void onBeginOfSpeech() { begins[0]++; }
            public void onEndOfSpeech() { }
            public void onResult(SpeechAction results) { }
            public void onError(String error, int cmdId) { }
        };
        MgrSpeech speech = MgrSpeech.instance();
        // The call goes to the speech manager itself, and a count of exactly 1 shows it reached
        // the newly given listener a single time.
        assertTrue(speech.uninit());
        assertTrue(speech.init(VehicleMgrApp.mApp, listener));
        speech.onBeginOfSpeech();
        assertEquals(1, begins[0]);
    }
}
