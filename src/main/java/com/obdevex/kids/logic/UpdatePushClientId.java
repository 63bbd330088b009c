/*
 * Sends a user's push client ID and a state to the server in the background, and records in the
 * application's server_ok flag whether the server accepted them. start hands the instance to one
 * executor shared by all instances, so queued updates run one at a time in submission order.
 */
package com.obdevex.kids.logic;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.request.UpdatePushNotificationParams;
import com.obdevex.kids.network.response.BasicResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 将推送ClientId上传到服务器
 */
public class UpdatePushClientId implements Runnable {
    private String userid;
    private String userkey;
    private String clientId;
    private int state;
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    public UpdatePushClientId(String userid, String userkey, String clientId, int state) {
        this.userid = userid;
        this.userkey = userkey;
        this.clientId = clientId;
        this.state = state;
    }

    public void start() {
        executorService.execute(this);
    }

    @Override
    public void run() {
        MyApplication application = MyApplication.getInstance();
        BasicResult result = application.getNetworkClient().socketBlockingRequest(BasicResult.class, new UpdatePushNotificationParams(userkey, userid, clientId, state));
        if (result != null && result.code == 0) {
            // A null result and a nonzero code both set the flag to false; the last update to
            // finish decides its value.
            application.server_ok = true;
        } else {
            application.server_ok = false;
        }
    }
}
