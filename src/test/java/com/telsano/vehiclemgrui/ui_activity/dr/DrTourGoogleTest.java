package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

/** A trip that the backend holds, opened from the trip list on the Google map once its data came. */
@RunWith(RobolectricTestRunner.class)
public class DrTourGoogleTest {
    @Rule
    public AppStarted app = new AppStarted();

    /** Trip 7, an hour long, held by the backend for a signed-in driver and opened on its map. */
    private static VMActivityDRTourGoogle tripSevenOpened() throws Exception {
        UserCore.signUp("driver01", "secret123");
        DrTripsTest.trip(DrTripsTest.vehicleOnBackend(), 7, new Date(1_600_000_000_000L), 1_000, 0);
        return Robolectric.buildActivity(VMActivityDRTourGoogle.class, tripIntent(7)).setup().get();
    }

    /** The intent the trip list sends for trip id, an hour long, of the current vehicle. */
    private static Intent tripIntent(int id) {
        OLTourSample tour = new OLTourSample();
        tour.tourId = new OLUuid();
        tour.tourId.data1 = id;
        tour.beginTime = new Date(1_600_000_000_000L);
        tour.endTime = new Date(1_600_003_600_000L);
        return new Intent(RuntimeEnvironment.getApplication(), VMActivityDRTourGoogle.class)
                .putExtra(VMActivityDRTourGoogle.ReqParamVehicleUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
                .putExtra(VMActivityDRTourGoogle.ReqParamTourInfo, tour);
    }

    @Test
    public void aTripTheBackendHoldsOpensOnItsMapAmongFivePages() throws Exception {
        // location is allowed, so the map page loads its map at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        VMActivityDRTourGoogle screen = tripSevenOpened();
        ViewPager pages = (ViewPager) screen.findViewById(R.id.vp_state_page);
        AppStarted.await(() -> pages.getAdapter() != null && pages.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.fl_progress).getVisibility());
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        // the map page, once it has drawn the track, passes the screen through pause and resume
        assertEquals(VMActivityAutoClose.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTripTheBackendLacksEndsItsSpinnerWhenItsDownloadAfterAPauseFails() throws Exception {
        UserCore.signUp("driver01", "secret123");
        ActivityController<VMActivityDRTourGoogle> opened = Robolectric.buildActivity(VMActivityDRTourGoogle.class, tripIntent(8)).setup();
        // left and come back to while its data comes, the screen asks for the trip again
        opened.pause().resume();
        View progress = opened.get().findViewById(R.id.fl_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        AppStarted.await(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void aScreenSavedWhileItsTripWasComingIsRestoredAfterItsProcessWasGone() throws Exception {
        UserCore.signUp("driver01", "secret123");
        ActivityController<VMActivityDRTourGoogle> first = Robolectric.buildActivity(VMActivityDRTourGoogle.class, tripIntent(8)).create();
        Bundle saved = new Bundle();
        first.saveInstanceState(saved);
        // the process goes while the trip still comes; leaving the screen drops its shared callback as that does
        first.get().goExit();
        View progress = Robolectric.buildActivity(VMActivityDRTourGoogle.class, tripIntent(8)).setup(saved).get().findViewById(R.id.fl_progress);
        // the restored screen asks for the trip again, and stops waiting when the backend lacks it
        AppStarted.await(() -> progress.getVisibility() == View.GONE);
    }

    /** The export's result dialog, once shown. */
    private static AlertDialog exportDialog() {
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof AlertDialog && shown.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) shown).getMessage()).endsWith("tour.csv")) return (AlertDialog) shown;
        return null;
    }

    @Test
    public void theThreadThatWroteAnExportEndsWhenItsDialogIsClosed() throws Exception {
        VMActivityDRTourGoogle screen = tripSevenOpened();
        File dir = screen.getCacheDir();
        Thread export = screen.new WriteData2CSVThread("7,1000", dir.getPath(), "tour.csv");
        export.start();
        // the thread writes the file, then shows its result in a dialog of its own and waits on its looper
        AppStarted.await(() -> export.getState() == Thread.State.WAITING && exportDialog() != null);
        assertEquals("7,1000\n", new String(Files.readAllBytes(new File(dir, "tour.csv").toPath()), "GBK"));
        exportDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        export.join(5000);
        assertFalse(export.isAlive());
    }
}
