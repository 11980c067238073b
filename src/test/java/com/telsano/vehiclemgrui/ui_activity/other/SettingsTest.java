/*
 * Robolectric tests for the settings list and the screens its rows open. Each test acts on a
 * screen through clicks, touches, seek bar progress or list item clicks, then checks one of two
 * outcomes: the screen started next, a toast or dialog, or that a second instance built afterwards
 * reads the saved choice back. Within a test, a choice made on one activity is expected to reach
 * later activities and the stores VehicleMgrSetting, StaticTools and OLMgrCtrl. Rows are addressed
 * through VMActivityOtherSetting's ListItemIdx values; openedFromSettingsRow reads such a value
 * only after the list has opened.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrSetting;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.view.TextRatingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.IntSupplier;

/** The settings list and the setting screens it opens: font size, units, language, the forced OBD protocol, network use, the log, camera flash and tour merging. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit runs this rule around each test; the stores read below, such as OLMgrCtrl.GetCtrl(),
     * are used with no further setup.
     */
    @Rule
    public final AppStarted started = new AppStarted();


    /**
     * Each ListItemIdx constant is the position of its row, and a tap on that row starts the
     * matching screen.
     */
    @Test
    public void settingsListOpensTheScreenOfTheRowTapped() {
        VMActivityOtherSetting settings = Robolectric.buildActivity(VMActivityOtherSetting.class).setup().get();
        ListView list = settings.findViewById(R.id.list_setting);
        // populateItems lays out the rows so performItemClick has views to click.
        shadowOf(list).populateItems();

        shadowOf(list).performItemClick(VMActivityOtherSetting.ListItemIdxFontSize);
        assertEquals(ActivityOtherFontSize.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(VMActivityOtherSetting.ListItemIdxSetUnit);
        assertEquals(VMActivityOtherSettingUnit.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(VMActivityOtherSetting.ListItemIdxObdProtocol);
        assertEquals(VMActivityOtherOBDProtocol.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fontSizeChosenScalesTheNextScreenAndAsksForARestart() {
        ActivityOtherFontSize font = Robolectric.buildActivity(ActivityOtherFontSize.class).setup().get();
        // A fresh font screen starts at a scale of 1.0.
        assertEquals(1.0f, font.getFontScale(), 0.001f);
        TextRatingBar bar = font.findViewById(R.id.fontSize);
        // the third of the bar's steps
        float x = bar.getWidth() * 0.5f;
        // Down and up share one time and one point, so the bar gets a tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));

        VMActivityOtherSettingUnit next = Robolectric.buildActivity(VMActivityOtherSettingUnit.class).setup().get();
        // A screen built after the tap already uses scale 1.3, so the choice is stored and not
        // only shown.
        assertEquals(1.3f, next.getFontScale(), 0.001f);

        // After a change, the back button shows a dialog instead of finishing the screen.
        font.findViewById(R.id.cib_leftBtn).performClick();
        assertFalse(font.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unitSystemChosenRelabelsTheUnitsAndIsKeptForTheNextVisit() {
        VMActivityOtherSettingUnit units = Robolectric.buildActivity(VMActivityOtherSettingUnit.class).setup().get();
        // Before any choice the mileage unit is metric.
        assertEquals(units.getString(R.string.unit_cn_km_s), text(units, R.id.mileage_unit));

        ListView list = units.findViewById(R.id.list_item);
        shadowOf(list).populateItems();
        // rows: temperature header, two temperatures, unit header, metric, British, US
        shadowOf(list).performItemClick(5);
        // Row 5 is the British system, which relabels mileage as miles and fuel use as miles per
        // gallon.
        assertEquals(units.getString(R.string.unit_uk_mile_s), text(units, R.id.mileage_unit));
        assertEquals(units.getString(R.string.unit_uk_mile_gal_s), text(units, R.id.oilWear_unit));

        VMActivityOtherSettingUnit again = Robolectric.buildActivity(VMActivityOtherSettingUnit.class).setup().get();
        // A new instance shows British speed units, so the choice was stored.
        assertEquals(units.getString(R.string.unit_uk_mile_h_s), text(again, R.id.travelSpeed_unit));
        ListView list2 = again.findViewById(R.id.list_item);
        shadowOf(list2).populateItems();
        // Only the chosen row carries the visible mark; metric's row 4 is hidden.
        assertEquals(View.VISIBLE, list2.getChildAt(5).findViewById(R.id.iv_list_arrow).getVisibility());
        assertEquals(View.INVISIBLE, list2.getChildAt(4).findViewById(R.id.iv_list_arrow).getVisibility());
    }

    @Test
    public void obdProtocolChosenIsSavedOnlyWhenConfirmedAndShownAgain() {
        VMActivityOtherOBDProtocol obd = Robolectric.buildActivity(VMActivityOtherOBDProtocol.class).setup().get();
        View protocols = obd.findViewById(R.id.ly_protocol);
        // The protocol list stays hidden while the force switch is off.
        assertEquals(View.GONE, protocols.getVisibility());

        // Sliding the switch on shows the list of protocols.
        AppStarted.slideOn(obd.findViewById(R.id.switch_id));
        assertEquals(View.VISIBLE, protocols.getVisibility());
        obd.findViewById(R.id.ll_item_ISO_15765_4_CAN_11_BIT_ID_500KBAUD).performClick();
        // Tapping a protocol row shows its selection mark.
        assertEquals(View.VISIBLE, obd.findViewById(R.id.tv_seled_ISO_15765_4_CAN_11_BIT_ID_500KBAUD).getVisibility());

        // The save button only opens a dialog; the choice is kept and the screen finishes once its
        // confirm button is pressed.
        obd.findViewById(R.id.cib_rightBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(obd.isFinishing());

        VMActivityOtherOBDProtocol again = Robolectric.buildActivity(VMActivityOtherOBDProtocol.class).setup().get();
        // A new instance reads the stored state back: switch on, list shown, the chosen protocol
        // marked and another one unmarked.
        assertTrue(((ControlSlidButton) again.findViewById(R.id.switch_id)).isOn());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ly_protocol).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_seled_ISO_15765_4_CAN_11_BIT_ID_500KBAUD).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tv_SAE_J1850_PWM).getVisibility());
    }

    @Test
    public void languagePickedIsKeptAndCheckedNextTime() {
        VMActivityOtherSettinglanguage lang = Robolectric.buildActivity(VMActivityOtherSettinglanguage.class).setup().get();
        ListView list = lang.findViewById(R.id.list_item);
        shadowOf(list).populateItems();
        // rows: region header, China, abroad, language header, then one row a language
        String[] codes = StaticTools.getSupportedLocaleCodes();
        // The first code is picked unless it is already in use, then the second; so the tap always
        // changes the language and raises the settingChange toast. For example, if the app uses
        // codes[0], pick is 1 and row 5 is tapped.
        int pick = codes[0].equals(StaticTools.getAppLocaleCode(lang)) ? 1 : 0;
        // Language rows start at index 4, after the three region rows and the language header.
        shadowOf(list).performItemClick(4 + pick);
        assertEquals(codes[pick], StaticTools.getAppLocaleCode(lang));
        assertEquals(lang.getString(R.string.settingChange), ShadowToast.getTextOfLatestToast());

        VMActivityOtherSettinglanguage again = Robolectric.buildActivity(VMActivityOtherSettinglanguage.class).setup().get();
        ListView list2 = again.findViewById(R.id.list_item);
        shadowOf(list2).populateItems();
        assertEquals(View.VISIBLE, list2.getChildAt(4 + pick).findViewById(R.id.iv_list_arrow).getVisibility());
        // 5 - pick is the other of rows 4 and 5: pick 0 checks row 5, pick 1 checks row 4.
        assertEquals(View.INVISIBLE, list2.getChildAt(5 - pick).findViewById(R.id.iv_list_arrow).getVisibility());
    }

    @Test
    public void fiveTapsOnTheVersionOpenTheDeveloperRowsOfTheSettings() {
        VMActivityOtherSetting settings = Robolectric.buildActivity(VMActivityOtherSetting.class).setup().get();
        // Row count before developer mode, for comparison after it is opened.
        int rows = ((ListView) settings.findViewById(R.id.list_setting)).getAdapter().getCount();

        VMActivityOtherHelpAbout about = Robolectric.buildActivity(VMActivityOtherHelpAbout.class).setup().get();
        // Five taps on the version button open developer mode, and a toast confirms it.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.btn_dev).performClick();
        }
        assertEquals("Opened Dev Mode", ShadowToast.getTextOfLatestToast());

        settings = Robolectric.buildActivity(VMActivityOtherSetting.class).setup().get();
        ListView list = settings.findViewById(R.id.list_setting);
        // A settings list built afterwards has more rows than before.
        assertTrue(list.getAdapter().getCount() > rows);
        shadowOf(list).populateItems();
        // The row at ListItemIdxCount + 1 opens the network state screen.
        shadowOf(list).performItemClick(VMActivityOtherSetting.ListItemIdxCount + 1);
        assertEquals(VMActivityOtherNetState.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Developer mode is opened while this settings list already exists; its adapter must still
     * return the developer rows without being rebuilt.
     */
    @Test
    public void developerRowsOpenedWhileTheSettingsAreOpenAreDrawn() {
        VMActivityOtherSetting settings = Robolectric.buildActivity(VMActivityOtherSetting.class).setup().get();
        VMActivityOtherHelpAbout about = Robolectric.buildActivity(VMActivityOtherHelpAbout.class).setup().get();
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.btn_dev).performClick();
        }
        assertEquals("Opened Dev Mode", ShadowToast.getTextOfLatestToast());

        ListView list = settings.findViewById(R.id.list_setting);
        // getView is asked for the row directly, with no layout pass, so the adapter itself must
        // know of the new rows.
        View detector = list.getAdapter().getView(VMActivityOtherSetting.ListItemIdxCount + 2, null, list);
        assertEquals(settings.getString(R.string.VMOtherSetting_Dev_DetectorShowInMap),
                ((TextView) detector.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void networkUseIsListedForFiveSpansFromThisMonthThenPerFunction() {
        VMActivityOtherNetState net = Robolectric.buildActivity(VMActivityOtherNetState.class).setup().get();
        ListView list = net.findViewById(R.id.list_view);
        // Five span rows, the first being this month, then 64 rows of use per function.
        assertEquals(5 + 64, list.getAdapter().getCount());
        View month = list.getAdapter().getView(0, null, list);
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date()),
                ((TextView) month.findViewById(R.id.tv_title)).getText().toString());
        // Span rows show the month as "yyyy-MM" and a description that begins with the bytes sent.
        assertTrue(((TextView) month.findViewById(R.id.tv_desc)).getText().toString().startsWith("Send:"));
        View func = list.getAdapter().getView(5, null, list);
        // Row 5 is the first function row, titled WebFuncName0.
        assertEquals(net.getString(R.string.WebFuncName0), ((TextView) func.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void logIsNotSentWithoutADescriptionOfTheFault() {
        // Send with no fault description is refused with the ErrorDescription toast.
        VMActivityOtherLog log = Robolectric.buildActivity(VMActivityOtherLog.class).setup().get();
        log.findViewById(R.id.btn_send).performClick();
        assertEquals(log.getString(R.string.ErrorDescription), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraFlashRowTappedIsStoredAndTheOnlyOneMarked() {
        VMActivityOtherSettingCameraFlash flash = Robolectric.buildActivity(VMActivityOtherSettingCameraFlash.class).setup().get();
        ListView list = flash.findViewById(R.id.list_setting);
        shadowOf(list).populateItems();
        // The row index is the stored mode: tapping row 2 stores mode 2.
        shadowOf(list).performItemClick(2);
        assertEquals(2, VehicleMgrSetting.instance().getCameraFlashMode());
        // Laying out the rows again redraws the marks: row 0 loses its mark and row 2 gains it.
        shadowOf(list).populateItems();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.tv_seled).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tv_seled).getVisibility());
        // Row 2 is the flash-off choice.
        assertEquals(flash.getString(R.string.CameraFlashClose),
                ((TextView) list.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void tourMergeIntervalIsShownInMinutesAndSavedOnReturn() {
        ActivityOtherMergeTour merge = Robolectric.buildActivity(ActivityOtherMergeTour.class).setup().get();
        ((SeekBar) merge.findViewById(R.id.seekbar)).setProgress(25);
        assertEquals("25" + merge.getString(R.string.unit_minute), text(merge, R.id.Timeinterval));
        // The interval is saved when the back button is pressed.
        merge.findViewById(R.id.cib_leftBtn).performClick();
        assertEquals(25, StaticTools.SettingGetMergeTourByIntervalTime(merge));
    }

    @Test
    public void speechStreamPickedFromTheSettingsListIsSavedAndMarkedNextTime() {
        // The row's position is read only after the list has opened, and the screen is built from
        // the intent that row sent.
        Intent open = openedFromSettingsRow(() -> VMActivityOtherSetting.ListItemIdxTTSAudioStreamType);
        assertEquals(ActivityOtherAudioStreamType.class.getName(), open.getComponent().getClassName());
        ActivityOtherAudioStreamType stream = Robolectric.buildActivity(ActivityOtherAudioStreamType.class, open).setup().get();
        stream.findViewById(R.id.speech_voice_call).performClick();

        // A second instance built from the same intent reads the stored choice back.
        ActivityOtherAudioStreamType again = Robolectric.buildActivity(ActivityOtherAudioStreamType.class, open).setup().get();
        // The chosen stream's label is drawn white, and the other two are not.
        int selected = again.getResources().getColor(R.color.white);
        assertEquals(selected, ((TextView) again.findViewById(R.id.speech_voice_call)).getCurrentTextColor());
        assertNotEquals(selected, ((TextView) again.findViewById(R.id.speech_music)).getCurrentTextColor());
        assertNotEquals(selected, ((TextView) again.findViewById(R.id.speech_notification)).getCurrentTextColor());
    }

    @Test
    public void speechVolumeSetFromTheSettingsListIsSavedAndShownNextTime() {
        Intent open = openedFromSettingsRow(() -> VMActivityOtherSetting.ListItemIdxTTSVolume);
        assertEquals(ActivityOtherTTSVolume.class.getName(), open.getComponent().getClassName());
        ActivityOtherTTSVolume volume = Robolectric.buildActivity(ActivityOtherTTSVolume.class, open).setup().get();
        ((SeekBar) volume.findViewById(R.id.seekbar)).setProgress(4);
        // Volume progress is shown as a bare number, with no unit.
        assertEquals("4", text(volume, R.id.Timeinterval));
        volume.findViewById(R.id.cib_leftBtn).performClick();
        // The back button saves the volume and closes the screen.
        assertTrue(volume.isFinishing());

        ActivityOtherTTSVolume again = Robolectric.buildActivity(ActivityOtherTTSVolume.class, open).setup().get();
        // A second instance restores both the seek bar and its label.
        assertEquals(4, ((SeekBar) again.findViewById(R.id.seekbar)).getProgress());
        assertEquals("4", text(again, R.id.Timeinterval));
    }

    @Test
    public void tourReminderRowShowsTheTourReminderSettingNotTheYearlyOne() {
        // Turning only the tour reminder off shows whether each row reads its own setting.
        OLMgrCtrl.GetCtrl().settingSetTourDiagOpen(false);
        VMActivityOtherSetting settings = Robolectric.buildActivity(VMActivityOtherSetting.class).setup().get();
        ListView list = settings.findViewById(R.id.list_setting);
        View year = list.getAdapter().getView(VMActivityOtherSetting.ListItemIdxMassageYearDialog, null, list);
        View tour = list.getAdapter().getView(VMActivityOtherSetting.ListItemIdxMassageTourDialog, null, list);
        // The yearly row stays on while the tour row is off, so the two switches are bound to
        // different settings.
        assertTrue(((ControlSlidButton) year.findViewById(R.id.switch_id)).isOn());
        assertFalse(((ControlSlidButton) tour.findViewById(R.id.switch_id)).isOn());
    }

    /** The intent that a tap on the settings list's row sends (the list places its rows as it opens). */
    private static Intent openedFromSettingsRow(IntSupplier row) {
        VMActivityOtherSetting settings = Robolectric.buildActivity(VMActivityOtherSetting.class).setup().get();
        ListView list = settings.findViewById(R.id.list_setting);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row.getAsInt());
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Reads any TextView's current text as a String for assertEquals.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
