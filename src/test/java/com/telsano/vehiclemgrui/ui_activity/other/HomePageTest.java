/*
 * Covers the screens reached from an owner's home page: its section list and where each section
 * leads, the unit pages, the unit searches, the comment screen and the self-description editor.
 * Screens are built with Robolectric under AppStarted. Tests that need data sign an owner up and
 * save units through the unit services first. Those tests then drive the search objects and wait
 * with await until the paged answers have come back. Tests that check only layout and navigation
 * use owner 7, and no owner is signed up in them.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telsano.model.MyUnitModel;
import com.telsano.service.DashboardUnitsService;
import com.telsano.service.WarningUnitsService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** An owner's home page, the pages of the owner's units, and what the owner writes: a comment and the self-description. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    @Rule
    public final AppStarted started = new AppStarted();


    /** Owner 7's home page, its list of sections laid out. */
    private static ActivityPersonalHomepage homepage() {
        // Owner 7 is only an id placed in the intent; nothing signs it up, so navigation that
        // needs an account leads to login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPersonalHomepage.class)
                .putExtra(ActivityPersonalHomepage.REQ_OWNERID, 7);
        ActivityPersonalHomepage home = Robolectric.buildActivity(ActivityPersonalHomepage.class, intent).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_list);
        // Measuring and laying the list out at 480 by 1600 gives it bounds, so its rows are bound
        // and findViewHolderForAdapterPosition can return them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return home;
    }

    @Test
    public void homepageListsItsSectionsAndOpensThePickedOne() {
        ActivityPersonalHomepage home = homepage();
        RecyclerView list = home.findViewById(R.id.rv_list);
        // Five sections; position 3 is the diagnosis one, checked by its title before the tap.
        assertEquals(5, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder diag = list.findViewHolderForAdapterPosition(3);
        assertEquals(home.getString(R.string.Home_page_about_diag),
                ((TextView) diag.itemView.findViewById(R.id.tv_title)).getText().toString());

        diag.itemView.findViewById(R.id.ry).performClick();
        Intent units = shadowOf(home).getNextStartedActivity();
        assertEquals(VMActivityHomePageAbout.class.getName(), units.getComponent().getClassName());
        // The fallback -1 makes a missing REQ_TYPE fail instead of matching a kind.
        assertEquals(VMActivityHomePageAbout.VMUnitSearchKind_DiagUnit, units.getIntExtra(VMActivityHomePageAbout.REQ_TYPE, -1));

        // following lists need an account
        home.findViewById(R.id.ry_fans).performClick();
        // No owner is signed up in this test, so the fans area leads to the login screen instead
        // of a list.
        assertEquals("com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownersDiagnosisUnitsComeInThreePagesUnderTheirTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityHomePageAbout.class)
                .putExtra(VMActivityHomePageAbout.REQ_OWNERID, 7)
                .putExtra(VMActivityHomePageAbout.REQ_TYPE, VMActivityHomePageAbout.VMUnitSearchKind_DiagUnit);
        VMActivityHomePageAbout about = Robolectric.buildActivity(VMActivityHomePageAbout.class, intent).setup().get();
        assertEquals(about.getString(R.string.ActivityTittleDiag),
                ((TextView) about.findViewById(R.id.base_title_tv)).getText().toString());
        // The diagnosis kind gives the pager three pages under the diagnosis title.
        assertEquals(3, ((ViewPager) about.findViewById(R.id.vp_container)).getAdapter().getCount());
    }

    /** An owner's shared instrument units, as the owner's home page searches them, each with its vehicle type. */
    @Test
    public void ownersSharedInstrumentUnitsAreFoundWithTheirVehicleType() throws Exception {
        int owner = UserCore.signUpOwner("sharer");
        MyUnitModel unit = new MyUnitModel();
        unit.setUnitID(UUID.randomUUID().toString());
        unit.setTitle("Town dash");
        unit.setVehicleType(1052674);
        unit.setVersionNo(1);
        unit.setParentVersionNo(0);
        unit.setStatus(MyUnitModel.UNIT_STATUS_CREATED_BY_SELF_AND_OPENED);
        // The save is synchronous, so the unit, created by the owner and opened, is on the backend
        // before the search begins.
        assertTrue(DashboardUnitsService.updateMyUnits(Arrays.asList(unit)).isSuccessful());

        VMHomePageUnitVI units = new VMHomePageUnitVI(RuntimeEnvironment.getApplication());
        // The search fetches in the background; await idles the main looper until isSearchFinished
        // holds and fails after 200 turns of 25 ms.
        units.beginSearch(1, owner, null);
        AppStarted.await(units::isSearchFinished);
        assertEquals("Town dash", units.getSearchRetUnitTitleByIdx(0));
        assertEquals("Arrow Town 1.6 automatic", units.getSearchRetUnitVehicleTypeByIdx(0));
    }

    /** One unit more than a page holds, each created by the owner and shared. */
    private static List<MyUnitModel> twentyOneSharedUnits(String title) {
        List<MyUnitModel> shared = new ArrayList<>();
        // Counting from 1 to 21 names the units "<title> 1" to "<title> 21"; each gets a random
        // id, so none replaces another.
        for (int i = 1; i <= 21; i++) {
            MyUnitModel unit = new MyUnitModel();
            unit.setUnitID(UUID.randomUUID().toString());
            unit.setTitle(title + " " + i);
            unit.setVersionNo(1);
            unit.setParentVersionNo(0);
            unit.setStatus(MyUnitModel.UNIT_STATUS_CREATED_BY_SELF_AND_OPENED);
            shared.add(unit);
        }
        return shared;
    }

    /** The owner's units by share: a first page of 20, then the 21st on the next. */
    private static void searchesTwoPages(VMHomePageDataSource units, int owner) throws InterruptedException {
        // isSearchStepFinished marks the first page coming back; the count is then 20, one full
        // page.
        units.beginSearch(1, owner, null);
        AppStarted.await(units::isSearchStepFinished);
        assertEquals(20, units.getSearchRetUnitCnt());
        // nextSearch asks for the following page; the count adds up across pages, 20 plus the one
        // left makes 21.
        units.nextSearch();
        AppStarted.await(units::isSearchFinished);
        assertEquals(21, units.getSearchRetUnitCnt());
    }

    /** A page holds 20 units; the owner's 21st shared instrument unit comes on the next page. */
    @Test
    public void ownersSharedInstrumentUnitsPastTheFirstPageComeOnTheNext() throws Exception {
        int owner = UserCore.signUpOwner("sharer");
        assertTrue(DashboardUnitsService.updateMyUnits(twentyOneSharedUnits("Dash")).isSuccessful());

        // The instrument and warning searches are both passed as a VMHomePageDataSource, so the
        // same two-page check runs on each.
        searchesTwoPages(new VMHomePageUnitVI(RuntimeEnvironment.getApplication()), owner);
    }

    /** The same for warning units: the owner's 21st shared warning unit comes on the next page. */
    @Test
    public void ownersSharedWarningUnitsPastTheFirstPageComeOnTheNext() throws Exception {
        int owner = UserCore.signUpOwner("warner");
        assertTrue(WarningUnitsService.updateMyUnits(twentyOneSharedUnits("Warning")).isSuccessful());

        searchesTwoPages(new VMHomePageUnitWran(RuntimeEnvironment.getApplication()), owner);
    }

    @Test
    public void commentWrittenGoesBackToTheUnitPage() {
        // Built with no intent; the text typed and published is handed back to the caller as an OK
        // result before the screen finishes.
        VMActivityCommentContent comment = Robolectric.buildActivity(VMActivityCommentContent.class).setup().get();
        ((EditText) comment.findViewById(R.id.et_content)).setText("Works well");
        comment.findViewById(R.id.btn_promulgate).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertEquals("Works well", shadowOf(comment).getResultIntent().getStringExtra(VMActivityCommentContent.CommentContent));
        assertTrue(comment.isFinishing());
    }

    @Test
    public void selfDescriptionOverTwoHundredCharactersIsRefused() {
        VMActivityOwnerCreatDio dio = Robolectric.buildActivity(VMActivityOwnerCreatDio.class).setup().get();
        StringBuilder text = new StringBuilder();
        // 201 letters, one past the 200 that the test name allows.
        for (int i = 0; i < 201; i++) text.append('a');
        ((EditText) dio.findViewById(R.id.et_question_tittle)).setText(text);
        dio.findViewById(R.id.cib_rightBtn).performClick();
        // The text is refused with a toast about the word count, and the screen stays open.
        assertEquals(dio.getString(R.string.owner_dio_edit_word_number), ShadowToast.getTextOfLatestToast());
        assertFalse(dio.isFinishing());

        // A fresh screen is built for the accepted case, so nothing from the refused attempt
        // remains.
        dio = Robolectric.buildActivity(VMActivityOwnerCreatDio.class).setup().get();
        ((EditText) dio.findViewById(R.id.et_question_tittle)).setText("I drive a lot");
        dio.findViewById(R.id.cib_rightBtn).performClick();
        assertTrue(dio.isFinishing());
    }

    @Test
    public void ownersQuestionsAndAnswersComeInTwoPagesTheSegmentSwitches() {
        ActivityPersonalHomepage home = homepage();
        RecyclerView list = home.findViewById(R.id.rv_list);
        // Position 1 is the questions-and-answers section; the intent its tap starts carries owner
        // 7 and is reused to build the QA screen.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ry).performClick();
        Intent qaIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(VMActivityHomePageAboutQA.class.getName(), qaIntent.getComponent().getClassName());
        assertEquals(7, qaIntent.getIntExtra(VMActivityHomePageAboutQA.REQ_OWNERID, 0));

        VMActivityHomePageAboutQA qa = Robolectric.buildActivity(VMActivityHomePageAboutQA.class, qaIntent).setup().get();
        ViewPager pages = qa.findViewById(R.id.vp_container);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        // One ACTION_DOWN on the second segment item moves the pager and the screen's currentPage
        // to page 1 once idle runs the posted work.
        qa.findViewById(R.id.mysegment).findViewById(R.id.tv_item1)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppStarted.idle();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(1, qa.currentPage);
    }
}
