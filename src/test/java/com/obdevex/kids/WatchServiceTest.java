package com.obdevex.kids;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.ServerConfig;

import com.obdevex.kids.network.request.LoginParams;
import com.obdevex.kids.network.response.LoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import watchservice.WatchServer;

/**
 * Base of the tests that talk to the watch service: points the server setting at this machine and
 * runs the stand-in on loopback, fresh from its seed for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WatchServiceTest {
    protected WatchServer server;

    @Before
    public void startWatchService() throws Exception {
        System.setProperty(ServerConfig.PROPERTY, "127.0.0.1");
        server = new WatchServer().start("127.0.0.1");
    }

    @After
    public void stopWatchService() {
        server.stop();
    }

    protected NetworkClient client() {
        return MyApplication.getInstance().getNetworkClient();
    }

    /**
     * Opens a long session of the app against a watch service that takes the request and never
     * answers, disposes it, and checks that the app closes the connection.
     */
    protected void assertDisposingClosesTheUnansweredSession(Callable<Observable<?>> session) throws Exception {
        client().socketRequest(LoginResult.class, new LoginParams("13800138000", "123456", "86")).blockingFirst();
        server.stop();
        try (ServerSocket silent = new ServerSocket()) {
            silent.setReuseAddress(true);
            silent.bind(new InetSocketAddress("127.0.0.1", 11645));
            Disposable disposable = session.call().subscribe(result -> { }, error -> { });
            try (Socket connection = silent.accept()) {
                connection.setSoTimeout(5000);
                DataInputStream in = new DataInputStream(connection.getInputStream());
                in.readFully(new byte[in.readInt()]);

                disposable.dispose();

                assertEquals(-1, in.read());
            }
        }
    }
}
