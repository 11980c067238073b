package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The AI chat as the roles list opens it: its read-aloud switch is kept for the next chat. */
@RunWith(RobolectricTestRunner.class)
public class DiagChatTest {

    @Rule
    public AppStarted app = new AppStarted();

    private Intent chatOfRoleOne() {
        return new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagChat.class)
                .putExtra("RoleItemID", "1").putExtra("question", "");
    }

    @Test
    public void readAloudSwitchIsKeptForTheNextChat() {
        ActivityController<VMActivityDiagChat> first = Robolectric.buildActivity(VMActivityDiagChat.class, chatOfRoleOne()).setup();
        TextView speak = first.get().findViewById(R.id.tv_speak);
        assertEquals("ON", speak.getText().toString());

        first.get().findViewById(R.id.ly_speak).performClick();
        assertEquals("OFF", speak.getText().toString());
        first.pause().stop().destroy();

        VMActivityDiagChat again = Robolectric.buildActivity(VMActivityDiagChat.class, chatOfRoleOne()).setup().get();
        assertEquals("OFF", ((TextView) again.findViewById(R.id.tv_speak)).getText().toString());
    }
}
