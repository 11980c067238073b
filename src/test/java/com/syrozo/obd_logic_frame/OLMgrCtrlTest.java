/*
 * Robolectric tests that run the vehicle-manager frame as one piece. Each test starts it through
 * SDKVehicleMgr.init before the body and stops it through uninit after. The bodies reach the user,
 * net, noise, ad and analysis managers through the OLMgrCtrl.GetCtrl() singleton. Tests that talk
 * to a server start a local HttpServer on a free port and point ObdHttpClient at it. They then
 * poll in 50 ms steps, idling the main looper so callbacks posted there are delivered. The last
 * tests exercise tour and sample merging, the log writer, the detector's restart and report
 * conversion, each on its own objects.
 */
package com.syrozo.obd_logic_frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.syrozo.OLDetecorCtrl;
import com.syrozo.SDKDetector;
import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleModel;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagUploadReport;
import com.syrozo.obd_logic_frame.mgr_noise.NoiseReport;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.telsano.model.InspectionReportModel;
import com.telsano.service.ObdHttpClient;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The frame started as the app starts it (SDKVehicleMgr.init with the app's init parameters),
 * over the native core's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OLMgrCtrlTest {

    /**
     * Counts onInited calls so a test can check that the frame reported its start exactly once.
     * The uninit and JNI-exception callbacks are accepted and ignored.
     */
    static class EnvListener implements IEnvListener {
        int inited;

        @Override
        public void onInited() {
            inited++;
        }

        @Override
        public void onUninited() {
        }

        @Override
        public void happenJniException() {
        }
    }

    /**
     * JUnit builds a new test instance for every test method. This listener and its count
     * therefore start at zero for each test, and startFrame hands it to the frame.
     */
    EnvListener mListener = new EnvListener();

    @Before
    public void startFrame() {
        Application app = RuntimeEnvironment.getApplication();
        SDKVehicleMgr.OBDInitParam param = new SDKVehicleMgr.OBDInitParam();
        param.application = app;
        param.listener = mListener;
        param.folderName = "obd2_vehiclemgr";
        param.appPackageName = app.getPackageName();
        param.language = StaticUtil.OLI_LANG_US;
        param.ServerLoacl = StaticUtil.APP_LOCAL_US;
        // A false return from init fails the test at setup, before its body runs.
        assertTrue(SDKVehicleMgr.init(param));
        // Runs whatever init queued on the main looper, so the onInited count and the managers are
        // in place before the test body reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stops the frame as the app does, so that the next test starts it anew. */
    @After
    public void stopFrame() {
        SDKVehicleMgr.uninit();
        // Idling lets queued shutdown work finish before isIdle is checked. A frame still shutting
        // down would otherwise meet the next test's init.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SDKVehicleMgr.isIdle());
    }

    @Test
    public void frameComesUpWithItsManagers() {
        assertTrue(SDKVehicleMgr.isInited());
        // One init followed by one idle must give exactly one onInited.
        assertEquals(1, mListener.inited);
        OLMgrCtrl ctrl = OLMgrCtrl.GetCtrl();
        assertNotNull(ctrl.mMgrUser);
        assertNotNull(ctrl.mMgrNet);
        assertNotNull(ctrl.mMgrNoiseDB);
    }

    /** The noise manager keeps a report for upload until both its record and its file are sent. */
    @Test
    public void noiseReportsStayPendingUntilRecordAndFileAreUploaded() throws Exception {
        // Four rows: V1 with nothing uploaded, V1 with only the record uploaded, V1 with both
        // uploaded, and a V2 row with nothing uploaded.
        OLMgrNoiseDB_insert("V1", 100, false, false, "r-none");
        OLMgrNoiseDB_insert("V1", 300, true, false, "r-record");
        OLMgrNoiseDB_insert("V1", 200, true, true, "r-both");
        OLMgrNoiseDB_insert("V2", 400, false, false, "r-other");

        List<NoiseReport> pending = OLMgrCtrl.GetCtrl().mMgrNoiseDB.getObjList("V1");
        // r-both drops out because both of its parts are sent, and r-other drops out because it
        // belongs to V2. r-record (start 300) comes before r-none (start 100), although it was
        // inserted later.
        assertEquals(2, pending.size());
        assertEquals("r-record", pending.get(0).getReportId());
        assertEquals("r-none", pending.get(1).getReportId());
        // The by-vehicle query gives one row for V1, where getObjList gave two.
        assertEquals(1, OLMgrCtrl.GetCtrl().mMgrNoiseDB.getObjByVehicleId("V1").size());

        // the recording is kept compressed and comes back whole
        JSONObject item = new JSONObject(new String(GZipUtils.uncompress(pending.get(1).getNoiseItem())));
        // A start_time of 100 shows that index 1 is r-none and that its recording survived
        // compression unchanged.
        assertEquals(100, item.getJSONObject("mNoiseRecording").getLong("start_time"));
    }

    /** A noise report whose first upload fails is sent again; once the resend and its file get through, it is no longer pending. */
    @Test
    public void aNoiseReportSentAgainAfterAFailedUploadIsNoLongerPending() throws Exception {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        OLMgrNoiseDB_insert(vehicle, 100, false, false, null);
        // A one-element array lets the handler lambda, which may only capture effectively final
        // locals, count the posts.
        final int[] posts = {0};
        // Port 0 lets the system pick a free port, which getAddress reads back when the client is
        // pointed at it. A backlog of 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/py/reports", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // the first post fails, the rest (the resend and the report's file) get through
            byte[] body = exchange.getRequestURI().getPath().endsWith("/file") ? new byte[0] : "{\"id\":\"r1\"}".getBytes();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // posts[0]++ == 0 is true only for the first request, so exactly that one gets 500. A
            // length of -1 sends the headers with no body, which is used for the empty /file
            // reply.
            exchange.sendResponseHeaders(posts[0]++ == 0 ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        List<NoiseReport> pending;
        try {
            ObdHttpClient.initialize("vehiclemgr-test", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
            NoiseReport stored = OLMgrCtrl.GetCtrl().mMgrNoiseDB.getObjList(vehicle).get(0);
            JSONObject item = new JSONObject(new String(GZipUtils.uncompress(stored.getNoiseItem())));
            // The upload is fed the stored item after decompression and the stored report JSON, so
            // it carries what the insert put there.
            OLMgrCtrl.GetCtrl().mMgrNoise.commitResultData(vehicle, item, new JSONObject(stored.getNoiseReport()));
            pending = OLMgrCtrl.GetCtrl().mMgrNoiseDB.getObjList(vehicle);
            // Polls at most 100 times 50 ms, that is five seconds, and idles the main looper each
            // round so callbacks the upload posts there run. It stops as soon as nothing is
            // pending.
            for (int i = 0; i < 100 && !pending.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                pending = OLMgrCtrl.GetCtrl().mMgrNoiseDB.getObjList(vehicle);
            }
        } finally {
            // Stopping in finally frees the port even when the commit or the polling throws.
            server.stop(0);
        }
        // Three posts: the failed report post, its resend, and the report's file.
        assertEquals(3, posts[0]);
        assertTrue(pending.isEmpty());
    }

    /**
     * Stores one noise row. The recording JSON holds vehicle_uuid and start_time, and the report
     * JSON holds only is_public false. The two flags say whether the record and the file have been
     * uploaded.
     */
    private void OLMgrNoiseDB_insert(String vehicle, long start, boolean record, boolean file, String id) throws Exception {
        JSONObject recording = new JSONObject().put("mNoiseRecording",
                new JSONObject().put("vehicle_uuid", vehicle).put("start_time", start));
        OLMgrCtrl.GetCtrl().mMgrNoiseDB.insert(recording, new JSONObject().put("is_public", false), record, file, id);
    }

    /** A range filter of the tour analysis takes its begin and leaves out its end; 0 leaves a side open. */
    @Test
    public void tourSamplesAreFilteredBySpeedRange() {
        // Four V1 samples at speeds 0, 10, 20 and 30, plus a V2 sample at 20 that the vehicle
        // filter must leave out.
        List<AnalyticalDrSampleModel> samples = new ArrayList<>();
        samples.add(sample("V1", 1, 0.0));
        samples.add(sample("V1", 2, 10.0));
        samples.add(sample("V1", 3, 20.0));
        samples.add(sample("V1", 4, 30.0));
        samples.add(sample("V2", 5, 20.0));
        OLMgrDRAnalytical.mLiteOrm.save(samples);

        OLMgrDRAnalytical.FilterCondition condition = new OLMgrDRAnalytical.FilterCondition();
        condition.condition_speed_all = false;
        condition.condition_speed_begin = 10;
        condition.condition_speed_end = 30;
        // Begin 10 and end 30 give 10 and 20: 0 lies below the begin, and 30 is cut at the end.
        assertArrayEquals(new double[]{10, 20}, speeds(OLMgrCtrl.GetCtrl().mMgrDRAnalyticalDB.getObjListByCondition("V1", "Pid_1052", condition)), 0);

        condition.condition_speed_begin = 20;
        condition.condition_speed_end = 0;
        // An end of 0 leaves the top open, so a begin of 20 keeps 20 and 30.
        assertArrayEquals(new double[]{20, 30}, speeds(OLMgrCtrl.GetCtrl().mMgrDRAnalyticalDB.getObjListByCondition("V1", "Pid_1052", condition)), 0);

        condition.condition_speed_Idie = true;
        // With the flag set, only the speed-0 sample comes back although the begin is still 20, so
        // the flag takes precedence over the range.
        assertArrayEquals(new double[]{0}, speeds(OLMgrCtrl.GetCtrl().mMgrDRAnalyticalDB.getObjListByCondition("V1", "Pid_1052", condition)), 0);
    }

    /**
     * All samples share tour T1 and fixed values for the other pid fields. Only vehicle, time and
     * Pid_1052 vary between them.
     */
    private static AnalyticalDrSampleModel sample(String vehicle, long time, double speed) {
        AnalyticalDrSampleModel m = new AnalyticalDrSampleModel();
        m.setVehicle_id(vehicle);
        m.setTour_id("T1");
        m.setSample_date_time(time);
        m.setPid_1052(speed);
        m.setPid_1051(800.0);
        m.setPid_1037(1.0);
        m.setPid_4100(1.0);
        m.setPid_4101(2.0);
        return m;
    }

    /**
     * Reads Pid_1052 in list order, so the array asserts also check the order in which the query
     * returns its rows.
     */
    private static double[] speeds(List<AnalyticalDrSampleModel> list) {
        double[] out = new double[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i).getPid_1052();
        }
        return out;
    }

    /** When the server can't be reached, adding a third-party account reports the failure, not a finish. */
    @Test
    public void unreachableServerFailsAddingAThirdPartyAccount() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port that nothing in the test
        // listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ObdHttpClient.initialize("vehiclemgr-test", "http://127.0.0.1:" + port + "/api");
        // Slot 0 takes the finish type and slot 1 the failure text. A null error is stored as "",
        // so a called fail callback never looks like an untouched slot.
        final String[] result = new String[2];
        OLMgrCtrl.GetCtrl().mMgrNet.Add3rdAccount("wechat", "id-1", new OLMgrNet.IDelegateExtAccountCB() {
            public void onAddAccountFinish(String type, String code) { result[0] = type; }
            public void onAddAccountFail(String error) { result[1] = error == null ? "" : error; }
            public void onGetInfoFinish(Map<String, String> userInfo) { }
            public void onGetInfoFail(String error) { }
            public void onRemoveAccountFinish() { }
            public void onRemoveAccountFail(String error) { }
        });
        // Waits up to five seconds for either callback, idling the main looper so a result posted
        // there is delivered.
        for (int i = 0; i < 100 && result[1] == null && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(result[0]);
        assertNotNull(result[1]);
    }

    /**
     * The core starts with a vehicle of its own, selected. Choosing another vehicle tells the
     * frame's listeners once; choosing the selected one again tells nobody.
     */
    @Test
    public void choosingAnotherVehicleTellsTheListenersOnce() throws Exception {
        final int[] changes = {0};
        OLMgrCtrl.GetCtrl().AddListener(new WrapGobalDelegate() {
            @Override
            public void OnVehicleSelChanged() {
                changes[0]++;
            }
        });
        OLMgrUser user = OLMgrCtrl.GetCtrl().mMgrUser;
        OLUuid first = user.GetCurSelVehicle();
        // The frame starts with one vehicle, so the added one lands at index 1.
        assertEquals(1, user.GetVehicleCount());
        OLVehicleInfo added = new OLVehicleInfo();
        assertTrue(user.AddVehicle(added));
        assertEquals(1, user.GetVehicleIdx(added.uuid));

        // Selecting the vehicle that is already selected still returns true, and after the wait no
        // change has been reported.
        assertTrue(user.SelCurVehicle(first));
        waitForMain(changes, 1);
        assertEquals(0, changes[0]);
        assertTrue(user.SelCurVehicle(added.uuid));
        // Selecting the added vehicle reports exactly one change.
        waitForMain(changes, 1);
        assertEquals(1, changes[0]);
        assertTrue(user.IsCurVehicle(added.uuid));
        // nothing is connected, to this vehicle or any other
        assertFalse(user.IsConnectVehicle(added.uuid));
    }

    /** Waits (up to a second) for the count to reach the given value, running the main looper. */
    private static void waitForMain(int[] count, int value) throws InterruptedException {
        // Runs at most 20 rounds of 50 ms and stops once the count reaches the value. Waiting for
        // a change that must not come therefore always takes the full second.
        for (int i = 0; i < 20 && count[0] < value; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The ad rules of all locations are read on a worker thread; a paused rule that names no
     * location doesn't stop it, and the query finishes for the ad controller's listeners.
     */
    @Test
    public void aPausedAdRuleWithoutLocationStillFinishesTheAdQuery() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v2/ad/rule/all", exchange -> {
            // A single paused ad that names no location.
            byte[] body = "{\"ads\":[{\"paused\":1}]}".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        final int[] finished = {0};
        // -2 differs from the 0 the test expects, so a listener that was never called cannot pass.
        final int[] code = {-2};
        // Counts finish calls and keeps the last action id.
        IOLDelegateMsg listener = (actionID, retText, finishRet) -> {
            finished[0]++;
            code[0] = actionID;
        };
        OLMgrADCtrl ads = OLMgrCtrl.GetCtrl().mMgrADCtrl;
        try {
            ObdHttpClient.initialize("vehiclemgr-test", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
            ads.addListener(listener);
            ads.updateInfo();
            for (int i = 0; i < 100 && finished[0] == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
            // Removing the listener in finally keeps it off the ad controller even when the wait
            // throws.
            ads.removeListener(listener);
        }
        assertEquals(1, finished[0]);
        // Exactly one finish, carrying action id 0.
        assertEquals(0, code[0]);
    }

    /** A log queued while the writer started for another log is still at work goes to its own file. */
    @Test
    public void aLogQueuedWhileAnotherLogIsWritingGoesToItsOwnFile() {
        Application app = RuntimeEnvironment.getApplication();
        // the writer started for the crash log is still live, so no new one starts
        WriteThread.isWriteThreadLive = true;
        // Queues the crash log and then the dynamic config while the writer flag says a writer is
        // live.
        ActionLog.recordNetCrashLog(app, "net down");
        ActionLog.saveDynamicConfig(app, "{\"k\":1}");
        // Calls run rather than start, so the writer for the crash file works on the test thread
        // and is done before the check.
        new WriteThread(StaticUtil.GetWorkCrashPath(app) + "/NetCrash.txt").run();
        // The config reads back unchanged, so the crash file's writer did not swallow it.
        assertEquals("{\"k\":1}", ActionLog.getDynamicConfig(app));
    }

    /** Three tours merged one by one keep their ids and begin times in begin order. */
    @Test
    public void mergedToursKeepTheirIdsAndBeginTimesInBeginOrder() {
        // Tour 1 takes in tour 2 and then tour 3, with begin times of 1000, 2000 and 3000.
        OLTourSample merged = tour(1, 1000).AccumulativeTour(tour(2, 2000)).AccumulativeTour(tour(3, 3000));
        assertEquals(3, merged.mBeginTimeLists.size());
        for (int i = 0; i < 3; i++) {
            // Entry i must hold begin (i+1)*1000 and id i+1, so the begin list and the ids stay
            // aligned and in begin order.
            assertEquals((i + 1) * 1000L, merged.mBeginTimeLists.get(i).getTime());
            assertEquals(i + 1, merged.ListToArray()[i].data1);
        }
    }

    /** Two tours whose boxes differ in both coordinates merge into a box that covers both. */
    @Test
    public void mergedToursBoxCoversBothTours() {
        OLTourSample first = tour(1, 1000), second = tour(2, 2000);
        first.leftTopPos.x = 10; first.leftTopPos.y = 50; first.rightBottomPos.x = 30; first.rightBottomPos.y = 20;
        second.leftTopPos.x = 5; second.leftTopPos.y = 40; second.rightBottomPos.x = 25; second.rightBottomPos.y = 10;
        OLTourSample merged = first.AccumulativeTour(second);
        // Left x is the smaller (5), top y the larger (50), right x the larger (30) and bottom y
        // the smaller (10).
        assertArrayEquals(new int[]{5, 50, 30, 10}, new int[]{merged.leftTopPos.x, merged.leftTopPos.y, merged.rightBottomPos.x, merged.rightBottomPos.y});
    }

    /**
     * Each tour ends 500 ms after it begins and gets fresh corner points. Tests that need a box
     * set the points themselves.
     */
    private static OLTourSample tour(int id, long begin) {
        OLTourSample t = new OLTourSample();
        t.tourId.data1 = id;
        t.beginTime = new Date(begin);
        t.endTime = new Date(begin + 500);
        t.leftTopPos = new OLShapePoint();
        t.rightBottomPos = new OLShapePoint();
        return t;
    }

    /** Samples merged into a fresh one widen its box and keep their own boxes. */
    @Test
    public void mergingDriveSamplesKeepsTheirOwnBoxes() {
        OLDriveRecordSample first = drSample(10, 50, 30, 20);
        OLDriveRecordSample merged = new OLDriveRecordSample();
        merged.mergeFrom(first);
        merged.mergeFrom(drSample(5, 60, 40, 10));
        // The fresh sample ends up with the second box, (5,60) to (40,10), which encloses the
        // first box.
        assertArrayEquals(new int[]{5, 60, 40, 10}, new int[]{merged.leftTopPos.x, merged.leftTopPos.y, merged.rightBottomPos.x, merged.rightBottomPos.y});
        // The first sample keeps (10,50) to (30,20), so merging leaves the source's points
        // untouched.
        assertArrayEquals(new int[]{10, 50, 30, 20}, new int[]{first.leftTopPos.x, first.leftTopPos.y, first.rightBottomPos.x, first.rightBottomPos.y});
    }

    private static OLDriveRecordSample drSample(int left, int top, int right, int bottom) {
        OLDriveRecordSample s = new OLDriveRecordSample();
        s.leftTopPos = new OLShapePoint();
        s.leftTopPos.x = left;
        s.leftTopPos.y = top;
        s.rightBottomPos = new OLShapePoint();
        s.rightBottomPos.x = right;
        s.rightBottomPos.y = bottom;
        return s;
    }

    /** A detector listener that starts the detector again from its uninit callback keeps the new one running. */
    @Test
    public void theDetectorStartedAgainFromItsUninitCallbackStaysStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the detector's data files, as an earlier start installed them
        File work = new File(com.syrozo.StaticUtil.GetSDPath(app), "detector_test");
        // The data files are created empty, and the stored enable_version equals
        // OLDetecorCtrl.VERSION.
        work.mkdirs();
        for (String name : new String[]{"dc_config.txt", "ag_lang_cn.txt", "ag.pg"}) {
            new File(work, name).createNewFile();
        }
        app.getSharedPreferences("Detector_setting", 0).edit().putInt("enable_version", OLDetecorCtrl.VERSION).commit();
        final SDKDetector.DCInitParam param = new SDKDetector.DCInitParam();
        param.application = app;
        param.folderName = "detector_test";
        param.appPackageName = app.getPackageName();
        final int[] restarts = {0};
        param.listener = new com.syrozo.DetectorFrame.Listener.IEnvListener() {
            public void onInited() { }
            public void onUninited() {
                // Only the first uninit restarts the detector. The counter keeps the second, final
                // uninit from starting it once more.
                if (restarts[0]++ == 0) {
                    assertTrue(SDKDetector.init(param));
                }
            }
        };
        assertTrue(SDKDetector.init(param));
        assertTrue(SDKDetector.uninit());
        // The first uninit succeeds, yet the detector is inited again because its callback
        // restarted it.
        assertTrue(SDKDetector.isInited());
        assertNotNull(OLDetecorCtrl.GetCtrl());
        assertTrue(SDKDetector.uninit());
        // The second uninit meets no restart, so the detector ends idle.
        assertTrue(SDKDetector.isIdle());
    }

    /** A click is reported to the server as an event of the selected vehicle. */
    @Test
    public void aClickIsReportedForTheSelectedVehicle() throws Exception {
        final String[] query = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v2/visit", exchange -> {
            // The handler runs on the server's thread and keeps the query string of the visit
            // request.
            query[0] = exchange.getRequestURI().getQuery();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ObdHttpClient.initialize("vehiclemgr-test", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
            OLMgrUser user = OLMgrCtrl.GetCtrl().mMgrUser;
            assertTrue(user.SendClickEvent("year", "system_message_into_year"));
            // The loop only sleeps, because the query is stored by the handler on the server's own
            // thread.
            for (int i = 0; i < 100 && query[0] == null; i++) {
                Thread.sleep(50);
            }
        } finally {
            server.stop(0);
        }
        assertNotNull(query[0]);
        // The query is passed as the assertion message, so a failure shows what was sent.
        assertTrue(query[0], query[0].contains("vehicle=" + StaticUtil.Uuid2Str(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())));
        assertTrue(query[0], query[0].contains("event=system_message_into_year"));
    }

    /** A report with data put into the upload parameters comes back from them with its data, to be sent. */
    @Test
    public void aReportPutIntoTheUploadParametersComesBackWithItsData() {
        OLMgrCtrl ctrl = OLMgrCtrl.GetCtrl();
        InspectionReportModel model = new InspectionReportModel();
        model.setReportID(ctrl.CreateUuid());
        model.setUnitID(ctrl.CreateUuid());
        model.setInspectTime(new Date(1_500_000_000_000L));
        model.setPassed(true);
        model.setTitle("annual");
        model.setElapsedTime(30);
        model.setData(new byte[]{1, 2, 3});
        OLNReqFuncParamDiagUploadReport param = new OLNReqFuncParamDiagUploadReport();
        param.fromInspectionReportModel(model);
        param.vehicleUuid = ctrl.mMgrUser.GetCurSelVehicle();
        // unitUuid is read from param.report, so it must be set after fromInspectionReportModel
        // has filled the report.
        param.unitUuid = param.report.unit_uuid;

        InspectionReportModel back = param.toInspectionReportModel();
        assertNotNull(back);
        assertEquals(model.getReportID(), back.getReportID());
        // The id and the three data bytes survive the round trip through the upload parameters.
        assertArrayEquals(new byte[]{1, 2, 3}, back.getData());
    }
}
