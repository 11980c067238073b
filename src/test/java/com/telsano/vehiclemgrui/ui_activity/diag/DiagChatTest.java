/*
 * Covers the AI chat screens: the chat for role "1", the role list and the past-chats screen. One
 * helper builds every chat intent with role id "1" and an empty question. The read-aloud test
 * destroys the first chat before building a second one, so the switch state it checks must come
 * from stored state rather than a live view. The other tests pump the main looper between short
 * sleeps, so replies posted from background requests reach the views before the asserts run.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/** The AI chat as the community page opens it: the backend's roles, its past chats, and the chat's read-aloud switch. */
@RunWith(RobolectricTestRunner.class)
public class DiagChatTest {

    @Rule
    public AppStarted app = new AppStarted();

    /**
     * A new intent is built on each call, so one test's chats share no intent object.
     */
    private Intent chatOfRoleOne() {
        return new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagChat.class)
                .putExtra("RoleItemID", "1").putExtra("question", "");
    }

    @Test
    public void readAloudSwitchIsKeptForTheNextChat() {
        ActivityController<VMActivityDiagChat> first = Robolectric.buildActivity(VMActivityDiagChat.class, chatOfRoleOne()).setup();
        TextView speak = first.get().findViewById(R.id.tv_speak);
        // A fresh chat starts with read-aloud ON.
        assertEquals("ON", speak.getText().toString());

        first.get().findViewById(R.id.ly_speak).performClick();
        assertEquals("OFF", speak.getText().toString());
        // The first chat is taken all the way to destroy, so the second one cannot read the switch
        // from it.
        first.pause().stop().destroy();

        VMActivityDiagChat again = Robolectric.buildActivity(VMActivityDiagChat.class, chatOfRoleOne()).setup().get();
        assertEquals("OFF", ((TextView) again.findViewById(R.id.tv_speak)).getText().toString());
    }

    @Test
    public void sendingBeforeThePowerIsKnownKeepsTheMessage() throws Exception {
        // no owner is signed on, so the chat's power query fails and no power is known
        VMActivityDiagChat chat = Robolectric.buildActivity(VMActivityDiagChat.class, chatOfRoleOne()).setup().get();
        // Ten rounds of a 30 ms sleep followed by an idle give the failing power query roughly 300
        // ms to post back before the send.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            AppStarted.idle();
        }
        EditText input = chat.findViewById(R.id.message_input);
        input.setText("Why is the engine light on?");
        chat.findViewById(R.id.btn_send).performClick();
        // The input still holds the text, which shows the send did not consume the message.
        assertEquals("Why is the engine light on?", input.getText().toString());
    }

    @Test
    public void aChineseReplyBreaksForSpeechAtItsFullWidthMarks() {
        VMActivityDiagChat chat = Robolectric.buildActivity(VMActivityDiagChat.class, chatOfRoleOne()).setup().get();
        // The reply contains a full-width comma and a full-width full stop, and the method has to
        // report true for them.
        assertTrue(chat.containsPunctuationAndWhitespace("刹车片该换了，请尽快检查。"));
    }

    /** Lets the screen's request come back (posted to the main looper); answers the warning it then shows. */
    private static String warningOnceShown(android.app.Activity screen) throws InterruptedException {
        View warn = screen.findViewById(R.id.ly_warn);
        // This waits up to 200 rounds of 25 ms, about five seconds, for the warning; the assert
        // below fails if it never shows.
        for (int i = 0; i < 200 && warn.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            AppStarted.idle();
        }
        assertEquals(View.VISIBLE, warn.getVisibility());
        return ((TextView) screen.findViewById(R.id.tv_warning)).getText().toString();
    }

    @Test
    public void theServedRolesAreListedAndNoChatsShowNoResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagChatRoles.class).putExtra("currentPage", 0);
        VMActivityDiagChatRoles roles = Robolectric.buildActivity(VMActivityDiagChatRoles.class, intent).setup().get();
        RecyclerView list = roles.findViewById(R.id.Ry_HelpEachOther);
        // The backend serves three roles, and they are checked by position in the order listed
        // below.
        AppStarted.await(() -> list.getAdapter().getItemCount() == 3);
        AppStarted.layout(list);
        String[] served = {"Car helper", "Trouble code reader", "Report reader"};
        for (int i = 0; i < 3; i++)
            assertEquals(served[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_role_name)).getText().toString());

        // The title bar's right button opens the past chats.
        roles.findViewById(R.id.cib_rightBtn).performClick();
        Intent history = shadowOf(roles).getNextStartedActivity();
        assertEquals(VMActivityDiagChatMessages.class.getName(), history.getComponent().getClassName());
        VMActivityDiagChatMessages chats = Robolectric.buildActivity(VMActivityDiagChatMessages.class, history).setup().get();
        // No chat has been held in this test, so the warning carries the no-result text.
        assertEquals(chats.getString(R.string.warn_Noresult), warningOnceShown(chats));
    }
}
