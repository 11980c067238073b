/*
 * Drives the car-service guide screens against the backend. A setup method posts two interactive
 * questions as guides. The tests then search from the service page, open the knowledge base list,
 * and open a guide detail by an id with nothing behind it. A searched row clicked by the freshly
 * signed-up owner shows the members' offer dialog and starts nothing. A knowledge base row starts
 * the detail screen directly. Lists fill asynchronously, so each test waits for the adapter count
 * before laying rows out and clicking them.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsano.model.SocialQuestionQueryItemModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The car service guides and the knowledge base as the community page opens them: a listed guide opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class DiagCarServiceTest {

    @Rule
    public AppStarted app = new AppStarted();

    /** Two guides on the backend, written by an editor; a guide's text stands under its title. */
    @Before
    public void guides() throws Exception {
        UserCore.signUp("mechanic", "secret123");
        // The community test's helper posts as whoever is signed in, so the signup above has to
        // come before these two posts.
        DiagCommunityTest.ask(SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_INTERACTIVE, "Replacing worn brake pads", " ");
        DiagCommunityTest.ask(SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_INTERACTIVE, "Lean mixture on bank one", " ");
    }

    @Test
    public void aSearchedGuideOfAFreeOwnerWaitsForTheMembersOffer() throws Exception {
        VMActivityDiagCarService service = Robolectric.buildActivity(VMActivityDiagCarService.class).setup().get();
        EditText key = service.findViewById(R.id.ed_search_qa);
        key.setText("brake");
        // The search is fired through the field's editor action rather than a button. The intent
        // it starts is inspected and then built by hand, because Robolectric does not launch it.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(service).getNextStartedActivity();
        assertEquals(VMActivityDiagSearchCarService.class.getName(), search.getComponent().getClassName());

        VMActivityDiagSearchCarService found = Robolectric.buildActivity(VMActivityDiagSearchCarService.class, search).setup().get();
        RecyclerView list = found.findViewById(R.id.Ry_HelpEachOther);
        // Of the two guides only the brake one matches "brake", so the search list settles at one
        // row.
        AppStarted.await(() -> list.getAdapter().getItemCount() == 1);
        // Without a layout pass the RecyclerView has no child rows, and getChildAt would return
        // null.
        AppStarted.layout(list);
        list.getChildAt(0).findViewById(R.id.ry1).performClick();
        // Nothing is started and the dialog shows the members' offer text, which together show the
        // click stopped at the offer.
        assertNull(shadowOf(found).getNextStartedActivity());
        assertEquals(found.getString(R.string.car_service_vip_tip), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void knowledgeBaseGuideOpensWithoutTheMembersOfferWhenNothingIsSearched() throws Exception {
        // only a searched guide waits for the offer
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagZhiKu.class).putExtra("currentPage", 0);
        VMActivityDiagZhiKu guides = Robolectric.buildActivity(VMActivityDiagZhiKu.class, intent).setup().get();
        RecyclerView list = guides.findViewById(R.id.Ry_HelpEachOther);
        // Both setup guides are listed, so the count settles at two.
        AppStarted.await(() -> list.getAdapter().getItemCount() == 2);
        AppStarted.layout(list);
        View lean = null;
        // Row order is not fixed by this test, so the lean-mixture row is found by its title. If
        // no title matches, lean stays null and the click below throws.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_question)).getText().toString().equals("Lean mixture on bank one"))
                lean = list.getChildAt(i);
        lean.findViewById(R.id.ry1).performClick();

        Intent open = shadowOf(guides).getNextStartedActivity();
        assertEquals(VMActivityDiagDetailedCarService.class.getName(), open.getComponent().getClassName());
        VMActivityDiagDetailedCarService detail = Robolectric.buildActivity(VMActivityDiagDetailedCarService.class, open).setup().get();
        TextView title = detail.findViewById(R.id.tv_question);
        // The detail loads its title asynchronously, and waiting for it shows the detail fetched
        // the guide whose id the row passed on.
        AppStarted.await(() -> title.getText().toString().equals("Lean mixture on bank one"));
    }

    @Test
    public void aGuideThatCannotBeFetchedStopsWaitingAndOpensNoAnswer() throws Exception {
        // The test relies on id 999 not loading from the backend.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagDetailedCarService.class)
                .putExtra(VMActivityDiagDetailedCarService.QuestionQueryItemID, 999);
        VMActivityDiagDetailedCarService detail = Robolectric.buildActivity(VMActivityDiagDetailedCarService.class, open).setup().get();
        View progress = detail.findViewById(R.id.fl_progress);
        // The progress overlay has to hide even when the fetch fails; a spinner that never goes
        // away would make this wait time out.
        AppStarted.await(() -> progress.getVisibility() == View.GONE);
        detail.findViewById(R.id.answer).performClick();
        // With no question loaded, the answer button starts no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
