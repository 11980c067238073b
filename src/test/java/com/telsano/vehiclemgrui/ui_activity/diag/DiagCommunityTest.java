/*
 * Drives the community screens against the backend as a signed-up owner. Two helpers post
 * questions, topics and answers straight through the HTTP client. Each test then opens screens
 * with Robolectric, clicks through them, and builds each next activity from the intent that was
 * started. Every screen loads over the network, so the tests wait on adapter counts or text before
 * laying lists out and clicking rows. Some tests recreate an activity to check that typed text,
 * passed reports and a pending photo file survive. Others sign up a second owner to check
 * ownership and ranking.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static com.telsano.vehiclemgrui.ui_activity.other.AppStarted.await;
import static com.telsano.vehiclemgrui.ui_activity.other.AppStarted.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.telsano.model.SocialAnswerCommitItemModel;
import com.telsano.model.SocialAttachmentModel;
import com.telsano.model.SocialQABaseResultModel;
import com.telsano.model.SocialQuestionCommitItemModel;
import com.telsano.model.SocialQuestionQueryItemModel;
import com.telsano.service.ObdHttpClient;
import com.telsano.service.SocialQAService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;
import com.telsano.vehiclemgrui.view.ZoomableDraweeView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** The community as the diag tab opens it, for a signed-in owner, on the backend's replacement. */
@RunWith(RobolectricTestRunner.class)
public class DiagCommunityTest {

    @Rule
    public AppStarted app = new AppStarted();

    @Before
    public void signedUp() throws Exception {
        // The helpers below post as the signed-in owner and do no login of their own, so every
        // test starts with this account current.
        UserCore.signUp("asker", "secret123");
    }

    /** Puts a question (or a guide) of the type on the backend as the signed-in owner; answers its id. */
    static int ask(int type, String title, String content, SocialAttachmentModel... attachments) {
        SocialQuestionCommitItemModel question = new SocialQuestionCommitItemModel();
        question.type = type;
        question.title = title;
        question.content = content;
        // Arrays.asList over the varargs gives an empty list, not null, when no attachment is
        // passed.
        question.attachments = java.util.Arrays.asList(attachments);
        // execute returns the parsed response directly, so the new question's id is known before
        // any screen opens.
        return ObdHttpClient.getInstance().execute(SocialQAService.RequestBuilder.builderForCommitQuestion(question),
                new TypeToken<SocialQABaseResultModel>() {}).responseObject.id;
    }

    private static void answer(int question, String content) {
        SocialAnswerCommitItemModel answer = new SocialAnswerCommitItemModel();
        answer.question_id = question;
        answer.content = content;
        // Asserting success here means a failed post stops the test at setup, rather than later as
        // a count that never arrives.
        assertTrue(ObdHttpClient.getInstance().execute(SocialQAService.RequestBuilder.builderForCommitAnswer(answer),
                new TypeToken<SocialQABaseResultModel>() {}).isSuccessful());
    }

    @Test
    public void answerWrittenIsListedUnderTheQuestionAndOpensInFull() throws Exception {
        int id = ask(SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_INTERACTIVE, "Engine stalls when idling", "It stops at the lights");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagDetailedQuestion.class)
                .putExtra("QuestionQueryItemID", id);
        VMActivityDiagDetailedQuestion detail = Robolectric.buildActivity(VMActivityDiagDetailedQuestion.class, open).setup().get();
        TextView title = detail.findViewById(R.id.tv_question);
        // Waiting for the title shows the detail has loaded before its answer button is pressed.
        await(() -> title.getText().toString().equals("Engine stalls when idling"));

        detail.findViewById(R.id.answer).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        assertEquals(VMActivityDiagCreatAnswer.class.getName(), write.getComponent().getClassName());
        VMActivityDiagCreatAnswer answer = Robolectric.buildActivity(VMActivityDiagCreatAnswer.class, write).setup().get();
        ((EditText) answer.findViewById(R.id.et_answer_content)).setText("Clean the idle air valve");
        // The inner click handler is called directly with the navbar view, standing in for a tap
        // on the navbar's right button.
        answer.new OnClickRBtn().onClick(answer.findViewById(R.id.ctv_navibar));
        // The editor finishes once the answer is sent, which is also when its result code is set.
        await(answer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());

        // Robolectric does not pass a finished activity's result back to its caller, so the write
        // intent is handed back here as RESULT_OK. The answer list is then expected to refill with
        // the new answer.
        shadowOf(detail).receiveResult(write, Activity.RESULT_OK, null);
        RecyclerView answers = detail.findViewById(R.id.Rv_answer);
        await(() -> answers.getAdapter().getItemCount() == 1);
        layout(answers);
        assertEquals("Clean the idle air valve",
                ((TextView) answers.getChildAt(0).findViewById(R.id.tv_answer)).getText().toString());

