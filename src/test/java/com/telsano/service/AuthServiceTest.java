/*
 * Drives AuthService.logon end to end and checks that its callbacks arrive. logonWithCallback
 * turns the asynchronous callback into a return value with a latch. The cancel test blocks
 * SERIAL_EXECUTOR, cancels the queued task and then releases the executor. The other test logs on
 * against the replacement backend, then points ObdHttpClient at a port with no listener and
 * expects a failed result rather than silence.
 */
package com.telsano.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telsano.android.HttpRequestUICallback;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.LogonModel;
import com.telsano.model.LogonResultModel;
import com.telsano.util.ThreadPoolUtils;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The REST client as the app uses it: a logon through ObdHttpClient, answered by the backend's replacement or by nobody. */
@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {
    @Rule
    public AppStarted app = new AppStarted();

    /** Runs a logon the way the app does, through the execution service, and waits for its callback. */
    private static HttpRequestResult<LogonModel, LogonResultModel> logonWithCallback(LogonModel logon) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The callback may run on another thread, so the result is handed over through an
        // AtomicReference and set before the latch is counted down.
        AtomicReference<HttpRequestResult<LogonModel, LogonResultModel>> got = new AtomicReference<>();
        AuthService.logon(logon, new HttpRequestCallback<LogonModel, LogonResultModel>() {
            public void onPreExecute() {}
            public boolean canCallDownloadProgressed() { return false; }
            public boolean canCallUploadProgressed() { return false; }
            public void downloadProgressed(long bytesRead, long contentLength) {}
            public void uploadProgressed(long bytesWritten, long totalSize) {}
            public void completed(HttpRequestResult<LogonModel, LogonResultModel> result) {
                got.set(result);
                done.countDown();
            }
            public void cancelled(HttpRequestResult<LogonModel, LogonResultModel> result) {}
        });
        // The 20-second bound turns a callback that never comes into a failed assertion instead of
        // a hung test.
        assertTrue("the callback was never called", done.await(20, TimeUnit.SECONDS));
        return got.get();
    }

    /** A logon cancelled while it waits its turn is reported cancelled. */
    @Test
    public void aLogonCancelledBeforeItRunsIsReportedCancelled() throws Exception {
        LogonModel alice = AppStarted.signUp("alice");
        CountDownLatch busy = new CountDownLatch(1);
        // This task parks SERIAL_EXECUTOR on busy, so work queued on that executor afterwards
        // cannot start until busy is counted down.
        ThreadPoolUtils.SERIAL_EXECUTOR.execute(() -> {
            try { busy.await(); } catch (InterruptedException e) { }
        });
        AtomicBoolean cancelled = new AtomicBoolean();
        HttpRequestTask<LogonModel, LogonResultModel> task = AuthService.logon(alice, new HttpRequestUICallback<LogonModel, LogonResultModel>() {
            public void onCompleted(HttpRequestResult<LogonModel, LogonResultModel> result) {}
            public void onCancelled(HttpRequestResult<LogonModel, LogonResultModel> result) { cancelled.set(true); }
        });
        // Cancelled before busy is released; false asks that a task already running is not
        // interrupted.
        task.cancel(false);
        busy.countDown();
        // Runs the main looper's pending tasks so that a callback posted there has run before
        // cancelled is read.
        AppStarted.idle();
        assertTrue(cancelled.get());
    }

    @Test
    public void logonReadsTheOwnerAndAnUnreachableServerStillAnswersTheCallback() throws Exception {
        LogonModel alice = AppStarted.signUp("alice");
        HttpRequestResult<LogonModel, LogonResultModel> result = logonWithCallback(alice);
        assertTrue(result.isSuccessful());
        assertEquals(0, result.getResponseObject().getVehicles().size());
        assertEquals(Integer.valueOf(1), result.getResponseObject().picnoexist);

        // no server at all: the callback still comes, with the failure
        int closedPort;
        // Port 0 lets the system choose a free port; closing the socket at the end of the block
        // leaves that port with no listener, so the logon's connection fails.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        ObdHttpClient.initialize("vehiclemgr-test", "http://127.0.0.1:" + closedPort + "/api");
        HttpRequestResult<LogonModel, LogonResultModel> unreachable = logonWithCallback(alice);
        assertFalse(unreachable.isSuccessful());
        assertNotNull(unreachable.getError());
        // No response arrived, so there is no status line, only the error.
        assertNull(unreachable.getStatusLine());
    }
}
