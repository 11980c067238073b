package com.telsano.vehiclemgrui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.DatePicker;

import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker2;
import com.telsano.vehiclemgrui.ui_activity.bleassist.VMActivityBleAssistHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** The application as the manifest starts it, and the screens it keeps track of. */
@RunWith(RobolectricTestRunner.class)
public class VehicleMgrAppTest {

    @Test
    public void applicationTracksTheScreensThatOpenAndClose() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VehicleMgrApp);
        VehicleMgrApp app = VehicleMgrApp.mApp;
        assertSame(RuntimeEnvironment.getApplication(), app);

        ActivityController<VMActivityBleAssistHelp> help = Robolectric.buildActivity(VMActivityBleAssistHelp.class).setup();
        assertSame(help.get(), app.getActivityMgr());
        assertSame(help.get(), VehicleMgrApp.getTopActivity());
        assertTrue(app.isAppOnForeground());

        help.pause().stop().destroy();
        assertNull(VehicleMgrApp.getTopActivity());
        assertFalse(app.isAppOnForeground());
    }

    @Test
    public void keepOneActivityClosesAllButTheMainScreen() {
        ActivityController<VMActivityBleAssistHelp> main = Robolectric.buildActivity(VMActivityBleAssistHelp.class).setup();
        ActivityController<VMActivityTimePicker> picker = Robolectric.buildActivity(VMActivityTimePicker.class).setup();
        assertSame(picker.get(), VehicleMgrApp.getTopActivity());

        VehicleMgrApp.mApp.keepOneActivity();

        assertTrue(picker.get().isFinishing());
        assertFalse(main.get().isFinishing());
        assertSame(main.get(), VehicleMgrApp.getTopActivity());
    }

    @Test
    public void datePickerAnswersThePickedDayKeepingTheTimeOfDay() {
        Calendar given = Calendar.getInstance();
        given.set(2021, Calendar.MARCH, 7, 14, 30, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityTimePicker2.class)
                .putExtra("DateTime", given.getTimeInMillis());
        VMActivityTimePicker2 picker = Robolectric.buildActivity(VMActivityTimePicker2.class, intent).setup().get();

        ((DatePicker) picker.findViewById(R.id.core_date_picker)).updateDate(2022, Calendar.JUNE, 1);
        ((Button) picker.findViewById(R.id.core_btn_ok)).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(shadowOf(picker).getResultIntent().getLongExtra("picked_time", 0));
        assertEquals(2022, picked.get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, picked.get(Calendar.MONTH));
        assertEquals(1, picked.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, picked.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, picked.get(Calendar.MINUTE));
        assertTrue(picker.isFinishing());
    }
}
