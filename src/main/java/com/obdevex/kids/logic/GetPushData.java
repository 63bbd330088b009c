/*
 * Polls the server's per-terminal notification counts and, for each terminal, pulls new single and
 * group chat messages and hands the totals to PushManager. All work runs synchronously in run().
 * Each nested fetcher's run() completes on the calling thread before its result fields are read
 * and before the next terminal is handled.
 */
package com.obdevex.kids.logic;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.GetPushNotificationParams;
import com.obdevex.kids.network.response.GetPushNotificationResult;
import com.obdevex.kids.utils.AppDefault;

public class GetPushData implements Runnable{

    private final String userid;
    private final String userkey;

    /**
     * The credentials are read from AppDefault once, at construction, not when run() executes.
     */
    public GetPushData(){
        AppDefault ad = new AppDefault();
        this.userid = ad.getUserid();
        this.userkey = ad.getUserkey();
    }

    @Override
    public void run() {
        NetworkClient client = MyApplication.getInstance().getNetworkClient();
        GetPushNotificationParams params = new GetPushNotificationParams(userkey, userid);
        GetPushNotificationResult result = client.socketBlockingRequest(GetPushNotificationResult.class, params);
        if(result == null || result.code != 0){
            return;
        }

        for(GetPushNotificationResult.MessageCount messageCount : result.result.terminallist){
            // Single-chat messages are fetched only when one of the four counters is non-zero; the
            // summed counts, e.g. {2, 0, 1} giving 3, decide whether PushManager is told.
            if(messageCount.imgcount != 0 || messageCount.chatcount != 0 || messageCount.terminalcount != 0 || messageCount.usercount != 0){
                GetSingleChatMessage getSingleChatMessage = new GetSingleChatMessage(userkey, userid, messageCount.terminalid);
                getSingleChatMessage.run();
                int[] counts = getSingleChatMessage.counts;
                int singleCount = 0;
                for(int i = 0;i < counts.length; i++){
                    singleCount += counts[i];
                }

                if(singleCount != 0){
                    PushManager.onNewSingleMessage(messageCount.terminalid, singleCount, counts);
                }
            }

            // Group messages are fetched for every listed terminal, whatever the counters above
            // hold.
            GetGroupChatMessage getGroupChatMessage = new GetGroupChatMessage(userkey, userid, messageCount.terminalid);
            getGroupChatMessage.run();
            int groupCount = getGroupChatMessage.realCount;
            if(groupCount != 0){
                PushManager.onNewGroupMessage(messageCount.terminalid, groupCount);
            }
        }



    }


}
