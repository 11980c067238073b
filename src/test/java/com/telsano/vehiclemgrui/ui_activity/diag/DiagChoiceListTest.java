/*
 * Exercises the chat form's choice adapter directly, with no activity behind it. It sets three
 * options, checks that setItems moves the checked ones first, then taps rows on views built
 * against a bare FrameLayout parent. Tapping a row flips its checked flag. The option prefixed
 * "$open-ended$" keeps the text typed into its field, which getSelectedItems returns as getOther.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.adapter.SearchPopupWindowsAdapter;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.model.Search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The AI chat form's choice list: rows toggle, checked ones lead, the open-ended one takes the typed text. */
@RunWith(RobolectricTestRunner.class)
public class DiagChoiceListTest {

    @Test
    public void tappedRowsAreChosenAndTheOpenEndedOneKeepsItsText() {
        SearchPopupWindowsAdapter adapter = new SearchPopupWindowsAdapter(RuntimeEnvironment.getApplication(), false);
        List<Search> options = new ArrayList<>(Arrays.asList(new Search("Noise", false), new Search("Smoke", true),
                new Search("$open-ended$Other", false)));
        adapter.setItems(options);
        // checked options come first
        assertEquals("Smoke", ((Search) adapter.getItem(0)).getKeyWord());
        // Smoke was the only checked option, so it moves from index 1 to 0 and Noise drops to 1.
        // The open-ended option stays at 2.
        assertEquals("Noise", ((Search) adapter.getItem(1)).getKeyWord());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View smoke = adapter.getView(0, null, parent);
        View other = adapter.getView(2, null, parent);
        // Tapping the checked Smoke row unchecks it, and tapping the Other row checks it.
        smoke.findViewById(R.id.relativeLayout_search).performClick();
        other.findViewById(R.id.relativeLayout_search).performClick();
        ((EditText) other.findViewById(R.id.editText)).setText("Rattle at 2000 rpm");

        // The indices follow the order after sorting: 0 is Smoke, now unchecked; 1 is Noise, never
        // tapped; 2 is Other, checked and holding the typed text.
        List<Search> chosen = adapter.getSelectedItems();
        assertFalse(chosen.get(0).isChecked());
        assertFalse(chosen.get(1).isChecked());
        assertTrue(chosen.get(2).isChecked());
        assertEquals("Rattle at 2000 rpm", chosen.get(2).getOther());
    }
}
