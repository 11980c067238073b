package server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.IEnvListener;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserEssentialInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserLogin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserReg;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQABaseDelegate;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLMgrSocialQA;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAnswerCommitItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialBaseResult;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionCommitItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_unitComment.OLMgrUnitComment;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.telsano.android.PackageUtils;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.QueryResult;
import com.telsano.model.AddTourInfo;
import com.telsano.model.DateRangeModel;
import com.telsano.model.LogonModel;
import com.telsano.model.LogonResultModel;
import com.telsano.model.MyUnitModel;
import com.telsano.model.OwnerScoreModel;
import com.telsano.model.OwnerSyncModel;
import com.telsano.model.OwnerSignupModel;
import com.telsano.model.SampleModel;
import com.telsano.model.UnitCommentContentModel;
import com.telsano.model.UnitModel;
import com.telsano.model.VehicleFundamentalModel;
import com.telsano.model.VehicleModel;
import com.telsano.service.AuthService;
import com.telsano.service.InspectionUnitsService;
import com.telsano.service.ObdHttpClient;
import com.telsano.service.OwnerService;
import com.telsano.service.SamplesService;
import com.telsano.service.StatsService;
import com.telsano.service.VehiclesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The app's own managers and services against the backend's replacement: the frame starts as the
 * app starts it, then ObdHttpClient is pointed at the server on 127.0.0.1 before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendJobsTest {
    private String baseUrl;

    @Before
    public void startFrameAndServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SDKVehicleMgr.OBDInitParam param = new SDKVehicleMgr.OBDInitParam();
        param.application = app;
        param.listener = new IEnvListener() {
            public void onInited() {}
            public void onUninited() {}
            public void happenJniException() {}
        };
        param.folderName = "obd2_vehiclemgr";
        param.appPackageName = app.getPackageName();
        param.language = StaticUtil.OLI_LANG_US;
        param.ServerLoacl = StaticUtil.APP_LOCAL_US;
        assertTrue(SDKVehicleMgr.init(param));
        baseUrl = Backend.start(0);
        ObdHttpClient.url = baseUrl;
        ObdHttpClient.initialize(PackageUtils.getUserAgent(), baseUrl);
        idle();
    }

    @After
    public void stopFrameAndServer() {
        SDKVehicleMgr.uninit();
        idle();
        Backend.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("no answer came", done.getAsBoolean());
    }

    private static LogonModel logon(String name, String password) {
        LogonModel logon = new LogonModel();
        logon.setLogonName(name);
        logon.setPassword(password);
        return logon;
    }

    /** Signs an owner up in a session of its own (a new client, so a new cookie store). */
    private void signUp(String name) {
        ObdHttpClient.initialize(PackageUtils.getUserAgent(), baseUrl);
        OwnerSignupModel signup = new OwnerSignupModel();
        signup.setLogonModel(logon(name, "pw-" + name));
        assertTrue(OwnerService.signup(signup).isSuccessful());
    }

    private void logOnAs(String name) {
        ObdHttpClient.initialize(PackageUtils.getUserAgent(), baseUrl);
        assertTrue(AuthService.logon(logon(name, "pw-" + name)).isSuccessful());
    }

    private static VehicleModel vehicle(String id) {
        VehicleFundamentalModel basic = new VehicleFundamentalModel();
        basic.setVehicleID(id);
        basic.setVehicleNumber("B-" + id);
        VehicleModel vehicle = new VehicleModel();
        vehicle.setBasic(basic);
        return vehicle;
    }

    private static OLNUserEssentialInfo account(String name, String password) {
        OLNUserEssentialInfo account = new OLNUserEssentialInfo();
        account.account = name;
        account.password = password;
        return account;
    }

    @Test
    public void ownerSignsUpLogsOnAndReadsBackTheVehicleAdded() throws Exception {
        OLMgrCtrl ctrl = OLMgrCtrl.GetCtrl();
        OLNReqFuncParamUserReg register = new OLNReqFuncParamUserReg();
        register.userEssInfo = account("driver", "secret");
        register.userSecInfo = new OLNUserSecondaryInfo();
        register.userSecInfo.nikeName = "Driver";
        ctrl.mMgrNet.UserRegister(register);
        // a registration is kept as the last logon only once the server has taken it
        await(() -> "driver".equals(ctrl.mSetting.getLastLogonUserAccount()));

        OLMgrUser.userId = "";
        OLNReqFuncParamUserLogin login = new OLNReqFuncParamUserLogin();
        login.userEssInfo = account("driver", "secret");
        ctrl.mMgrNet.UserLogin(login);
        await(() -> !OLMgrUser.userId.isEmpty());
        assertTrue(ctrl.mMgrUser.Cookie.startsWith("token="));

        HttpRequestResult<VehicleModel, OwnerScoreModel> added = VehiclesService.addVehicle(vehicle("V-100"));
        assertTrue(added.isSuccessful());
        assertEquals("driver", added.getResponseObject().getUsername());

        LogonResultModel again = AuthService.logon(logon("driver", "secret")).getResponseObject();
        assertEquals(OLMgrUser.userId, again.getInfo().getId());
        assertEquals("Driver", again.getInfo().getNickname());
        assertEquals(1, again.getVehicles().size());
        assertEquals("V-100", again.getVehicles().get(0).getBasic().getVehicleID());
        assertEquals("B-V-100", again.getVehicles().get(0).getBasic().getVehicleNumber());

        // the same vehicle can't be registered twice; an unknown one can't be deleted
        assertEquals(409, VehiclesService.addVehicle(vehicle("V-100")).getStatusLine().getStatusCode());
        HttpRequestResult<Void, Date> unknown = VehiclesService.deleteVehicle("V-999");
        assertEquals(404, unknown.getStatusLine().getStatusCode());
        assertTrue(VehiclesService.deleteVehicle("V-100").isSuccessful());
        assertEquals(0, AuthService.logon(logon("driver", "secret")).getResponseObject().getVehicles().size());
    }

    @Test
    public void wrongPasswordIsRefusedAndOpensNoSession() {
        signUp("careful");
        ObdHttpClient.initialize(PackageUtils.getUserAgent(), baseUrl);

        HttpRequestResult<LogonModel, LogonResultModel> refused = AuthService.logon(logon("careful", "guess"));
        assertFalse(refused.isSuccessful());
        assertEquals(401, refused.getStatusLine().getStatusCode());
        assertEquals("登录名或密码错误", refused.getResponseJsonError().getMessage());
        assertNull(refused.getResponseObject());

        // without a session the owner's data stays closed
        assertEquals(401, VehiclesService.addVehicle(vehicle("V-1")).getStatusLine().getStatusCode());
    }

    private static MyUnitModel unit(String id, int status, byte[] data) {
        MyUnitModel unit = new MyUnitModel();
        unit.setUnitID(id);
        unit.setTitle("unit " + id);
        unit.setStatus(status);
        unit.setData(data);
        return unit;
    }

    @Test
    public void sharedUnitsAreFoundByOthersWithTheirDataWhole() {
        signUp("maker");
        byte[] data = {1, 2, 3, 0, -1, 42};
        List<MyUnitModel> mine = Arrays.asList(
                unit("U-shared", StaticUtil.OLI_UNIT_ATTR_SelfCreated_Shared, data),
                unit("U-private", StaticUtil.OLI_UNIT_ATTR_SelfCreated_UnShared, new byte[]{9}));
        Date uploaded = InspectionUnitsService.updateMyUnits(mine).getResponseObject();
        assertNotNull(uploaded);
        assertEquals(uploaded, InspectionUnitsService.getMyLastUpdateTime().getResponseObject());
        assertEquals(2, InspectionUnitsService.getMyUnits().getResponseObject().size());

        signUp("user");
        QueryResult<UnitModel> found = InspectionUnitsService.getUnits(InspectionUnitsService.QUERY_TYPE_BY_DOWNLOADS, 0, 10).getResponseObject();
        assertEquals(1, found.getTotalCount());
        assertEquals("U-shared", found.getItems().get(0).getUnitID());
        assertEquals("maker", found.getItems().get(0).getlogin_name());
        assertArrayEquals(data, InspectionUnitsService.getUnitData("U-shared").getResponseData());
        assertEquals(404, InspectionUnitsService.getUnitData("U-private").getStatusLine().getStatusCode());
        assertEquals(Integer.valueOf(1), InspectionUnitsService.getUnits(InspectionUnitsService.QUERY_TYPE_BY_DOWNLOADS, 0, 10)
                .getResponseObject().getItems().get(0).getDownloads());
    }

    /** Collects what OLMgrUnitComment hands its delegate. */
    static class Comments extends OLMgrUnitComment.MyIOLCommentDelegate {
        final List<Integer> results = new ArrayList<>();
        String message;
        QueryResult<UnitCommentContentModel> contents;

        @Override
        public void OnSaveCommentContentFinished(int result, String message) {
            results.add(result);
        }

        @Override
        public void OnDeleteFinished(int result, String message) {
            results.add(result);
            this.message = message;
        }

        @Override
        public void OnCommentContentFinished(int result, String message, QueryResult<UnitCommentContentModel> contents) {
            results.add(result);
            this.contents = contents;
        }
    }

    @Test
    public void commentsOnAUnitAreListedAndOnlyTheirAuthorRemovesThem() throws Exception {
        signUp("maker");
        InspectionUnitsService.updateMyUnits(Arrays.asList(unit("U-1", StaticUtil.OLI_UNIT_ATTR_SelfCreated_Shared, new byte[]{1})));
        OLMgrUnitComment comments = OLMgrCtrl.GetCtrl().mMgrUnitComment;

        signUp("critic");
        UnitCommentContentModel comment = new UnitCommentContentModel();
        comment.unit_type = UnitCommentContentModel.UnitCommentUnitType_DiagUnit;
        comment.unit_id = "U-1";
        comment.comment = "works on my car";
        Comments saved = new Comments();
        comments.saveCommentContent(comment, saved);
        await(() -> saved.results.size() == 1);
        assertEquals(0, (int) saved.results.get(0));

        Comments listed = new Comments();
        comments.getCommentContents("U-1", listed);
        await(() -> listed.contents != null);
        assertEquals(1, listed.contents.getTotalCount());
        UnitCommentContentModel stored = listed.contents.getItems().get(0);
        assertEquals("works on my car", stored.comment);
        assertEquals("critic", stored.pointer_name);

        logOnAs("maker");
        Comments notTheirs = new Comments();
        comments.deleteComment(stored.id, notTheirs);
        await(() -> notTheirs.results.size() == 1);
        assertEquals(-1, (int) notTheirs.results.get(0));
        assertEquals("the comment is another owner's", notTheirs.message);

        logOnAs("critic");
        Comments removed = new Comments();
        comments.deleteComment(stored.id, removed);
        await(() -> removed.results.size() == 1);
        assertEquals(0, (int) removed.results.get(0));
        Comments empty = new Comments();
        comments.getCommentContents("U-1", empty);
        await(() -> empty.contents != null);
        assertEquals(0, empty.contents.getTotalCount());
    }

    /** Collects what OLMgrSocialQA hands its delegates. */
    static class Answers implements IOSocialQABaseDelegate, IOSocialQAGetItemsDelegate {
        final AtomicReference<Object> result = new AtomicReference<>();

        public void onTotalFinish(OLSocialBaseResult r) { result.set(r); }
        public void onError(String tip) { result.set(tip); }
        public void onStepFinish(String step) {}
        public void onStepRate(String step, long sum, long rate) {}
        public void onSuccess(List<OLSocialQuestionQueryItem> items) { result.set(items); }
    }

    private static Object call(Consumer<Answers> request) throws InterruptedException {
        Answers answers = new Answers();
        request.accept(answers);
        await(() -> answers.result.get() != null);
        return answers.result.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void answeredQuestionsAreListedAsAnsweredAndOnlyTheirAuthorRemovesThem() throws Exception {
        OLMgrSocialQA qa = OLMgrCtrl.GetCtrl().mMgrSocialQA;
        signUp("asker");
        OLSocialQuestionCommitItem question = new OLSocialQuestionCommitItem(null, 3, "Rough idle", "It shakes at idle.", null);
        int id = ((OLSocialBaseResult) call(a -> qa.commitQuestion(question, a))).getID();

        // queryType 3 lists the unanswered questions, 4 the answered ones
        assertEquals(1, ((List<OLSocialQuestionQueryItem>) call(a -> qa.getItems(3, 3, "idle", false, 0, 10, a))).size());
        signUp("helper");
        call(a -> qa.commitAnswer(new OLSocialAnswerCommitItem(null, id, "Clean the throttle body.", null), a));
        assertEquals(0, ((List<OLSocialQuestionQueryItem>) call(a -> qa.getItems(3, 3, "idle", false, 0, 10, a))).size());
        List<OLSocialQuestionQueryItem> answered = (List<OLSocialQuestionQueryItem>) call(a -> qa.getItems(4, 3, "idle", false, 0, 10, a));
        assertEquals(id, answered.get(0).getId());
        assertEquals(1, answered.get(0).getAnswer_count());
        assertEquals("asker", answered.get(0).getOwner_logon_name());

        assertEquals("it is another owner's", call(a -> qa.removeQuestion(id, a)));
    }

    private static SampleModel tour(String id, Date start, int seconds, int meters, float fuel) {
        DateRangeModel range = new DateRangeModel();
        range.setStart(start);
        range.setEnd(new Date(start.getTime() + seconds * 1000L));
        SampleModel tour = new SampleModel();
        tour.SetSampleID(id);
        tour.setDateRange(range);
        tour.setTravelTime(seconds);
        tour.setTravelMileage(meters);
        tour.setTravelFuelConsumption(fuel);
        tour.setFuelPrice(2f);
        tour.setData(new byte[]{7, 7, 7});
        return tour;
    }

    @Test
    public void toursAreKeptPerVehicleAndSummedOverTheirTime() {
        signUp("traveller");
        assertTrue(VehiclesService.addVehicle(vehicle("V-7")).isSuccessful());
        Date day1 = new Date(1_700_000_000_000L), day2 = new Date(1_700_086_400_000L);
        assertTrue(SamplesService.saveSample("V-7", tour("T-1", day1, 600, 5000, 0.5f)).isSuccessful());
        assertTrue(SamplesService.saveSample("V-7", tour("T-2", day2, 1200, 12000, 1.5f)).isSuccessful());

        QueryResult<SampleModel> secondDay = SamplesService.getSamples("V-7", 0, 10, new Date(day2.getTime() - 1000), new Date(day2.getTime() + 1000)).getResponseObject();
        assertEquals(1, secondDay.getTotalCount());
        assertEquals(Integer.valueOf(12000), secondDay.getItems().get(0).getTravelMileage());
        assertArrayEquals(new byte[]{7, 7, 7}, SamplesService.getSampleData("T-2").getResponseData());

        AddTourInfo both = StatsService.getAddTourInfo("V-7", (int) (day1.getTime() / 1000), (int) (day2.getTime() / 1000) + 1).getResponseObject();
        assertEquals(Integer.valueOf(1800), both.drive_seconds);
        assertEquals(Integer.valueOf(17000), both.drive_distance);
        assertEquals(4.0f, both.drive_fuel_spend, 0.001f);
        // the owner's score sums its tours too
        assertEquals(Long.valueOf(17000), OwnerService.syncInfo(new OwnerSyncModel()).getResponseObject().getTravelMileage());

        assertEquals(404, SamplesService.deleteSample("V-7", "T-9").getStatusLine().getStatusCode());
        assertTrue(SamplesService.deleteSample("V-7", "T-1,T-2").isSuccessful());
        assertEquals(0, SamplesService.getSamples("V-7", 0, 10, null, null).getResponseObject().getTotalCount());
    }
}
