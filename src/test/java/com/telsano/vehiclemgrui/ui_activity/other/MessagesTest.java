package com.telsano.vehiclemgrui.ui_activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The messages: the list, a message's page and a message that is a web page. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public final AppStarted started = new AppStarted();


    @Test
    public void anEmptyMailboxSaysSo() {
        VMActivityPushMessages messages = Robolectric.buildActivity(VMActivityPushMessages.class).setup().get();
        assertEquals(0, ((ListView) messages.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(messages.getString(R.string.no_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagePageShowsTheMessageAndOffersPayingOnlyForMembership() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityPushMessageDetail.class)
                .putExtra("msgTittle", "Renew").putExtra("msgDetail", "Your membership ends soon")
                .putExtra("msgType", 7).putExtra("openType", 1);
        VMActivityPushMessageDetail detail = Robolectric.buildActivity(VMActivityPushMessageDetail.class, intent).setup().get();
        assertEquals("Renew", ((TextView) detail.findViewById(R.id.pushMsgTittle)).getText().toString());
        assertEquals("Your membership ends soon", ((TextView) detail.findViewById(R.id.pushMsgDetail)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.payBtn).getVisibility());

        // opened from a push, back leads to the main screen
        detail.findViewById(R.id.cib_leftBtn).performClick();
        assertEquals(VMActivityMgr.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());

        intent.putExtra("msgType", 2).putExtra("openType", 0);
        detail = Robolectric.buildActivity(VMActivityPushMessageDetail.class, intent).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.payBtn).getVisibility());
        detail.findViewById(R.id.cib_leftBtn).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void webMessageLoadsItsPageAndSendsMarkedLinksToTheBrowser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityPushMsgUrl.class)
                .putExtra("url", "https://example.org/news");
        VMActivityPushMsgUrl page = Robolectric.buildActivity(VMActivityPushMsgUrl.class, intent).setup().get();
        WebView web = page.findViewById(R.id.pushWebView);
        assertEquals("https://example.org/news", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/more");
        assertEquals("https://example.org/more", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/shop?ow");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/shop", browser.getDataString());
    }
}
