package com.telsano.vehiclemgrui.ui_activity.viskin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.ui_activity.vi.ViCore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing a skin for the instruments, and the list of skins that the settings page keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViCore.class)
public class VISkinTest {
    @Rule
    public AppStarted app = new AppStarted();

    @Before
    public void emptyCore() {
        ViCore.reset();
    }

    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theChosenSkinGoesBackByItsPlaceInTheList() {
        ViCore.skin(1, "Classic");
        ViCore.skin(2, "Night");
        VMActivityVISkinSel sel = Robolectric.buildActivity(VMActivityVISkinSel.class).setup().get();
        ListView list = sel.findViewById(R.id.list_unit);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Night", title(list, 1));

        list.performItemClick(null, 1, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
        assertEquals(1, shadowOf(sel).getResultIntent().getIntExtra(VMActivityVISkinSel.ReturnSkinIdxKey, -1));
    }

    @Test
    public void searchingForSkinsNeedsAnAccount() {
        VMActivityVISkinSel sel = Robolectric.buildActivity(VMActivityVISkinSel.class).setup().get();
        sel.findViewById(R.id.btn_search_skin).performClick();
        assertEquals(VMActivityUserLogin.class.getName(), shadowOf(sel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSkinIsRemovedOnConfirmationButTheLastOneStays() throws Exception {
        UserCore.signUp("driver01", "secret123");
        ViCore.skin(1, "Classic");
        ViCore.skin(2, "Night");
        VMActivityVISkinMgr mgr = Robolectric.buildActivity(VMActivityVISkinMgr.class).setup().get();
        ListView list = mgr.findViewById(R.id.list_unit);

        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_list_arrow).performClick();
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Night", title(list, 0));
        assertEquals(1, ViCore.skins.size());

        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_list_arrow).performClick();
        confirm();
        assertEquals(mgr.getString(R.string.VMVISkinUnits_noDelAllSkins), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ViCore.skins.size());
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
