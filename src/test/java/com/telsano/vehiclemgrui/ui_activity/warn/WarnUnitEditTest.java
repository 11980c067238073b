/*
 * Two Robolectric tests walk through the two screens that build a new warning unit. The info
 * screen takes a name, a prompt time and a check time. It refuses to go on while the check time is
 * empty, and otherwise starts the actions screen with the unit in the "ReqParamIdxInfo" and
 * "ReqParamDashBoard" extras. The second test starts the actions screen with those same two
 * extras. That screen refuses to finish without an action, takes one back from the action editor,
 * and returns the dashboard in "ReturnParamDashBoard".
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.syrozo.obd_logic_frame.mgr_warn.OLWarnAction;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnDashBoard;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;
import com.telsano.vehiclemgrui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A new warning unit: its name and times, then its actions, handed back to the unit list. */
@RunWith(RobolectricTestRunner.class)
public class WarnUnitEditTest extends WarnApp {

    /**
     * Resolves a string resource through the application, so the expected message comes from the
     * same resources the activity uses.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void newUnitNeedsItsCheckTimeBeforeItsActions() {
        VMActivityWarnUnitEditInfo info = Robolectric.buildActivity(VMActivityWarnUnitEditInfo.class).setup().get();
        ((EditText) info.findViewById(R.id.et_WarnName)).setText("Hot engine");
        ((EditText) info.findViewById(R.id.et_PointOutTime)).setText("30");
        // The check-time field already holds "60" before anything is typed into it.
        assertEquals("60", ((EditText) info.findViewById(R.id.et_DiagTime)).getText().toString());

        // After this click, the next press reports the empty-check-time error, so the click leaves
        // the field without a value.
        info.findViewById(R.id.imv_DiagTime).performClick();
        info.findViewById(R.id.btn_next).performClick();
        assertEquals(text(R.string.WarnCheckSecondError_Null), toast());
        // The error blocks navigation: no activity is started.
        assertNull(shadowOf(info).getNextStartedActivity());

        ((EditText) info.findViewById(R.id.et_DiagTime)).setText("10");
        // With "10" typed, the same press now opens the actions screen.
        info.findViewById(R.id.btn_next).performClick();
        Intent actions = shadowOf(info).getNextStartedActivity();
        assertEquals(VMActivityWarnUnitEditActions.class.getName(), actions.getComponent().getClassName());
        // These two extra keys are the contract with the actions screen; the second test starts it
        // with them.
        OLWarnUnitIdxInfo idxInfo = actions.getParcelableExtra("ReqParamIdxInfo");
        OLWarnDashBoard dashBoard = actions.getParcelableExtra("ReqParamDashBoard");
        assertEquals("Hot engine", idxInfo.title);
        // The check time lands in checkSecond and the prompt time in warnSecondSpan, as integers:
        // "10" gives 10 and "30" gives 30.
        assertEquals(10, dashBoard.checkSecond);
        assertEquals(30, dashBoard.warnSecondSpan);
    }

    @Test
    public void unitNeedsAnActionAndReturnsTheOneAdded() {
        // An empty index info and an empty dashboard stand for a unit that has no actions yet.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VMActivityWarnUnitEditActions.class)
                .putExtra("ReqParamIdxInfo", new OLWarnUnitIdxInfo())
                .putExtra("ReqParamDashBoard", new OLWarnDashBoard());
        VMActivityWarnUnitEditActions screen = Robolectric.buildActivity(VMActivityWarnUnitEditActions.class, start).setup().get();

        // With no action, the next press only shows the WarnActionNull toast.
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals(text(R.string.WarnActionNull), toast());

        ListView list = screen.findViewById(R.id.list_item);
        // Row 0 is built straight from the adapter, and its ib_proc0 button opens the action
        // editor for a result.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ib_proc0).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VMActivityWarnActionEditInfo.class.getName(), editor.intent.getComponent().getClassName());

        OLWarnAction action = new OLWarnAction();
        action.tixingContent = "Coolant too hot";
        action.tixingContentFormat = "Coolant too hot";
        // The editor's answer is fed back with RESULT_OK under "ReturnParamAction", as the screen
        // expects.
        shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("ReturnParamAction", action));
        // One action gives two rows: the action's row plus the row that opened the editor.
        assertEquals(2, list.getAdapter().getCount());

        screen.findViewById(R.id.btn_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        OLWarnDashBoard unit = shadowOf(screen).getResultIntent().getParcelableExtra("ReturnParamDashBoard");
        // The returned dashboard holds exactly the one action added, with its prompt text.
        assertEquals(1, unit.actions.length);
        assertEquals("Coolant too hot", unit.actions[0].tixingContent);
    }
}
