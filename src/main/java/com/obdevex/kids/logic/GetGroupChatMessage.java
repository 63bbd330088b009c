/*
 * Fetches a terminal's group voice messages with a blocking socket request and stores them as
 * GroupChatMessage rows in one transaction. run() must finish on the calling thread before
 * realCount is read. realCount stays 0 when the request fails, returns a non-zero code or brings
 * no messages.
 */
package com.obdevex.kids.logic;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.GroupChatMessageDao;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.GetGroupMessageParams;
import com.obdevex.kids.network.response.GetGroupMessageResult;

import java.util.ArrayList;
import java.util.List;

public class GetGroupChatMessage implements Runnable{

    private final String userid;
    private final String userkey;
    private final String terminalid;

    /**
     * Number of messages inserted by the last run(); GetPushData reads it to decide whether to
     * raise a group notification.
     */
    public int realCount;

    public GetGroupChatMessage(String userkey, String userid, String terminalid){
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public void run() {
        NetworkClient client = MyApplication.getInstance().getNetworkClient();
        GetGroupMessageParams params = new GetGroupMessageParams(userkey, userid, terminalid);
        GetGroupMessageResult result = client.socketBlockingRequestNew(GetGroupMessageResult.class, params);
        if(result == null || result.code != 0 || result.result.voiceGroupList == null || result.result.voiceGroupList.size() == 0){
            return;
        }

        GroupChatMessageDao dao = MyApplication.getInstance().getDefaultSession().getGroupChatMessageDao();
        List<GroupChatMessage> list = new ArrayList<>();
        for(GetGroupMessageResult.Voice item : result.result.voiceGroupList){
            GroupChatMessage chatMessage = new GroupChatMessage();
            chatMessage.setUserid(userid);
            chatMessage.setTerminalid(terminalid);
            // Only upType 1 records openuserid as the sender; other messages are stored with no
            // sender.
            if(item.upType == 1){
                chatMessage.setSender(item.openuserid);
            }
            // The timestamp arrives as a numeric string and is parsed to a long.
            chatMessage.setTime(Long.parseLong(item.longadddatetime));
            chatMessage.setContent(item.msgid);
            // The server fileType is shifted down by one, so fileType 1 becomes type 0; every
            // other type is marked processed at once, while type 0 rows are left unprocessed.
            int type = item.fileType - 1;
            chatMessage.setType(type);
            if(type != 0){
                chatMessage.setIsProcessed(true);
            }
            list.add(chatMessage);
        }
        // 插入数据库
        dao.insertInTx(list);
        realCount = result.result.voiceGroupList.size();
    }
}
