package com.telsano.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.model.LogonModel;
import com.telsano.model.LogonResultModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The REST client as the app uses it: a logon through ObdHttpClient against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {
    private HttpServer server;
    private final AtomicReference<String> request = new AtomicReference<>();
    private volatile int status;
    private volatile String reply;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/auth", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            request.set(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        ObdHttpClient.initialize("vehiclemgr-test", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static LogonModel alice() {
        LogonModel logon = new LogonModel();
        logon.setLogonName("alice");
        logon.setPassword("secret");
        return logon;
    }

    /** Runs a logon the way the app does, through the execution service, and waits for its callback. */
    private static HttpRequestResult<LogonModel, LogonResultModel> logonWithCallback() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<HttpRequestResult<LogonModel, LogonResultModel>> got = new AtomicReference<>();
        AuthService.logon(alice(), new HttpRequestCallback<LogonModel, LogonResultModel>() {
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
        assertTrue("the callback was never called", done.await(20, TimeUnit.SECONDS));
        return got.get();
    }

    @Test
    public void logonSendsTheCredentialsAndReadsTheOwner() throws Exception {
        status = 200;
        reply = "{\"i\":{\"n\":\"Alice\",\"e\":\"alice@example.com\"},\"v\":[],\"picnoexist\":1}";

        HttpRequestResult<LogonModel, LogonResultModel> result = logonWithCallback();

        // PUT on auth, the password sent as its MD5 only
        String[] sent = request.get().split(" ", 2);
        assertEquals("PUT", sent[0]);
        JSONObject body = new JSONObject(sent[1]);
        assertEquals("alice", body.getString("n"));
        assertEquals("5ebe2294ecd0e0f08eab7690d2a6ee69", body.getString("p"));
        assertFalse(body.has("password"));

        assertTrue(result.isSuccessful());
        LogonResultModel owner = result.getResponseObject();
        assertEquals("Alice", owner.getInfo().getNickname());
        assertEquals("alice@example.com", owner.getInfo().getEmail());
        assertEquals(0, owner.getVehicles().size());
        assertEquals(Integer.valueOf(1), owner.picnoexist);
    }

    @Test
    public void failedLogonsReportTheirError() throws Exception {
        // the server refuses: its JSON error is read, no owner
        status = 401;
        reply = "{\"message\":\"wrong password\",\"errorCode\":3}";
        HttpRequestResult<LogonModel, LogonResultModel> refused = AuthService.logon(alice());
        assertFalse(refused.isSuccessful());
        assertEquals(401, refused.getStatusLine().getStatusCode());
        assertNull(refused.getResponseObject());
        assertEquals("wrong password", refused.getResponseJsonError().getMessage());
        assertEquals(Integer.valueOf(3), refused.getResponseJsonError().getErrorCode());

        // no server at all: the callback still comes, with the failure
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        ObdHttpClient.initialize("vehiclemgr-test", "http://127.0.0.1:" + closedPort + "/api");
        HttpRequestResult<LogonModel, LogonResultModel> unreachable = logonWithCallback();
        assertFalse(unreachable.isSuccessful());
        assertNotNull(unreachable.getError());
        assertNull(unreachable.getStatusLine());
    }
}