        // Clicking the answer row opens the full answer screen.
        answers.getChildAt(0).findViewById(R.id.ry1).performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(VMActivityDiagDetailedAnswer.class.getName(), full.getComponent().getClassName());
        VMActivityDiagDetailedAnswer shown = Robolectric.buildActivity(VMActivityDiagDetailedAnswer.class, full).setup().get();
        assertEquals("Clean the idle air valve", ((TextView) shown.findViewById(R.id.tv_answer)).getText().toString());
    }

    @Test
    public void anAnswerBeingEditedKeepsItsTextWhenTheScreenTurns() throws Exception {
        int id = ask(SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_INTERACTIVE, "Engine stalls when idling", "It stops at the lights");
        // A pre-existing answer gives the list one row to open.
        answer(id, "Check the battery");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagDetailedQuestion.class)
                .putExtra("QuestionQueryItemID", id);
        VMActivityDiagDetailedQuestion detail = Robolectric.buildActivity(VMActivityDiagDetailedQuestion.class, open).setup().get();
        RecyclerView answers = detail.findViewById(R.id.Rv_answer);
        await(() -> answers.getAdapter().getItemCount() == 1);
        layout(answers);
        answers.getChildAt(0).findViewById(R.id.ry1).performClick();
        VMActivityDiagDetailedAnswer shown = Robolectric.buildActivity(VMActivityDiagDetailedAnswer.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        // The answer screen's edit entry starts the same answer editor that writing a new answer
        // uses.
        shown.findViewById(R.id.ry_Editquestion).performClick();
        Intent edit = shadowOf(shown).getNextStartedActivity();
        assertEquals(VMActivityDiagCreatAnswer.class.getName(), edit.getComponent().getClassName());
        ActivityController<VMActivityDiagCreatAnswer> editing = Robolectric.buildActivity(VMActivityDiagCreatAnswer.class, edit).setup();
        ((EditText) editing.get().findViewById(R.id.et_answer_content)).setText("Check the battery terminals");
        // recreate rebuilds the activity, so the edited text has to come back through saved state
        // and not from the answer loaded by id.
        editing.recreate();
        assertEquals("Check the battery terminals", ((EditText) editing.get().findViewById(R.id.et_answer_content)).getText().toString());
    }

    @Test
    public void topicWrittenIsFoundBySearch() throws Exception {
        VMActivityDiagTopicsInformationTab topics = Robolectric.buildActivity(VMActivityDiagTopicsInformationTab.class).setup().get();
        // The ask button on the topics tab opens the topic editor.
        topics.findViewById(R.id.iv_askQuestion).performClick();
        Intent create = shadowOf(topics).getNextStartedActivity();
        assertEquals(VMActivityDiagCreatTopics.class.getName(), create.getComponent().getClassName());

        VMActivityDiagCreatTopics topic = Robolectric.buildActivity(VMActivityDiagCreatTopics.class, create).setup().get();
        ((EditText) topic.findViewById(R.id.et_question_tittle)).setText("Winter tyres for small hatchbacks");
        topic.new OnClickRBtn().onClick(topic.findViewById(R.id.ctv_navibar));
        await(topic::isFinishing);

        EditText key = topics.findViewById(R.id.ed_search_qa);
        key.setText("Winter");
        // The search starts from the same tab, and the topic posted just above is the only match
        // for "Winter".
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(topics).getNextStartedActivity();
        assertEquals(VMActivityDiagSearchInfomation.class.getName(), search.getComponent().getClassName());
        VMActivityDiagSearchInfomation found = Robolectric.buildActivity(VMActivityDiagSearchInfomation.class, search).setup().get();
        RecyclerView list = found.findViewById(R.id.Ry_HelpEachOther);
        await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("Winter tyres for small hatchbacks",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_question)).getText().toString());
    }

    @Test
    public void aReportPassedToATopicStaysOneAttachmentWhenTheScreenTurns() throws Exception {
        // These extras pass one report into a new topic.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagCreatTopics.class)
                .putExtra(VMActivityDiagQAAddReport.ReportUuid, "0123456789abcdef0123456789abcdef")
                .putExtra(VMActivityDiagQAAddReport.ReportType, 2);
        ActivityController<VMActivityDiagCreatTopics> writing = Robolectric.buildActivity(VMActivityDiagCreatTopics.class, open).setup();
        // recreate runs the creation path again with the same intent. A screen that re-added the
        // passed report on each creation would list two, so a count of one shows it is added once.
        writing.recreate();
        RecyclerView reports = writing.get().findViewById(R.id.rv_attachments_Report);
        assertEquals(1, reports.getAdapter().getItemCount());
    }

    @Test
    public void aReportPassedToAQuestionBeingEditedStaysWhenTheQuestionLoads() throws Exception {
        int id = ask(SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_DIAG_UNIT, "Brake squeal after rain", "It stops at the lights");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagCreatQuestion.class)
                .putExtra("QuestionQueryItemID", id).putExtra(VMActivityDiagCreatQuestion.IsQuestionEdit, true)
                .putExtra(VMActivityDiagQAAddReport.ReportUuid, "0123456789abcdef0123456789abcdef")
                .putExtra(VMActivityDiagQAAddReport.ReportType, 2);
        VMActivityDiagCreatQuestion editing = Robolectric.buildActivity(VMActivityDiagCreatQuestion.class, open).setup().get();
        EditText title = editing.findViewById(R.id.et_question_tittle);
        // Waiting for the title means the question has loaded. Its attachments must not replace
        // the report taken from the intent.
        await(() -> title.getText().toString().equals("Brake squeal after rain"));
        RecyclerView reports = editing.findViewById(R.id.rv_attachments_Report);
        assertEquals(1, reports.getAdapter().getItemCount());
    }

    @Test
    public void editingATopicThatDidNotLoadIsToldAndNotSent() throws Exception {
        // The test relies on id 404 not loading for edit; the single toast awaited below is that
        // load failure.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagCreatTopics.class)
                .putExtra("QuestionQueryItemID", 404).putExtra(VMActivityDiagCreatTopics.IsQuestionEdit, true);
        VMActivityDiagCreatTopics topic = Robolectric.buildActivity(VMActivityDiagCreatTopics.class, open).setup().get();
        await(() -> ShadowToast.shownToastCount() == 1);
        ((EditText) topic.findViewById(R.id.et_question_tittle)).setText("Winter tyres for small hatchbacks");
        topic.new OnClickRBtn().onClick(topic.findViewById(R.id.ctv_navibar));
        // Pressing send after the failed load shows the failure text again and does not send.
        assertEquals(topic.getString(R.string.Obd2L_OLI_Ret_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoTakenForATopicKeepsItsFileWhenTheScreenIsRecreated() throws Exception {
        // Camera permission is granted, so the photo tap starts the camera instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<VMActivityDiagCreatTopics> writing = Robolectric.buildActivity(VMActivityDiagCreatTopics.class).setup();
        writing.get().findViewById(R.id.ry_photo).performClick();
        // The camera intent is kept so it can be handed back after the screen is rebuilt.
        Intent camera = shadowOf(writing.get()).getNextStartedActivity();
        // The rebuild falls between starting the camera and getting its result, so the photo's
        // file path has to survive in saved state.
        writing.recreate();
        shadowOf(writing.get()).receiveResult(camera, Activity.RESULT_OK, null);
        RecyclerView pictures = writing.get().findViewById(R.id.rv_attachments_pic);
        layout(pictures);
        pictures.getChildAt(0).performClick();
        // The expected file is image1.png under the work path's pic folder, the name the screen
        // gives this first photo.
        assertEquals("file://" + StaticUtil.GetWorkPath(writing.get()) + "/pic/image1.png",
                shadowOf(writing.get()).getNextStartedActivity().getStringExtra(VMActivityDiagShowImage.PicUrl));
    }

    @Test
    public void ownersAreRankedByTheirAnswers() throws Exception {
        int id = ask(SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_INTERACTIVE, "Engine stalls when idling", "It stops at the lights");
        answer(id, "Check the battery");
        // The second signup makes "helper" the current owner, so the next two answers are posted
        // as that owner. The tally is helper two, asker one.
        UserCore.signUp("helper", "secret123");
        answer(id, "Clean the idle air valve");
        answer(id, "Look at the throttle body");
        // the ranking's window ends at the present second, so the answers are a second old
        Thread.sleep(1000);

        Intent ranking = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagQAOwnerTab.class).putExtra("currentPage", 0);
        VMActivityDiagQAOwnerTab tab = Robolectric.buildActivity(VMActivityDiagQAOwnerTab.class, ranking).setup().get();
        // The ranking list sits in the first page view, which is reached through the static page
        // accessor.
        RecyclerView owners = ((View) VMActivityDiagQAOwnerTab.getPageViews(tab).get(0)).findViewById(R.id.Ry_HelpEachOther);
        // Exactly two owners have answered, so the list settles at two rows.
        await(() -> owners.getAdapter().getItemCount() == 2);
        layout(owners);
        // Names are shown as their first and last letters around three stars, so "helper" becomes
        // h***r and "asker" becomes a***r. Helper ranks first with two answers to one.
        assertEquals("h***r", ((TextView) owners.getChildAt(0).findViewById(R.id.tv_username)).getText().toString());
        assertEquals(tab.getString(R.string.ranking_mingci, "1"),
                ((TextView) owners.getChildAt(0).findViewById(R.id.tv_Rank)).getText().toString());
        assertEquals("a***r", ((TextView) owners.getChildAt(1).findViewById(R.id.tv_username)).getText().toString());
        assertEquals(tab.getString(R.string.ranking_mingci, "2"),
                ((TextView) owners.getChildAt(1).findViewById(R.id.tv_Rank)).getText().toString());
    }

    @Test
    public void myQuestionsListOnlyTheOwnersOwn() throws Exception {
        ask(SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_DIAG_UNIT, "Brake squeal after rain", "It stops at the lights");
        // Switching owners between the two posts gives each owner one question, and the list
        // opened below is the helper's.
        UserCore.signUp("helper", "secret123");
        ask(SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_DIAG_UNIT, "Coolant smell from the vents", "It stops at the lights");

        // currentPage 4 selects the owner's own-questions page, which the pager's current item
        // confirms below.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagHelpEachOtherQATab.class).putExtra("currentPage", 4);
        VMActivityDiagHelpEachOtherQATab tab = Robolectric.buildActivity(VMActivityDiagHelpEachOtherQATab.class, mine).setup().get();
        ViewPager pages = tab.findViewById(R.id.vp_container);
        // Idling lets the pager settle on page 4 before its children are read.
        AppStarted.idle();
        assertEquals(4, pages.getCurrentItem());
        View page = null;  // the pager shows the page that lies where it is scrolled to
        for (int i = 0; i < pages.getChildCount(); i++)
            if (pages.getChildAt(i).getLeft() == pages.getScrollX())
                page = pages.getChildAt(i);
        RecyclerView list = page.findViewById(R.id.Ry_HelpEachOther);
        // Only the helper's own question is listed.
        await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("Coolant smell from the vents", ((TextView) list.getChildAt(0).findViewById(R.id.tv_question)).getText().toString());
    }

    @Test
    public void myTopicsOfNoOneSignedInStopWaiting() throws Exception {
        OLMgrCtrl.GetCtrl().LogoutAccount();
        // Logout may finish asynchronously, so the test waits until the controller reports no one
        // signed in.
        await(() -> !OLMgrCtrl.GetCtrl().IsLogined());

        // currentPage 3 selects the own-topics page.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagTopicsInformationTab.class).putExtra("currentPage", 3);
        VMActivityDiagTopicsInformationTab tab = Robolectric.buildActivity(VMActivityDiagTopicsInformationTab.class, mine).setup().get();
        ViewPager pages = tab.findViewById(R.id.vp_container);
        AppStarted.idle();
        assertEquals(3, pages.getCurrentItem());
        View page = null;  // the pager shows the page that lies where it is scrolled to
        for (int i = 0; i < pages.getChildCount(); i++)
            if (pages.getChildAt(i).getLeft() == pages.getScrollX())
                page = pages.getChildAt(i);
        // With no one signed in, the page's spinner must end up hidden rather than wait forever.
        assertEquals(View.GONE, page.findViewById(R.id.search_pressBar).getVisibility());
    }

    @Test
    public void questionsPictureOpensFullScreen() throws Exception {
        SocialAttachmentModel picture = new SocialAttachmentModel();
        // The test treats type 3 as a picture, which the picture list's single row then confirms.
        picture.type = 3;
        picture.content = ObdHttpClient.url + "/pictures/engine-bay.png";
        int id = ask(SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_INTERACTIVE, "Oil on the engine cover", "It stops at the lights", picture);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagDetailedQuestion.class)
                .putExtra("QuestionQueryItemID", id);
        VMActivityDiagDetailedQuestion detail = Robolectric.buildActivity(VMActivityDiagDetailedQuestion.class, open).setup().get();
        RecyclerView pictures = detail.findViewById(R.id.rv_attachments_pic);
        await(() -> pictures.getAdapter().getItemCount() == 1);
        layout(pictures);
        pictures.getChildAt(0).performClick();

        Intent show = shadowOf(detail).getNextStartedActivity();
        assertEquals(VMActivityDiagShowImage.class.getName(), show.getComponent().getClassName());
        // The full-screen intent carries the attachment's content URL unchanged.
        assertEquals(picture.content, show.getStringExtra(VMActivityDiagShowImage.PicUrl));
        VMActivityDiagShowImage full = Robolectric.buildActivity(VMActivityDiagShowImage.class, show).setup().get();
        // The controller's string form includes the URL, so the test can check which image was
        // requested without loading it.
        String shown = String.valueOf(((ZoomableDraweeView) full.findViewById(R.id.iv_picShow)).getController());
        assertTrue(shown.contains(picture.content));
    }
}
