/*
 * Robolectric tests of the meter detail screen, opened with a parcelable OLVIMeter and a graphic
 * type in its intent. open builds the meter. Its mvk decides which rows the screen lists: with mvk
 * 0 the tests expect 17 rows, and with mvk 1 they expect 3. desc reads a row's description from a
 * freshly bound row view. ok presses the right button of the title bar; the screen then either
 * returns the edited meter and graphic type as its result, or refuses with a toast and stays open.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A meter's details, as the unit editor opens them for the selected meter of an enumerated item. */
@RunWith(RobolectricTestRunner.class)
public class VIMeterDetailTest {
    /**
     * The rule starts the app for each test.
     */
    @Rule
    public final AppStarted app = new AppStarted();

    /** A meter of the core's item (13: vehicle speed), as the unit editor hands it over. */
    private static VMActivityVIMeterDetail open(int mvk, int normalMax) {
        // Only these fields are set; the other fields of the meter keep their defaults.
        OLVIMeter meter = new OLVIMeter();
        // Unit id 13 selects the core item the screen describes.
        meter.unitId = 13;
        meter.baseInfo.title = "Gear";
        // mvk decides the set of rows: 0 and 1 give the 17-row and 3-row lists seen in the tests.
        meter.baseInfo.myInitValue.mvk = mvk;
        // maxValue is 5 here, but the number screen still shows 255 as its maximum row.
        meter.baseInfo.maxValue.nValue = 5;
        // normalMax 0 with an unset minimum gives the empty normal range that the last test
        // expects to be refused.
        meter.baseInfo.normalMaxValue.nValue = normalMax;
        // The meter travels as a parcelable extra, and the current graphic type as an int.
        Intent intent = new Intent()
                .putExtra(VMActivityVIMeterDetail.ReqParamMeterInfo, meter)
                .putExtra(VMActivityVIMeterDetail.ReqParamGraphicType, 1);
        // setup() runs the screen up to resumed, so the list is filled.
        return Robolectric.buildActivity(VMActivityVIMeterDetail.class, intent).setup().get();
    }

    /**
     * Passing null as convertView makes the adapter inflate and bind a new row, so the text
     * reflects the current state.
     */
    private static String desc(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_desc)).getText().toString();
    }

    @Test
    public void aNumberMetersDetailListsItsItemsUnitRangeAndMeterTypes() {
        VMActivityVIMeterDetail screen = open(0, 4);
        // The rows live in a ListView with id list_item.
        ListView list = screen.findViewById(R.id.list_item);
        assertEquals(17, list.getAdapter().getCount());
        // The title row shows the core item's name, "Vehicle speed", and not the meter's own title
        // "Gear".
        assertEquals(screen.getString(R.string.VMVIMeterDetail_TitleDescFormat, "Vehicle speed"), desc(list, 0));
        assertEquals(screen.getString(R.string.VMVIMeterDetail_UnitDescFormat, "km/h"), desc(list, 1));
        assertEquals(screen.getString(R.string.VMVIMeterDetail_MinValueFormat, "0"), desc(list, 2));
        // The maximum row shows 255 and not the meter's maxValue of 5.
        assertEquals(screen.getString(R.string.VMVIMeterDetail_MaxValueFormat, "255"), desc(list, 3));
        // Row 11 names the graphic type passed in, type 1.
        assertEquals(screen.getString(R.string.OLIVI_METER_GRAPHIC_TYPE_Cir), desc(list, 11));

        // Clicking row 11 opens the menu of graphic types.
        list.performItemClick(null, 11, 11);
        String[] types = shadowOf(screen).getNextStartedActivityForResult().intent.getStringArrayExtra("mMenuItems");
        // For this meter the menu offers six types.
        assertEquals(6, types.length);
        assertEquals(screen.getString(R.string.OLIVI_METER_GRAPHIC_TYPE_Text_Instant_Value_Text), types[5]);
    }

    private static void ok(Activity screen) {
        // The confirm button sits inside the title bar layout, so the lookup goes through
        // ctv_navibar.
        screen.findViewById(R.id.ctv_navibar).findViewById(R.id.cib_rightBtn).performClick();
    }

    @Test
    public void newTitleAndGraphicTypeGoBackToTheEditor() {
        // With mvk 1 the list shrinks to three rows; row 0 is the title input and row 1 is the
        // graphic type.
        VMActivityVIMeterDetail screen = open(1, 4);
        ListView list = screen.findViewById(R.id.list_item);
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.et_input)).setText("Gear now");

        // Row 1 opens the menu of graphic types through VMActivityMenu.
        list.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult menu = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VMActivityMenu.class.getName(), menu.intent.getComponent().getClassName());
        String[] types = menu.intent.getStringArrayExtra("mMenuItems");
        assertEquals(screen.getString(R.string.OLIVI_METER_GRAPHIC_TYPE_Text), types[4]);
        // Answers the menu with entry 4.
        shadowOf(screen).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra("ReturnIdxKey", 4));
        // The row now shows the label of the chosen entry.
        assertEquals(types[4], ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_desc)).getText().toString());

        ok(screen);
        // Confirming finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent back = shadowOf(screen).getResultIntent();
        // The returned meter carries the title typed into row 0.
        assertEquals("Gear now", ((OLVIMeter) back.getParcelableExtra(VMActivityVIMeterDetail.RetParamMeterInfo)).baseInfo.title);
        // Menu entry 4 comes back as graphic type 5, one more than its index.
        assertEquals(5, back.getIntExtra(VMActivityVIMeterDetail.RetParamGraphicType, 0));
    }

    @Test
    public void anEmptyNormalRangeIsRefused() {
        // normalMax 0 makes the normal range empty; confirming shows the compare error and leaves
        // the screen open.
        VMActivityVIMeterDetail screen = open(1, 0);
        ok(screen);
        assertEquals(screen.getString(R.string.VMVINormalMinMaxValueTextField_CompareError), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
