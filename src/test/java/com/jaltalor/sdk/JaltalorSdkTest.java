/*
 * Host-side tests of the content SDK. The first runs JaltalorApi.init against the local watch
 * service started by the base class, then polls the main looper until the push service is started.
 * The others check the news URL format, HTTP handling of a bodiless error status against a raw
 * socket server built by answer(), and that a push frame cut off mid-body is dropped by Tcpclient.
 * The init test needs the looper idled in a loop, because the SDK's answer arrives from another
 * thread.
 */
package com.jaltalor.sdk;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jaltalor.sdk.net.base.HttpClientUtils;
import com.jaltalor.sdk.net.base.HttpEntity;
import com.jaltalor.sdk.openapi.JaltalorApi;
import com.jaltalor.sdk.openapi.JaltalorServiceConfig;
import com.jaltalor.sdk.push.Tcpclient;
import com.jaltalor.sdk.push.TianjiPushService;
import com.obdevex.kids.WatchServiceTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThat;
import static org.hamcrest.CoreMatchers.containsString;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content SDK's init against the content service stand-in: the listener gets the id the service
 * gave the app user, and the push login that follows starts the push service.
 */
public class JaltalorSdkTest extends WatchServiceTest {

    @Test
    public void initGivesTheServedIdAndStartsPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array lets the anonymous listener write a result the test can read; an error
        // is stored as text so the assertion failure shows it.
        final String[] answer = new String[1];
        JaltalorApi.init(app, JaltalorServiceConfig.newBuilder()
                .setAppUid("10001")
                .setJaltalorServiceListener(new JaltalorServiceListener() {
                    @Override
                    public void onSuccess(String webUrl, String uid, String extra) {
                        answer[0] = uid;
                    }

                    @Override
                    public void onError(String msg, int code) {
                        answer[0] = "error " + code + " " + msg;
                    }
                })
                .build());
        Intent push = null;
        // Up to 200 rounds of 50 ms, about 10 seconds. Each round idles the main looper so posted
        // callbacks run, then checks the next started service for the push service.
        for (int i = 0; i < 200 && push == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && TianjiPushService.class.getName().equals(started.getComponent().getClassName())) {
                push = started;
            }
        }
        // The expected id is read from the server's own contentUsers row for appUid 10001, so the
        // test does not depend on how the server numbers users.
        assertEquals(server.state().find("contentUsers", "appUid", "10001").get("id").getAsString(), answer[0]);
        assertNotNull(push);
        // The push service must have been started with the start flag set, not merely created.
        assertTrue(push.getBooleanExtra(TianjiPushService.START_PUSH_FLAG, false));
    }

    @Test
    public void theFirstNewsPageIsAskedFromTimeZero() {
        // With no start time given, the path is expected to carry 0 between the category and the
        // page number.
        String url = JaltalorApi.getNewsListUrl(RuntimeEnvironment.getApplication(), "u1", "", "1", "c1");

        assertThat(url, containsString("/u1/c1/0/1?token="));
    }

    /** Answers each of the given number of connections with the given reply, then closes. */
    private static ServerSocket answer(final String reply, final int connections) throws Exception {
        // Port 0 lets the system pick a free port; callers read it back with getLocalPort().
        final ServerSocket serverSocket = new ServerSocket(0);
        new Thread(() -> {
            try {
                for (int i = 0; i < connections; i++) {
                    try (Socket socket = serverSocket.accept()) {
                        // The 500 ms read timeout keeps a client that never closes from blocking
                        // the loop; the timeout only ends that one connection.
                        socket.setSoTimeout(500);
                        // Reads one chunk of the request (at most 4096 bytes) and ignores it; the
                        // reply is the same whatever was asked.
                        socket.getInputStream().read(new byte[4096]);
                        socket.getOutputStream().write(reply.getBytes());
                        // Closing only the output sends end-of-stream, so a client reading to the
                        // end sees a complete reply. The loop that follows waits for the client to
                        // hang up.
                        socket.shutdownOutput();
                        while (socket.getInputStream().read() != -1) ;
                    } catch (java.net.SocketTimeoutException ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
        }).start();
        // Closing this socket makes a pending accept() throw, which ends the thread through the
        // outer catch.
        return serverSocket;
    }

    @Test
    public void anErrorStatusWithoutABodyIsAnsweredAsItsEntity() throws Exception {
        // A 500 status with Content-Length 0 and no body, closed after the reply.
        String reply = "HTTP/1.1 500 Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
        // Four connections are served, more than the two requests made below.
        try (ServerSocket serverSocket = answer(reply, 4)) {
            String url = "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";

            HttpEntity posted = HttpClientUtils.getInstance().getInfoPost(Collections.singletonMap("a", "1"), url, false);
            HttpEntity got = HttpClientUtils.getInstance().get(url, 1);

            // Both the POST and the GET helpers are expected to return the error status with empty
            // content rather than fail.
            assertEquals(500, posted.getStatusCode());
            assertEquals("", posted.getContent());
            assertEquals(500, got.getStatusCode());
            assertEquals("", got.getContent());
        }
    }

    @Test
    public void aPushCutOffInItsBodyIsNotDelivered() throws Exception {
        final List<String> delivered = new ArrayList<>();
        // Only the message handler is overridden, to record deliveries; host and port are unused
        // because the streams are attached by hand below.
        Tcpclient client = new Tcpclient("127.0.0.1", 0, 1, 2, RuntimeEnvironment.getApplication()) {
            @Override
            public void TcpClientPushMsgHandler(String msg) {
                delivered.add(msg);
            }
        };
        // Makes a connected loopback pair: socket is the client's end, and pusher is the server's
        // end that writes the frame.
        try (ServerSocket serverSocket = new ServerSocket(0);
             Socket socket = new Socket("127.0.0.1", serverSocket.getLocalPort());
             Socket pusher = serverSocket.accept()) {
            // version 2, mode 7 (push), message id, key, from, to, session, expire, a 10-byte body of which 3 come
            ByteBuffer header = ByteBuffer.allocate(27).put((byte) 2).put((byte) 7).put((byte) 0)
                    .putInt(1).putInt(0).putInt(2).putInt(77).putInt(60).putInt(10);
            // The header is 3 bytes plus six 4-byte ints, 27 in all, matching the buffer size.
            OutputStream out = pusher.getOutputStream();
            out.write(header.array());
            out.write("abc".getBytes());
            // After the 3 body bytes the stream ends, so the client hits end of stream 7 bytes
            // short of the declared 10.
            pusher.shutdownOutput();
            // The streams are assigned directly, so the frame handling runs without the client's
            // own connect.
            client.In = socket.getInputStream();
            client.Out = socket.getOutputStream();
            // Sets the last keepalive time to the current time before the read.
            client.KeepaliveTimeLast = client.CurrentTimeUnix();

            // A return of -1 is expected for a frame whose body ends early, and nothing reaches
            // the message handler.
            assertEquals(-1, client.HandleMsgSendRecv());
            assertTrue(delivered.isEmpty());
        }
    }
}
