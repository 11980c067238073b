/*
 * Checks the push message screens: the list read from the app's local store, a message's detail
 * page, the picture that page fetches over HTTP, and a message shown as a web page. Messages are
 * added to the backend by reflection on its private table; the started app pulls them into its
 * store, and the list screen shows them from there. The picture test runs a small HTTP server of
 * its own whose replies wait on a latch. That latch forces the order "page shown, then picture"
 * instead of leaving it to timing.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.syrozo.obd_logic_frame.mgr_message.OLMgrPushMessage;
import com.syrozo.obd_logic_frame.mgr_message.UMMessageModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import server.Backend;

/** The messages: the list, a message's page and a message that is a web page. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public final AppStarted started = new AppStarted();


    @Test
    public void anEmptyMailboxSaysSo() {
        VMActivityPushMessages messages = Robolectric.buildActivity(VMActivityPushMessages.class).setup().get();
        // No owner is signed up and nothing was pushed, so the list is empty and the screen shows
        // its no-messages toast.
        assertEquals(0, ((ListView) messages.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(messages.getString(R.string.no_msg), ShadowToast.getTextOfLatestToast());
    }

    /** The started app pulls the owner's messages from the backend (at once, then every 10 minutes) and lists them, newest first. */
    @Test
    public void messagesOnTheBackendAreListedAfterTheStart() throws Exception {
        int owner = UserCore.signUpOwner("reader");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The two times are a minute apart, so m1 is older than m2; newest first puts m2's title
        // "News" in the first row.
        String now = format.format(new Date()), before = format.format(new Date(System.currentTimeMillis() - 60000));
        // Gson's parser accepts single-quoted strings and bare field names, which keeps these
        // messages short.
        pushed(owner, "{id: 'm1', create_time: '" + before + "', json: {title: 'Oil', text: 'Change the oil soon', target: 1, extra: {target: '1'}}}");
        pushed(owner, "{id: 'm2', create_time: '" + now + "', json: {title: 'News', text: 'Read it', target: 2, extra: {target: '2', url: 'https://example.org/news'}}}");

        // The messages were added after the start, so the main looper's clock is moved on ten
        // minutes to let the next scheduled pull run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Pulled messages are stored in the local database; a count of 2 means both were kept.
        AppStarted.await(() -> OLMgrPushMessage.mLiteOrm.query(UMMessageModel.class).size() == 2);

        ListView list = Robolectric.buildActivity(VMActivityPushMessages.class).setup().get().findViewById(R.id.listView);
        // populateItems makes the ListView create its rows from the adapter, so getChildAt returns
        // them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertEquals("News", ((TextView) list.getChildAt(0).findViewById(R.id.pushMsgTittle)).getText().toString());
        assertEquals("Oil", ((TextView) list.getChildAt(1).findViewById(R.id.pushMsgTittle)).getText().toString());
    }

    /** The maker's push to an owner, as the backend keeps it (nothing in the app posts one). */
    @SuppressWarnings("unchecked")
    private static void pushed(int owner, String message) throws Exception {
        // table is private and static, so it is reached by reflection; adding to the list it
        // returns for "messages:<owner>" is how a push appears on the backend.
        Method table = Backend.class.getDeclaredMethod("table", String.class);
        table.setAccessible(true);
        ((List<JsonObject>) table.invoke(null, "messages:" + owner)).add(JsonParser.parseString(message).getAsJsonObject());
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
        // Back on a page opened with openType 1 starts the main screen and finishes this one.
        assertEquals(VMActivityMgr.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());

        // putExtra replaces only the type and openType, so title and detail stay; with type 2 and
        // openType 0 there is no pay button and back starts nothing.
        intent.putExtra("msgType", 2).putExtra("openType", 0);
        detail = Robolectric.buildActivity(VMActivityPushMessageDetail.class, intent).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.payBtn).getVisibility());
        detail.findViewById(R.id.cib_leftBtn).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** Serves a small picture at the path, holding each reply until the page is shown. */
    static HttpServer pictureServer(String path, CountDownLatch pageShown) throws IOException {
        // Port 0 lets the system pick a free port, read back for the URL; backlog 0 takes the
        // system default.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext(path, exchange -> {
            try {
                // Each reply waits until the page is counted as shown, for up to 5 seconds, and is
                // sent anyway after that.
                pageShown.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 4 by 4 RGB PNG is built in memory, so its length is known for the response header.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        pictures.start();
        return pictures;
    }

    /** A message's picture comes from the network while its page is already shown, then shows on it. */
    @Test
    public void messagePageIsShownWhileItsPictureIsFetchedThenShowsIt() throws Exception {
        CountDownLatch pageShown = new CountDownLatch(1);
        HttpServer pictures = pictureServer("/oil.png", pageShown);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityPushMessageDetail.class)
                    .putExtra("msgTittle", "Oil").putExtra("msgDetail", "Change the oil soon").putExtra("msgType", 1)
                    .putExtra("picUrl", "http://127.0.0.1:" + pictures.getAddress().getPort() + "/oil.png");
            VMActivityPushMessageDetail detail = Robolectric.buildActivity(VMActivityPushMessageDetail.class, intent).setup().get();
            ImageView picture = detail.findViewById(R.id.pushMsgImage);
            // No drawable yet shows the page was displayed while the server still held the picture
            // back.
            assertNull(picture.getDrawable());
            pageShown.countDown();
            // Once the latch opens, the reply is sent; await idles the looper until the image is
            // set, and it must then be visible.
            AppStarted.await(() -> picture.getDrawable() != null);
            assertEquals(View.VISIBLE, picture.getVisibility());
        } finally {
            // The server is stopped even when a check fails, with no delay for open exchanges.
            pictures.stop(0);
        }
    }

    @Test
    public void webMessageLoadsItsPageAndSendsMarkedLinksToTheBrowser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityPushMsgUrl.class)
                .putExtra("url", "https://example.org/news");
        VMActivityPushMsgUrl page = Robolectric.buildActivity(VMActivityPushMsgUrl.class, intent).setup().get();
        WebView web = page.findViewById(R.id.pushWebView);
        assertEquals("https://example.org/news", shadowOf(web).getLastLoadedUrl());

        // An ordinary link loads inside the WebView and starts no activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/more");
        assertEquals("https://example.org/more", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());

        // A link ending in "?ow" goes to the browser: an ACTION_VIEW intent whose data is the link
        // without that ending.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/shop?ow");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/shop", browser.getDataString());
    }
}
