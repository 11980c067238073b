/*
 * Robolectric tests of the warning-action editors: the info screen that needs a prompt text before
 * it starts the conditions screen, the conditions screen that refuses an action without a leaf
 * condition and otherwise returns it, and the condition editor that needs a value and returns the
 * chosen relation and value. Each screen is built from an intent carrying an OLWarnAction or
 * OLWarnLeafCond parcel, and results are read back as parcels through the activity's shadow;
 * toast() comes from WarnApp.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.syrozo.obd_logic_frame.mgr_warn.OLWarnAction;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnLeafCond;
import com.telsano.vehiclemgrui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One action of a warning unit: its prompt text, then the conditions that trigger it. */
@RunWith(RobolectricTestRunner.class)
public class WarnActionEditTest extends WarnApp {

    /**
     * Resolves a string from the test application, so messages are compared with the same
     * resources the screens show.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The action travels as a parcel under "ReqParamAction", the key both the info and conditions
     * screens read.
     */
    private static Intent edit(Class<?> screen, OLWarnAction action) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ReqParamAction", action);
    }

    @Test
    public void actionNeedsItsPromptBeforeItsConditions() {
        VMActivityWarnActionEditInfo info = Robolectric.buildActivity(VMActivityWarnActionEditInfo.class,
                edit(VMActivityWarnActionEditInfo.class, new OLWarnAction())).setup().get();

        // With an empty prompt, Next shows a toast and starts no screen.
        info.findViewById(R.id.btn_next).performClick();
        assertEquals(text(R.string.WarnActionTishiInputError_Null), toast());
        assertNull(shadowOf(info).getNextStartedActivity());

        ((EditText) info.findViewById(R.id.et_WarnContent)).setText("Battery low");
        info.findViewById(R.id.btn_next).performClick();
        // A typed prompt lets Next start the conditions screen, passing the action on under the
        // same key.
        Intent conds = shadowOf(info).getNextStartedActivity();
        assertEquals(VMActivityWarnActionEditConds.class.getName(), conds.getComponent().getClassName());
        OLWarnAction action = conds.getParcelableExtra("ReqParamAction");
        // Both the content and its format hold the typed text.
        assertEquals("Battery low", action.tixingContent);
        assertEquals("Battery low", action.tixingContentFormat);
    }

    @Test
    public void actionWithoutConditionIsRefused() {
        OLWarnAction action = new OLWarnAction();
        action.tixingContent = "Battery low";
        VMActivityWarnActionEditConds conds = Robolectric.buildActivity(VMActivityWarnActionEditConds.class,
                edit(VMActivityWarnActionEditConds.class, action)).setup().get();

        // The action has no leaf condition, so Next shows a toast and the screen stays open.
        conds.findViewById(R.id.btn_next).performClick();

        assertEquals(text(R.string.WarnActionLeafCondNull), toast());
        assertFalse(conds.isFinishing());
    }

    @Test
    public void actionWithConditionIsHandedBack() {
        OLWarnAction action = new OLWarnAction();
        action.tixingContent = "Battery low";
        OLWarnLeafCond voltage = new OLWarnLeafCond();
        voltage.unitId = 1044;
        voltage.rel = 2;
        // A single leaf condition replaces the action's array before the screen opens.
        action.cond.leafConds = new OLWarnLeafCond[]{voltage};
        VMActivityWarnActionEditConds conds = Robolectric.buildActivity(VMActivityWarnActionEditConds.class,
                edit(VMActivityWarnActionEditConds.class, action)).setup().get();

        conds.findViewById(R.id.btn_next).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(conds).getResultCode());
        // The action comes back under "ReturnParamAction" with its one condition intact.
        OLWarnAction back = shadowOf(conds).getResultIntent().getParcelableExtra("ReturnParamAction");
        assertEquals(1, back.cond.leafConds.length);
        assertEquals(1044, back.cond.leafConds[0].unitId);
    }

    @Test
    public void conditionEditorNeedsItsValueAndHandsBackTheChosenRelationAndValue() {
        OLWarnLeafCond voltage = new OLWarnLeafCond();
        voltage.unitId = 1044;
        // Starts with relation 1, so the 2 checked at the end must come from the row click.
        voltage.rel = 1;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityWarnCondEdit.class)
                .putExtra("ReqParamLeafCond", voltage);
        VMActivityWarnCondEdit edit = Robolectric.buildActivity(VMActivityWarnCondEdit.class, open).setup().get();
        ListView rows = edit.findViewById(R.id.menu_list);
        // The value input is in the last row of the menu list; the EditText held here is the one
        // typed into below.
        int last = rows.getAdapter().getCount() - 1;
        EditText value = rows.getAdapter().getView(last, null, rows).findViewById(R.id.et_input);

        // Tapping row 2 chooses relation 2.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        // A cleared value is refused with a toast, and the screen stays open.
        value.setText("");
        edit.findViewById(R.id.btn_ok).performClick();
        assertEquals(text(R.string.VMWarnCondValueNull), toast());
        assertFalse(edit.isFinishing());

        // "35" is accepted and returned as nValue 35, together with relation 2, under
        // ReturnParamLeafCond.
        value.setText("35");
        edit.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        OLWarnLeafCond back = shadowOf(edit).getResultIntent().getParcelableExtra(VMActivityWarnCondEdit.ReturnParamLeafCond);
        assertEquals(2, back.rel);
        assertEquals(35, back.satisfyValue.nValue);
    }

    @Test
    public void promptWithItsValueInBracketsOpensAgain() {
        OLWarnAction action = new OLWarnAction();
        // The content has XX inside the brackets while the format has a value reference there.
        action.tixingContent = "Speed (XX) high";
        action.tixingContentFormat = "Speed (@1052) high";
        VMActivityWarnActionEditInfo info = Robolectric.buildActivity(VMActivityWarnActionEditInfo.class,
                edit(VMActivityWarnActionEditInfo.class, action)).setup().get();

        String prompt = ((EditText) info.findViewById(R.id.et_WarnContent)).getText().toString();
        // Only the 7-character prefix "Speed (" and the 6-character suffix ") high" are checked,
        // so what the screen shows between the brackets is left open by this test.
        assertEquals("Speed (", prompt.substring(0, 7));
        assertEquals(") high", prompt.substring(prompt.length() - 6));
    }
}
