/*
 * Builds the keyword screen from an intent that carries a string array under
 * VMActivityDiagReportMode.REPORTKEYWORD. It then checks that fl_search_records holds one TextView
 * child per keyword, in array order and with each string whole. Tapping a child must start
 * VMActivityDiagSearchQA with that child's text under SearchKey. The shadow only records the
 * intent, so nothing is launched.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The report's keywords: one tag each, and a tapped tag searches the community Q&A for it. */
@RunWith(RobolectricTestRunner.class)
public class DiagKeywordTest {

    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void keywordsOfTheReportBecomeTagsThatSearchTheQuestions() {
        // One keyword contains a space, so the expected single "Oxygen sensor" tag shows that
        // keywords are not split on spaces.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagKeyword.class)
                .putExtra(VMActivityDiagReportMode.REPORTKEYWORD, new String[]{"P0101", "Oxygen sensor"});
        VMActivityDiagKeyword screen = Robolectric.buildActivity(VMActivityDiagKeyword.class, intent).setup().get();

        ViewGroup tags = screen.findViewById(R.id.fl_search_records);
        assertEquals(2, tags.getChildCount());
        assertEquals("P0101", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("Oxygen sensor", ((TextView) tags.getChildAt(1)).getText().toString());

        // The second tag is tapped rather than the first, so the search key must follow the tapped
        // tag and not always the first keyword.
        tags.getChildAt(1).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityDiagSearchQA.class.getName(), search.getComponent().getClassName());
        assertEquals("Oxygen sensor", search.getStringExtra(VMActivityDiagSearchQA.SearchKey));
    }
}
