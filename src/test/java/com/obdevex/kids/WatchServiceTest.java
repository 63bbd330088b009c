package com.obdevex.kids;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
