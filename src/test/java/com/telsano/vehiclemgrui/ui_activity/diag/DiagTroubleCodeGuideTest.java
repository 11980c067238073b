/*
 * Posts two interactive questions to the backend as guides before each test. The test then opens
 * the trouble-code screen and waits until both are listed. It searches one code through the
 * keyboard's search action and checks that only the matching guide remains. Rows are read after
 * measuring and laying out the list by hand, because a RecyclerView has no child views until it
 * has been laid out.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.telsano.model.SocialQABaseResultModel;
import com.telsano.model.SocialQuestionCommitItemModel;
import com.telsano.model.SocialQuestionQueryItemModel;
import com.telsano.service.ObdHttpClient;
import com.telsano.service.SocialQAService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trouble-code guide as the help page opens it: a code typed and searched lists the guides of that code. */
@RunWith(RobolectricTestRunner.class)
public class DiagTroubleCodeGuideTest {

    @Rule
    public AppStarted app = new AppStarted();

    @Before
    public void guidesOnTheBackend() {
        // Signs up first; the question commits below go out under this account.
        AppStarted.signUp("editor");
        guide("P0101 Mass air flow circuit range");
        guide("P0300 Random misfire detected");
    }

    private static void guide(String title) {
        SocialQuestionCommitItemModel guide = new SocialQuestionCommitItemModel();
        // Interactive type, with title and content set to the same text, which starts with the
        // trouble code that is searched for.
        guide.type = SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_INTERACTIVE;
        guide.title = title;
        guide.content = title;
        // The TypeToken tells Gson the result type; each commit must report success, or the search
        // counts below would mean nothing.
        assertTrue(ObdHttpClient.getInstance().execute(SocialQAService.RequestBuilder.builderForCommitQuestion(guide),
                new TypeToken<SocialQABaseResultModel>() {}).isSuccessful());
    }

    private static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        AppStarted.await(() -> list.getAdapter().getItemCount() == rows);
    }

    @Test
    public void searchedCodeListsItsGuides() throws Exception {
        VMActivityDiagErrorCodes screen = Robolectric.buildActivity(VMActivityDiagErrorCodes.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.Ry_HelpEachOther);
        awaitRows(list, 2);

        EditText code = screen.findViewById(R.id.ed_search_qa);
        code.setText("P0300");
        // Calls the editor action as the keyboard's search key would, which starts the search.
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitRows(list, 1);
        // measure(0, 0) and then layout at 480x800 create the child views, so getChildAt(0) is the
        // only remaining row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("P0300 Random misfire detected",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_question)).getText().toString());
    }
}
