package com.telsano.vehiclemgrui.ui_activity.warn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The list of warning units and the menu that adds to it. */
@RunWith(RobolectricTestRunner.class)
public class WarnUnitsTest extends WarnApp {

    @Test
    public void addingUnitsWithoutAccountOpensTheLogin() {
        VMActivityWarnUnits units = Robolectric.buildActivity(VMActivityWarnUnits.class).setup().get();

        units.findViewById(R.id.include_mgr).findViewById(R.id.ib_proc0).performClick();

        assertEquals("com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin",
                shadowOf(units).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuAnswersTheIndexOfTheChosenWay() {
        VMActivityWarnMenu menu = Robolectric.buildActivity(VMActivityWarnMenu.class).setup().get();
        menu.findViewById(R.id.AddUnitFromMyUnits_ry).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        assertEquals(2, shadowOf(menu).getResultIntent().getIntExtra(VMActivityWarnMenu.ReturnIdxKey, -1));

        menu = Robolectric.buildActivity(VMActivityWarnMenu.class).setup().get();
        menu.findViewById(R.id.AddUnit_ry).performClick();
        assertEquals(1, shadowOf(menu).getResultIntent().getIntExtra(VMActivityWarnMenu.ReturnIdxKey, -1));
    }

    @Test
    @Config(qualifiers = "land")
    public void unitWithoutTitleShowsItsPlaceholderBesideTheList() {
        VMActivityWarnUnitInfo info = Robolectric.buildActivity(VMActivityWarnUnitInfo.class).setup().get();

        assertEquals(info.getString(R.string.VMWarnNoTitleUnit),
                ((TextView) info.findViewById(R.id.tv_report_title)).getText().toString());
        assertEquals(1, ((ListView) info.findViewById(R.id.list_item)).getAdapter().getCount());
    }
}
