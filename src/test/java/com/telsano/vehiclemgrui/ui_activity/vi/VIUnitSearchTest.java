package com.telsano.vehiclemgrui.ui_activity.vi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syrozo.obd_logic_frame.StaticUtil;
import com.telsano.model.MyUnitModel;
import com.telsano.service.DashboardUnitsService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The search of the instrument units that owners share. */
@RunWith(RobolectricTestRunner.class)
public class VIUnitSearchTest {
    @Rule
    public final AppStarted app = new AppStarted();

    private static MyUnitModel unit(String title, int status) {
        MyUnitModel unit = new MyUnitModel();
        unit.setUnitID(UUID.randomUUID().toString());
        unit.setTitle(title);
        unit.setStatus(status);
        unit.setVersionNo(1);
        unit.setParentVersionNo(0);
        unit.setData(new byte[]{1});
        return unit;
    }

    @Test
    public void anotherOwnersSharedUnitIsFound() throws Exception {
        AppStarted.signUp("maker");
        assertTrue(DashboardUnitsService.updateMyUnits(Arrays.asList(unit("Race board", StaticUtil.OLI_UNIT_ATTR_SelfCreated_Shared),
                unit("Own board", StaticUtil.OLI_UNIT_ATTR_SelfCreated_UnShared))).isSuccessful());
        AppStarted.signUp("driver");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivitySearchUnits.class)
                .putExtra(VMActivitySearchUnits.ReqParamKindKey, VMActivitySearchUnits.VMUnitSearchKind_VIUnit);
        VMActivitySearchUnits search = Robolectric.buildActivity(VMActivitySearchUnits.class, intent).setup().get();
        // the searching page lists what the core found: the shared unit, not the other
        ViewPager pager = search.findViewById(R.id.vp_container);
        List<String> found = new ArrayList<>();
        AppStarted.await(() -> {
            found.clear();
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView list = pager.getChildAt(i).findViewById(R.id.list_unit);
                ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
                for (int row = 0; row < rows.getCount(); row++)
                    if (rows.getItemViewType(row) == 0)
                        found.add(((TextView) rows.getView(row, null, list).findViewById(R.id.tv_title)).getText().toString());
            }
            return !found.isEmpty();
        });
        assertEquals(Arrays.asList("Race board"), found);
    }
}
