/*
 * Exercises the screens for following owners and for an owner's actions against the backend that
 * AppStarted starts for each test. Each test signs owners up through UserCore, then puts follows,
 * questions or answers on the backend through the services or the HTTP client. It then builds the
 * screen with Robolectric and waits with await until answers posted to the main looper fill its
 * list. Finally it lays the list out and checks the rows and the intent that a tap starts. The
 * order of sign-ups decides whose session sends each post, so that order matters in every test.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import static com.telsano.vehiclemgrui.ui_activity.other.AppStarted.await;
import static com.telsano.vehiclemgrui.ui_activity.other.AppStarted.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.telsano.model.PostAttentionModel;
import com.telsano.model.SocialAnswerCommitItemModel;
import com.telsano.model.SocialQABaseResultModel;
import com.telsano.model.SocialQuestionCommitItemModel;
import com.telsano.model.SocialQuestionQueryItemModel;
import com.telsano.service.HomePageService;
import com.telsano.service.ObdHttpClient;
import com.telsano.service.SocialQAService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityDynamicState;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMyAttention;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedQuestion;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Whom an owner follows and what an owner did, as the personal home page and the news' "My" page open them, on the backend's replacement. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {

    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void followedOwnerIsListedAndOpensItsHomePage() throws Exception {
        // The id each sign-up returns is used below as the owner's id in the follow and the
        // extras; the driver signs up last, and the list opened for the driver expects the follow,
        // so the follow is sent in the driver's session.
        int mechanic = UserCore.signUpOwner("mechanic");
        int driver = UserCore.signUpOwner("driver");
        PostAttentionModel follow = new PostAttentionModel();
        follow.setFollow_id(mechanic);
        follow.setStatus(StaticUtil.FOLLOW_STATUS_FOLLOWED);
        // get() waits for the backend's answer, so the follow exists before the screen asks for
        // it; the callback subclass is empty because only that answer is checked.
        assertTrue(HomePageService.addAttention(follow, new OLMgrNet.WebBaseCB<PostAttentionModel, Void>() {}).get().isSuccessful());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityMyAttention.class)
                .putExtra(VMActivityMyAttention.OpenType, VMActivityMyAttention.Type_Attention)
                .putExtra(VMActivityMyAttention.OwnerId, driver);
        // setup() takes the activity through create, start and resume, which sends the list
        // request; its answer lands only when the main looper is idled, which await does.
        VMActivityMyAttention screen = Robolectric.buildActivity(VMActivityMyAttention.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        await(() -> list.getAdapter().getItemCount() == 1);
        // Rows are bound only once the list has bounds; without this getChildAt(0) would return
        // null.
        layout(list);
        // The row shows the nickname "mechanic" with only its first and last letters kept and the
        // rest starred.
        assertEquals("m***c", ((TextView) list.getChildAt(0).findViewById(R.id.nickName)).getText().toString());

        list.getChildAt(0).performClick();
        // A tap on the row opens the followed owner's home page with the owner's id under
        // "ownerId"; the fallback 0 makes a missing extra fail the check.
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityPersonalHomepage.class.getName(), home.getComponent().getClassName());
        assertEquals(mechanic, home.getIntExtra("ownerId", 0));
    }

    @Test
    public void followTappedTwiceBeforeTheAnswerFollowsOnce() throws Exception {
        // The mechanic's page is opened in the driver's session, the owner signed up last, so the
        // taps make the driver follow the mechanic.
        int mechanic = UserCore.signUpOwner("mechanic");
        UserCore.signUpOwner("driver");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityPersonalHomepage.class)
                .putExtra(ActivityPersonalHomepage.REQ_OWNERID, mechanic);
        ActivityPersonalHomepage home = Robolectric.buildActivity(ActivityPersonalHomepage.class, open).setup().get();
        TextView fans = home.findViewById(R.id.tv_fans);
        // The fans count reading "0" shows the page's own loading has answered; settle then lets
        // later answers land so none overwrite the count after the taps.
        await(() -> "0".equals(fans.getText().toString()));
        settle();

        // Both taps come before the looper is idled, so the second arrives while the first request
        // is still unanswered; the count must still rise by one only.
        home.findViewById(R.id.tv_add_attention).performClick();
        home.findViewById(R.id.tv_add_attention).performClick();
        await(() -> "1".equals(fans.getText().toString()));
        // Waiting again after the count reads "1" gives a duplicate request time to come back; had
        // one been sent, the count would read "2" and the check below would fail.
        settle();
        assertEquals("1", fans.getText().toString());
        assertEquals(home.getString(R.string.Home_page_attention),
                ((TextView) home.findViewById(R.id.tv_add_attention)).getText().toString());
    }

    /** Lets the answers still on their way arrive. */
    private static void settle() throws InterruptedException {
        // Forty turns of 25 ms idle the looper for about a second with no condition, unlike await,
        // which stops once its check holds and then asserts it.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            AppStarted.idle();
        }
    }

    @Test
    public void ownersAnswerIsInItsActionsAndOpensTheQuestion() throws Exception {
        SocialQuestionCommitItemModel question = new SocialQuestionCommitItemModel();
        question.type = SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_INTERACTIVE;
        question.title = "Engine stalls when idling";
        question.content = "It stops at the lights";
        question.attachments = java.util.Collections.emptyList();
        // The driver posts the question and the mechanic answers it, so the mechanic's actions
        // hold only the answer.
        UserCore.signUpOwner("driver");
        // The question is sent synchronously; the id in the answer's body ties the answer to it
        // and is what the detail page must receive.
        int asked = ObdHttpClient.getInstance().execute(SocialQAService.RequestBuilder.builderForCommitQuestion(question),
                new TypeToken<SocialQABaseResultModel>() {}).responseObject.id;
        int mechanic = UserCore.signUpOwner("mechanic");
        SocialAnswerCommitItemModel answer = new SocialAnswerCommitItemModel();
        answer.question_id = asked;
        answer.content = "Clean the idle air valve";
        assertTrue(ObdHttpClient.getInstance().execute(SocialQAService.RequestBuilder.builderForCommitAnswer(answer),
                new TypeToken<SocialQABaseResultModel>() {}).isSuccessful());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityOtherMergeDynamicState.class)
                .putExtra("ownerId", mechanic);
        VMActivityOtherMergeDynamicState screen = Robolectric.buildActivity(VMActivityOtherMergeDynamicState.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("Engine stalls when idling",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_question)).getText().toString());
        assertEquals(screen.getString(R.string.homePageAnswerQA) + "Clean the idle air valve",
                ((TextView) list.getChildAt(0).findViewById(R.id.commit)).getText().toString());

        // The tap goes to the row's content area, which opens the question detail with the
        // question id under "QuestionQueryItemID".
        list.getChildAt(0).findViewById(R.id.ry_content).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityDiagDetailedQuestion.class.getName(), detail.getComponent().getClassName());
        assertEquals(asked, detail.getIntExtra("QuestionQueryItemID", 0));
    }

    @Test
    public void myPageOfTheNewsListsTheOwnersTwoPosts() throws Exception {
        UserCore.signUpOwner("driver");
        for (String title : new String[]{"Engine stalls when idling", "Brakes squeal"}) {
            SocialQuestionCommitItemModel question = new SocialQuestionCommitItemModel();
            question.type = SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_INTERACTIVE;
            question.title = title;
            question.content = "Since this morning";
            question.attachments = java.util.Collections.emptyList();
            assertTrue(ObdHttpClient.getInstance().execute(SocialQAService.RequestBuilder.builderForCommitQuestion(question),
                    new TypeToken<SocialQABaseResultModel>() {}).isSuccessful());
        }

        VMActivityDynamicState news = Robolectric.buildActivity(VMActivityDynamicState.class).setup().get();
        try {
            // A single ACTION_DOWN on the second segment item switches the page, as the checks
            // below show; idle runs the work the switch posted.
            news.findViewById(R.id.mysegment).findViewById(R.id.tv_item1)
                    .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            AppStarted.idle();
            ViewPager pages = news.findViewById(R.id.vp_container);
            // the pager holds both pages' lists; the followed owners' actions stay empty, the owner's own come in
            List<RecyclerView> lists = new ArrayList<>();
            for (int i = 0; i < pages.getChildCount(); i++)
                lists.add(pages.getChildAt(i).findViewById(R.id.rv_list));
            // The order of pages among the pager's children is not assumed; the owner's list is
            // whichever one reaches two rows.
            await(() -> lists.stream().anyMatch(list -> list.getAdapter().getItemCount() == 2));
            RecyclerView mine = lists.stream().filter(list -> list.getAdapter().getItemCount() == 2).findFirst().get();
            layout(mine);
            Set<String> shown = new HashSet<>();
            for (int i = 0; i < 2; i++)
                shown.add(((TextView) mine.getChildAt(i).findViewById(R.id.tv_question)).getText().toString());
            // Compared as a set, so the order in which the two posts are listed does not matter.
            assertEquals(Set.of("Engine stalls when idling", "Brakes squeal"), shown);
        } finally {
            // currentPage is static, so the page the segment switched to would otherwise outlast
            // this test and decide where the next news screen opens.
            VMActivityDynamicState.currentPage = 0;
        }
    }
}
