package com.telsano.vehiclemgrui.ui_activity.other;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.telsano.vehiclemgrui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching the shared units: skins in three pages, the other kinds with the user's own shares as a fourth; a unit's page. */
@RunWith(RobolectricTestRunner.class)
public class UnitSearchTest {
    @Rule
    public final AppStarted started = new AppStarted();


    @Test
    public void skinsComeInThreePagesAndUnitsAddTheUsersOwnShares() {
        VMActivitySearchUnits skins = open(VMActivitySearchUnits.VMUnitSearchKind_VISkin);
        assertEquals(3, ((ViewPager) skins.findViewById(R.id.vp_container)).getAdapter().getCount());

        VMActivitySearchUnits units = open(VMActivitySearchUnits.VMUnitSearchKind_DiagUnit);
        ViewPager pager = units.findViewById(R.id.vp_container);
        assertEquals(4, pager.getAdapter().getCount());
        TextView mine = units.findViewById(R.id.tv_item3);
        assertEquals(units.getString(R.string.VMOtherUnitSearchMyShareUnit), mine.getText().toString());

        // tapping a segment turns the pager to its page
        long now = SystemClock.uptimeMillis();
        mine.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void aSkinPickedFromTheSearchShowsItsTitlePublisherAndVersion() {
        OLVISkinIdxInfo skin = new OLVISkinIdxInfo();
        skin.uuid = new OLUuid();
        skin.parentUuid = new OLUuid();
        skin.title = "Night";
        skin.ownerName = "telsano";
        skin.version = 3;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivitySearchUnitDetail.class)
                .putExtra(VMActivitySearchUnitDetail.ReqParamUnit, skin);
        VMActivitySearchUnitDetail detail = Robolectric.buildActivity(VMActivitySearchUnitDetail.class, intent).setup().get();
        assertEquals("Night", text(detail, R.id.tv_title));
        assertEquals(detail.getString(R.string.Official), text(detail, R.id.tv_Publisher));
        assertEquals("3", text(detail, R.id.tv_cur_version));
        assertEquals(detail.getString(R.string.VMUnitSearchUnitNoVehicleTitle), text(detail, R.id.tv_vehicletype));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static VMActivitySearchUnits open(int kind) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivitySearchUnits.class)
                .putExtra(VMActivitySearchUnits.ReqParamKindKey, kind);
        return Robolectric.buildActivity(VMActivitySearchUnits.class, intent).setup().get();
    }
}
