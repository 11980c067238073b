/*
 * Runs the membership screens either against a local backend started in the test or against plans
 * written straight into the member control. It checks what the screens list, what they pass on to
 * payment, and that no failed or unfinished payment makes a vehicle a member. Each test starts the
 * app and gets the vehicle AB1234 from UserCore, which also serves as a Robolectric shadow.
 * Afterwards it restores the backend address, unloads the SDK, resets UserCore and stops the
 * backend, because these are all static and would carry into the next test. Network answers arrive
 * off the main thread, so tests poll with AppStarted.await or with sleep-and-idle loops before
 * asserting.
 */
package com.telsano.vehiclemgrui.ui_activity.mumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrMemberCtrl;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.telsano.android.PackageUtils;
import com.telsano.service.ObdHttpClient;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleEdit;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityBatteryCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Backend;

/** Membership: the plans and free limits the backend serves, the AI chat's power packs, an order that is never paid, the payment records, and the checks that stay in force. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserCore.class)
public class MembershipTest {
    /**
     * Captured before any test rewrites the static ObdHttpClient.url, so stopFrame can put the
     * starting address back.
     */
    private final String backend = ObdHttpClient.url;
    /**
     * The vehicle each test works on, created fresh in startApp.
     */
    private OLVehicleInfo car;

    @Before
    public void startApp() {
        VehicleMgrApp.mApp.initApp();
        // Idling runs whatever initApp posted to the main looper, so the app is settled before the
        // vehicle is created.
        shadowOf(Looper.getMainLooper()).idle();
        car = UserCore.vehicle("AB1234");
    }

    @After
    public void stopFrame() {
        // Restored first so a test that pointed the client at an address with no backend does not
        // leave it for the next test.
        ObdHttpClient.url = backend;
        SDKVehicleMgr.uninit();
        UserCore.reset();
        // Idling after the SDK unload and UserCore reset runs the callbacks they posted now rather
        // than during the next test; the backend is stopped last.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.stop();
    }

    /**
     * The discounted price is set equal to the price and the description to the name; days is the
     * vip length, 365 or 3650 in offer, and 0 for the power pack.
     */
    private static OLMgrMemberCtrl.ServiceItem plan(int id, String type, int days, int price, String name) {
        OLMgrMemberCtrl.ServiceItem item = new OLMgrMemberCtrl.ServiceItem();
        item.mServiceId = id;
        item.mType = type;
        item.mServiceVipDay = days;
        item.mServicePrice = price;
        item.mServiceDiscount = price;
        item.mServiceName = name;
        item.mServiceDescription = name;
        return item;
    }

    /** What the backend has on sale: a one-year and a ten-year membership, and the other plan given. */
    private static void offer(OLMgrMemberCtrl.ServiceItem other) {
        List<OLMgrMemberCtrl.ServiceItem> plans = new ArrayList<>();
        plans.add(plan(11, "vip", 365, 9900, "One year"));
        plans.add(plan(12, "vip", 3650, 49900, "Ten years"));
        plans.add(other);
        // Replaces the price list held by the member control singleton, so the screens list these
        // plans without asking the backend; the list stays until something replaces it.
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mMemberPrice.mServiceItem = plans;
    }

    /** The backend answers and an owner signs up through the app; the log-on has the app ask the prices of the China region. */
    private static void signedInWithServedPrices() throws Exception {
        String base = Backend.start(0);
        // The client is pointed at the new backend both through the static url and through
        // initialize.
        ObdHttpClient.url = base;
        ObdHttpClient.initialize(PackageUtils.getUserAgent(), base);
        StaticTools.setRegionType(VehicleMgrApp.mApp, 0);
        UserCore.signUp("owner", "secret123");
        AppStarted.limitsServed();
    }

    @Test
    public void theServedPlansAreListedAndAnOrderOfOneStaysUnpaid() throws Exception {
        signedInWithServedPrices();
        Bundle extras = new Bundle();
        extras.putParcelable("uuid", car.uuid);
        Intent open = new Intent(VehicleMgrApp.mApp, VMActivityMumberType.class).putExtras(extras);
        // Opened with only the vehicle uuid in its extras.
        VMActivityMumberType type = Robolectric.buildActivity(VMActivityMumberType.class, open).setup().get();
        // the memberships, not the engine sound
        ListView list = type.findViewById(R.id.list_item);
        // Both rows come from the prices the backend served, so the count and the second row's
        // title depend on what Backend serves.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("PLUS for good", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString());

        // No row is tapped; the test expects the next button to forward service id 2 from the
        // served plans.
        type.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(type).getNextStartedActivity();
        assertEquals(VMActivityPayOrder.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("mServiceId", 0));
        VMActivityPayOrder pay = Robolectric.buildActivity(VMActivityPayOrder.class, next).setup().get();
        pay.findViewById(R.id.payBtn).performClick();
        // await polls until the toast the test waits for is the latest one; only then is the
        // overlay expected hidden and the vehicle still not a member.
        AppStarted.await(() -> "取消支付！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, pay.findViewById(R.id.fl_progress).getVisibility());
        assertFalse(StaticTools.checkVehicleIsVIP(car.uuid));
    }

    @Test
    public void aPendingOrdersRefreshEndsItsWaitWhenTheStateComesBack() throws Exception {
        signedInWithServedPrices();
        Bundle extras = new Bundle();
        extras.putParcelable("uuid", car.uuid);
        Intent open = new Intent(VehicleMgrApp.mApp, VMActivityMumberResult.class).putExtras(extras)
                .putExtra("order_type", VMActivityMumberType.PAY_order_TYPE_vip).putExtra("pay_type", "alipay");
        // Opened for a vip order paid with alipay; the refresh button is visible straight after
        // setup.
        VMActivityMumberResult result = Robolectric.buildActivity(VMActivityMumberResult.class, open).setup().get();
        View refresh = result.findViewById(R.id.refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // Clicking refresh shows the progress overlay at once; when the state query comes back it
        // is hidden and the button is still offered, so a refresh neither hangs nor removes the
        // way to refresh again.
        refresh.performClick();
        View waiting = result.findViewById(R.id.fl_progress);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        AppStarted.await(() -> waiting.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }

    @Test
    public void theBatteryChecksStartStillOpensTheMembership() throws Exception {
        signedInWithServedPrices();
        VMActivityBatteryCheck check = Robolectric.buildActivity(VMActivityBatteryCheck.class).setup().get();
        // Signed in and not a member, the battery check's start button opens the plan list next.
        check.findViewById(R.id.begin_throttle).performClick();
        assertEquals(VMActivityMumberType.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderTheBackendNeverTakesLeavesTheVehicleUnpaid() throws Exception {
        // Only the static url is changed, not initialize, and no backend is started, so the order
        // request goes to a local port where nothing from this test listens; stopFrame restores
        // the address.
        ObdHttpClient.url = "http://127.0.0.1:9/api";
        Bundle extras = new Bundle();
        extras.putParcelable("uuid", car.uuid);
        // The extras are the ten-year plan's id, name and price; no owner signs up in this test.
        Intent open = new Intent(VehicleMgrApp.mApp, VMActivityPayOrder.class).putExtras(extras)
                .putExtra("mServiceId", 12).putExtra("mServiceName", "Ten years").putExtra("mServicePrice", 49900);
        VMActivityPayOrder pay = Robolectric.buildActivity(VMActivityPayOrder.class, open).setup().get();
        assertEquals("Ten years", ((TextView) pay.findViewById(R.id.tv_orderDetail)).getText().toString());
        // The plan name is shown as the order detail, and the check_zfb payment choice is ticked
        // by default.
        assertTrue(((CheckBox) pay.findViewById(R.id.check_zfb)).isChecked());

        pay.findViewById(R.id.payBtn).performClick();
        View waiting = pay.findViewById(R.id.fl_progress);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        // Polls up to 100 times at 100 ms, about 10 seconds, idling the main looper each round so
        // the failure callback posted from the network thread can run; it stops early once the
        // overlay hides.
        for (int i = 0; i < 100 && waiting.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The failed request ends in that toast, a hidden overlay and a vehicle that is still not
        // a member.
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, waiting.getVisibility());
        assertFalse(StaticTools.checkVehicleIsVIP(car.uuid));
    }

    @Test
    public void paymentRecordsOfAVehicleNeverPaidForAreEmpty() throws Exception {
        // The backend is started but no owner signs up; the vehicle page is opened straight from
        // UserCore.
        String base = Backend.start(0);
        ObdHttpClient.url = base;
        ObdHttpClient.initialize(PackageUtils.getUserAgent(), base);
        VMActivityVehicleEdit edit = UserCore.openVehicle(car);
        edit.findViewById(R.id.ly_payRecord).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(VMActivityPaymentRecord.class.getName(), next.getComponent().getClassName());

        VMActivityPaymentRecord records = Robolectric.buildActivity(VMActivityPaymentRecord.class, next).setup().get();
        // Waits up to about 10 seconds for any toast, since the empty-records answer is reported
        // as a toast.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("暂无缴费记录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, records.findViewById(R.id.fl_progress).getVisibility());
        // The list has an adapter with zero rows, not no adapter at all.
        assertEquals(0, ((ListView) records.findViewById(R.id.list_item)).getAdapter().getCount());
    }

    @Test
    public void membershipOfAVehicleShowsItIsNotAMemberAndLeadsToThePlans() {
        // No backend is started in this test.
        VMActivityVehicleEdit edit = UserCore.openVehicle(car);
        edit.findViewById(R.id.iv_Plus).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(VMActivityMumberDetail.class.getName(), next.getComponent().getClassName());

        VMActivityMumberDetail detail = Robolectric.buildActivity(VMActivityMumberDetail.class, next).setup().get();
        assertEquals("AB1234", ((TextView) detail.findViewById(R.id.vehicle_id)).getText().toString());
        // The detail shows the plate and the not-a-member status string for a vehicle that never
        // paid.
        assertEquals(detail.getString(R.string.string_Vipoff), ((TextView) detail.findViewById(R.id.vehicle_status)).getText().toString());
        detail.findViewById(R.id.paymumber_ly).performClick();
        assertEquals(VMActivityMumberType.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aiChatsPlansListTheMembershipsThenThePowerPacksAndAPackGoesOnToPayment() {
        // The extra plan is of type power with 0 days, listed after the two vip plans that offer
        // always adds.
        offer(plan(21, "power", 0, 1900, "Power pack"));

        // The AI chat opens it with no extras, for the selected vehicle.
        VMActivityMumberChatAiType type = Robolectric.buildActivity(VMActivityMumberChatAiType.class).setup().get();
        ListView list = type.findViewById(R.id.list_item);
        // The first tab lists only the two vip plans; the power pack is left out by its type.
        assertEquals(2, list.getAdapter().getCount());

        ((TabLayout) type.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting the second tab refills the same ListView with the single power plan, so the
        // adapter is re-read from the list.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Power pack", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // With no row tapped, the next button sends the only power plan on, marking the order as a
        // power order and forwarding its id and price.
        type.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(type).getNextStartedActivity();
        assertEquals(VMActivityPayOrder.class.getName(), next.getComponent().getClassName());
        assertEquals(VMActivityMumberChatAiType.PAY_order_TYPE_Power, next.getStringExtra("order_type"));
        assertEquals(21, next.getIntExtra("mServiceId", 0));
        assertEquals(1900, next.getIntExtra("mServicePrice", 0));
    }
}
