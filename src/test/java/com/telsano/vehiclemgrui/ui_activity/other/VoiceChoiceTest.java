/*
 * Opens the voice assistant's choice screen with seven names and seven numbers, matched by index,
 * and checks the title, that six entries are offered and that the third row shows the third name.
 * A recognised command id is then fed straight to procRecognizeCmdId, and the test checks that a
 * call is started to the number at the chosen index and that the screen closes.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsano.vehiclemgrui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The choice the voice assistant offers: at most six entries, picked by tap or by saying its number. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChoiceTest {
    /**
     * A fresh AppStarted rule for each test.
     */
    @Rule
    public final AppStarted started = new AppStarted();

    @Test
    public void contactsFoundAreOfferedAndTheOneSaidIsCalled() {
        // Seven names are passed, one more than the screen offers.
        String[] names = {"Ann", "Bo", "Cy", "Di", "Ed", "Flo", "Gus"};
        String[] numbers = {"101", "102", "103", "104", "105", "106", "107"};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelItemsActivity.class)
                .putExtra(SelItemsActivity.EX_DATA_MAIN_TITLE, "Call whom?")
                .putExtra(SelItemsActivity.EX_DATA_TITLE, names)
                .putExtra(SelItemsActivity.EX_DATA_TEXT, numbers);
        SelItemsActivity choice = Robolectric.buildActivity(SelItemsActivity.class, intent).setup().get();
        assertEquals("Call whom?", ((TextView) choice.findViewById(R.id.main_title)).getText().toString());
        RecyclerView list = choice.findViewById(R.id.sel_item);
        // A RecyclerView creates no row views until it is measured and laid out; the 480 by 1600
        // frame leaves room for findViewHolderForAdapterPosition(2) to find the third row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Only six of the seven entries make it into the adapter.
        assertEquals(6, list.getAdapter().getItemCount());
        TextView third = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_title);
        assertEquals("Cy", third.getText().toString());

        // "the second one"
        choice.procRecognizeCmdId(45);
        // The call is started with ACTION_CALL and a tel: URI holding the number at the same index
        // as the name, so Bo's entry gives tel:102.
        Intent call = shadowOf(choice).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:102", call.getDataString());
        // Placing the call also finishes the choice screen.
        assertTrue(choice.isFinishing());
    }
}
