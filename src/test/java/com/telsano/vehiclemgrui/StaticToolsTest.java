package com.telsano.vehiclemgrui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The shared rules the screens rest on: language and region, dates, trouble codes, permissions. */
@RunWith(RobolectricTestRunner.class)
public class StaticToolsTest {

    private static java.util.Date day(int year, int month, int dayOfMonth, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, dayOfMonth, hour, 0);
        return c.getTime();
    }

    @Test
    public void languageAndRegionFollowTheChosenLocale() {
        Context ctx = RuntimeEnvironment.getApplication();
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.TAIWAN);
        try {
        assertEquals("zh-TW", StaticTools.getAppLocaleCode(ctx));
        assertEquals(2, StaticTools.getLanguageType(ctx));
        assertEquals(0, StaticTools.getCurLang(ctx));
        assertEquals(1, StaticTools.getRegionType(ctx));

        StaticTools.setAppLocaleCode(ctx, "zh-CN");
        assertEquals(0, StaticTools.getLanguageType(ctx));
        assertEquals(0, StaticTools.getRegionType(ctx));
        assertEquals("VehicleMgr", StaticTools.resolveObdWorkFolderName(ctx));

        StaticTools.setRegionType(ctx, 1);
        StaticTools.setAppLocaleCode(ctx, "en");
        assertEquals(1, StaticTools.getLanguageType(ctx));
        assertEquals(1, StaticTools.getCurLang(ctx));
        assertEquals("VehicleMgrIntl", StaticTools.resolveObdWorkFolderName(ctx));
        assertEquals(Locale.ENGLISH.getLanguage(), StaticTools.getLocaleType(ctx).getLanguage());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void dateSpansCountCalendarDaysMonthsAndYears() {
        assertEquals(1, StaticTools.compareDateDayCnt(day(2021, Calendar.MARCH, 1, 1), day(2021, Calendar.FEBRUARY, 28, 23)));
        assertEquals(2, StaticTools.compareDateMonthCnt(day(2021, Calendar.JANUARY, 1, 0), day(2020, Calendar.NOVEMBER, 30, 0)));
        assertEquals(1, StaticTools.compareDateYearCnt(day(2021, Calendar.JANUARY, 1, 0), day(2020, Calendar.DECEMBER, 31, 0)));
        assertTrue(StaticTools.isSameData("2021-3-7", "2021-03-07"));
        assertFalse(StaticTools.isSameData("2021-3-7", "not a date"));
        assertTrue(StaticTools.isLatestWeek(day(2021, Calendar.MARCH, 1, 0), day(2021, Calendar.MARCH, 7, 23)));
        assertFalse(StaticTools.isLatestWeek(day(2021, Calendar.MARCH, 1, 0), day(2021, Calendar.MARCH, 8, 1)));
    }

    @Test
    public void troubleCodesAndReadinessTextsAreRead() {
        assertEquals("P0301", DtcCodeUtil.extractCode("Misfire", "code P0301 (cylinder 1)"));
        assertEquals("U0100", DtcCodeUtil.extractCode("U0100 lost communication", "P0420"));
        assertEquals("", DtcCodeUtil.extractCode("No fault", null));
        assertEquals("Oxygen sensor", DtcCodeUtil.extractCodeOrText(" Oxygen sensor ", "ok"));

        assertTrue(ReportStatusTextUtil.isUndoneAndSupported("未完成"));
        assertFalse(ReportStatusTextUtil.isUndoneAndSupported("不支持(未完成)"));
        assertTrue(ReportStatusTextUtil.isNotSupported("Not supported"));
        assertFalse(ReportStatusTextUtil.isUndone("已完成"));
    }

    @Test
    public void selfPermissionAsksAfterTheReasonAndAnswersTheRequest() {
        VMActivityTimePicker activity = Robolectric.buildActivity(VMActivityTimePicker.class).setup().get();
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        StaticTools.MyPermissionCallback callback = new StaticTools.MyPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                granted.addAll(permissions);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                denied.addAll(permissions);
            }
        };
        StaticTools.selfPermission(activity, callback, false, "Location", "Needed for trips",
                Manifest.permission.ACCESS_FINE_LOCATION);
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, granted.size());
        assertTrue(denied.isEmpty());

        StaticTools.selfPermission(activity, callback, false, "Location", "Needed for trips",
                Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(2, granted.size());
    }
}
