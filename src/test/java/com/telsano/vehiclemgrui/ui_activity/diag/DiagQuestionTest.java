/*
 * Drives the question-composing screen through Robolectric and judges each outcome by the latest
 * toast text. Every test builds its own activity, opened either bare or with an intent that
 * carries a report attachment or an edit request. Submission is triggered by constructing the
 * screen's inner OnClickRBtn listener and calling it directly with the navigation bar view.
 * Because the listener is called directly, the checks it makes run synchronously before the
 * assertion reads the toast.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Asking the community: a question title must be given and at least ten characters long. */
@RunWith(RobolectricTestRunner.class)
public class DiagQuestionTest {

    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void emptyAndShortTitlesAreRefused() {
        // setup() runs create, start and resume, so the views exist before findViewById is called.
        VMActivityDiagCreatQuestion screen = Robolectric.buildActivity(VMActivityDiagCreatQuestion.class).setup().get();
        EditText title = screen.findViewById(R.id.et_question_tittle);

        // An empty title yields the missing-title message rather than the too-short one, so the
        // empty case is checked on its own before the length case.
        title.setText("");
        screen.new OnClickRBtn().onClick(screen.findViewById(R.id.ctv_navibar));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.VMDiag_QA_Question_tittle_Point),
                ShadowToast.getTextOfLatestToast());

        // "Stalls" has six characters, below the ten the length rule asks for, so the word-count
        // message is expected instead.
        title.setText("Stalls");
        screen.new OnClickRBtn().onClick(screen.findViewById(R.id.ctv_navibar));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.VMDiag_QA_Answer_tittle_word_number_short),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReportPassedInStaysOneAttachmentWhenTheScreenTurns() {
        // The report reaches the screen only through these two extras; recreate below replays the
        // same intent together with the saved state.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagCreatQuestion.class)
                .putExtra(VMActivityDiagQAAddReport.ReportUuid, "0123456789abcdef0123456789abcdef")
                .putExtra(VMActivityDiagQAAddReport.ReportType, 2);
        ActivityController<VMActivityDiagCreatQuestion> asking = Robolectric.buildActivity(VMActivityDiagCreatQuestion.class, open).setup();
        // recreate() destroys and rebuilds the activity with its saved instance state, the same
        // path a rotation takes.
        asking.recreate();
        RecyclerView reports = asking.get().findViewById(R.id.rv_attachments_Report);
        // Exactly one row: the attachment must not be added once from the intent and a second time
        // from the restored state.
        assertEquals(1, reports.getAdapter().getItemCount());
    }

    @Test
    public void editingAQuestionThatDidNotLoadIsToldAndNotSent() throws Exception {
        // The edit flag makes the screen load question 404 on open, a load this test expects to
        // fail.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagCreatQuestion.class)
                .putExtra("QuestionQueryItemID", 404).putExtra(VMActivityDiagCreatQuestion.IsQuestionEdit, true);
        VMActivityDiagCreatQuestion screen = Robolectric.buildActivity(VMActivityDiagCreatQuestion.class, open).setup().get();
        // Waits for the single toast from the failed load, so the screen has finished trying to
        // load before the title is typed.
        AppStarted.await(() -> ShadowToast.shownToastCount() == 1);
        ((EditText) screen.findViewById(R.id.et_question_tittle)).setText("Engine stalls when idling");
        // The typed title passes both title checks above, so the failure toast on submit comes
        // from the question never having loaded.
        screen.new OnClickRBtn().onClick(screen.findViewById(R.id.ctv_navibar));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Obd2L_OLI_Ret_failed),
                ShadowToast.getTextOfLatestToast());
    }
}
