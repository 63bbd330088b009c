/*
 * Fetches three kinds of server records for one user and terminal and saves them to the local
 * database. run makes three blocking requests one after another on the calling thread: user
 * notices, then terminal notices, then chat messages. Overload resolution picks the saveToDB that
 * matches each result type. Each saveToDB stops early when the result is null or its code is
 * nonzero. The userid field and the shared counts array are written from each overload; slots 0–4
 * hold terminal data, 5–8 hold user data and slot 9 holds chat data.
 */
package com.obdevex.kids.logic;

import android.support.v4.util.SimpleArrayMap;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.AuthPassDao;
import com.obdevex.kids.dao.AuthPhoneDao;
import com.obdevex.kids.dao.ChatMessageDao;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.dao.IsChagerDao;
import com.obdevex.kids.dao.IsDetachedDao;
import com.obdevex.kids.dao.IsLowbatDao;
import com.obdevex.kids.dao.KickUserDao;
import com.obdevex.kids.dao.OwnerChangeDao;
import com.obdevex.kids.dao.PushFencingDao;
import com.obdevex.kids.dao.SosMsgDao;
import com.obdevex.kids.entities.AuthPass;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.IsChager;
import com.obdevex.kids.entities.IsDetached;
import com.obdevex.kids.entities.IsLowbat;
import com.obdevex.kids.entities.KickUser;
import com.obdevex.kids.entities.OwnerChange;
import com.obdevex.kids.entities.PushFencing;
import com.obdevex.kids.entities.SosMsg;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.QueryChatMsgParams;
import com.obdevex.kids.network.request.TerminalReadParams;
import com.obdevex.kids.network.request.UserReadParams;
import com.obdevex.kids.network.response.QueryChatMsgResult;
import com.obdevex.kids.network.response.TerminalReadResult;
import com.obdevex.kids.network.response.UserReadResult;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Pulls pending user notices, terminal notices and chat messages for one user and terminal, stamps
 * each row with its owner and bulk-inserts it. Per-category counts land in counts, for the caller
 * to read after run returns.
 */
public class GetSingleChatMessage implements Runnable {

    /**
     * Slot layout: 0 ischager, 1 islowbat, 2 sosmsg, 3 isdetached, 4 pushfencing, 5 authpass, 6
     * authphone, 7 ownerchange, 8 kickuser, 9 voice plus image. A slot keeps its earlier value
     * when its request returns null or a nonzero code, because the overload returns before writing
     * it.
     */
    public int[] counts = new int[10];
    private final String userkey;
    private final String userid;
    private final String terminalid;

    public GetSingleChatMessage(String userkey, String userid, String terminalid) {
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public void run() {
        // The three calls run in sequence and each one blocks, so every slot of counts is final
        // once run returns.
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        saveToDB(networkClient.socketBlockingRequest(UserReadResult.class, new UserReadParams(userkey, userid, terminalid)));
        saveToDB(networkClient.socketBlockingRequest(TerminalReadResult.class, new TerminalReadParams(userkey, userid, terminalid)));
        saveToDB(networkClient.socketBlockingRequest(QueryChatMsgResult.class, new QueryChatMsgParams(userid, userkey, terminalid)));
    }

    /**
     * Stamps each voice row as type 0 and each image row as type 1. Every row is sent from the
     * response's terminal to userid. The msgid is copied into content, and LoadChatResource later
     * sends getContent() to the server as the msgid to download.
     */
    private void saveToDB(QueryChatMsgResult result) {
        if (result == null || result.code != 0)
            return;
        ChatMessageDao chatMessageDao = MyApplication.getInstance().getDefaultSession().getChatMessageDao();
        if (result.result.voice.size() != 0) {
            for (ChatMessage chatMessage : result.result.voice) {
                chatMessage.setTime(chatMessage.datetime);
                chatMessage.setFrom(result.result.terminalid);
                chatMessage.setTo(userid);
                chatMessage.setContent(chatMessage.msgid);
                chatMessage.setType(0);
            }
            chatMessageDao.insertInTx(result.result.voice);
        }
        if (result.result.img.size() != 0) {
            for (ChatMessage chatMessage : result.result.img) {
                chatMessage.setTime(chatMessage.datetime);
                chatMessage.setFrom(result.result.terminalid);
                chatMessage.setTo(userid);
                chatMessage.setContent(chatMessage.msgid);
                chatMessage.setType(1);
                // Only image rows carry imgType in extraInfo and are marked processed; voice rows
                // keep their defaults.
                chatMessage.setExtraInfo(chatMessage.imgType);
                chatMessage.setIsProcessed(true);
            }
            chatMessageDao.insertInTx(result.result.img);
        }
        // This slot is written only after both inserts finish. For example, 2 voice rows plus 3
        // image rows store 5.
        counts[9] = result.result.voice.size() + result.result.img.size();
    }

    private void saveToDB(TerminalReadResult result) {
        if (result == null || result.code != 0)
            return;
        // All five counts are set before any insert, and each nonzero count then decides whether
        // that list is stamped and inserted. Each list goes in its own insertInTx transaction.
        counts[0] = result.result.ischager.size();
        counts[1] = result.result.islowbat.size();
        counts[2] = result.result.sosmsg.size();
        counts[3] = result.result.isdetached.size();
        counts[4] = result.result.pushfencing.size();
        DaoSession daoSession = MyApplication.getInstance().getDefaultSession();
        if (counts[0] != 0) {
            IsChagerDao dao = daoSession.getIsChagerDao();
            for (IsChager ischager : result.result.ischager) {
                ischager.setUserid(userid);
                // The terminal id and terminal name come from the response, not from the
                // constructor's terminalid.
                ischager.setTerminalid(result.result.terminalid);
                ischager.setUserterminalname(result.result.userterminalname);
            }
            dao.insertInTx(result.result.ischager);
        }
        if (counts[1] != 0) {
            IsLowbatDao dao = daoSession.getIsLowbatDao();
            for (IsLowbat islowbat : result.result.islowbat) {
                islowbat.setUserid(userid);
                islowbat.setTerminalid(result.result.terminalid);
                islowbat.setUserterminalname(result.result.userterminalname);
            }
            dao.insertInTx(result.result.islowbat);
        }
        if (counts[2] != 0) {
            SosMsgDao dao = daoSession.getSosMsgDao();
            for (SosMsg sosMsg : result.result.sosmsg) {
                sosMsg.setUserid(userid);
                sosMsg.setTerminalid(result.result.terminalid);
                sosMsg.setUserterminalname(result.result.userterminalname);
            }
            dao.insertInTx(result.result.sosmsg);
        }
        if (counts[3] != 0) {
            IsDetachedDao dao = daoSession.getIsDetachedDao();
            for (IsDetached isdetached : result.result.isdetached) {
                isdetached.setUserid(userid);
                isdetached.setTerminalid(result.result.terminalid);
                isdetached.setUserterminalname(result.result.userterminalname);
            }
            dao.insertInTx(result.result.isdetached);
        }
        if (counts[4] != 0) {
            PushFencingDao dao = daoSession.getPushFencingDao();
            for (PushFencing pushfencing : result.result.pushfencing) {
                pushfencing.setUserid(userid);
                pushfencing.setTerminalid(result.result.terminalid);
                pushfencing.setUserterminalname(result.result.userterminalname);
            }
            dao.insertInTx(result.result.pushfencing);
        }
    }

    private void saveToDB(UserReadResult result) {
        if (result == null || result.code != 0)
            return;
        // counts[6] here is only the raw size, used as a guard; it is replaced further down by the
        // number of auth-phone rows actually written.
        counts[5] = result.result.authpass.size();
        counts[6] = result.result.authphone.size();
        counts[7] = result.result.ownerchange.size();
        counts[8] = result.result.kickuser.size();
        DaoSession daoSession = MyApplication.getInstance().getDefaultSession();
        if (counts[5] != 0) {
            AuthPassDao dao = daoSession.getAuthPassDao();
            for (AuthPass authpass : result.result.authpass) {
                authpass.setUserid(userid);
                authpass.setTerminalid(result.result.terminalid);
            }
            dao.insertInTx(result.result.authpass);
        }
        if (counts[6] != 0) {
            AuthPhoneDao dao = daoSession.getAuthPhoneDao();
            for (AuthPhone authphone : result.result.authphone) {
                authphone.setUserid(userid);
                authphone.setTerminalid(result.result.terminalid);
                // A row whose version is false is marked processed and authorised at once, so only
                // rows with version true can take part in the pending merge below.
                if (!authphone.version) {
                    authphone.setIsProcessed(true);
                    authphone.setIsauth(true);
                }
            }
            // Loads the stored rows that are still unprocessed for this user and the constructor's
            // terminalid. The new rows, by contrast, were stamped with the terminal id from the
            // response.
            List<AuthPhone> authphones = dao.queryBuilder().where(AuthPhoneDao.Properties.Terminalid.eq(terminalid), AuthPhoneDao.Properties.Userid.eq(userid), AuthPhoneDao.Properties.IsProcessed.eq(false)).list();
            // merge unprocessed stored requests with the new ones, keyed by imei + phone
            SimpleArrayMap<String, AuthPhone> authPhoneMap = new SimpleArrayMap<>();
            for (AuthPhone authPhone : authphones) {
                authPhoneMap.put(authPhone.getImei() + authPhone.getPhone(), authPhone);
            }
            // A pending incoming row whose key matches a stored pending row is dropped. Instead,
            // the stored row takes the new time and is marked unread. Any other incoming row goes
            // into the map and replaces a stored entry with the same key. For example, if stored
            // "A"+"555" is pending and an incoming pending "A"+"555" arrives, the stored row is
            // updated and no new row is added.
            for (AuthPhone authPhone : result.result.authphone) {
                String key = authPhone.getImei() + authPhone.getPhone();
                if (!authPhone.getIsProcessed() && authPhoneMap.containsKey(key)) {
                    AuthPhone authPhoneNew = authPhoneMap.get(key);
                    authPhoneNew.setTime(authPhone.getTime());
                    authPhoneNew.setIsRead(false);
                } else {
                    authPhoneMap.put(key, authPhone);
                }
            }
            // counts[6] is recounted as the number of map entries written, so a merged duplicate
            // counts once.
            counts[6] = 0;
            for (int i = 0; i < authPhoneMap.size(); i++) {
                AuthPhone authPhone = authPhoneMap.valueAt(i);
                // Entries whose isRead is true are neither written nor counted; this includes
                // stored pending rows that this response did not touch, if they are read.
                if (authPhone.getIsRead())
                    continue;
                counts[6] += 1;
                // A null _id marks a row that came from the response and has not been stored yet,
                // so it is inserted; a stored row is updated in place instead.
                if (authPhone.get_id() == null) {
                    dao.insert(authPhone);
                } else {
                    dao.update(authPhone);
                }
            }
        }
        if (counts[7] != 0) {
            OwnerChangeDao dao = daoSession.getOwnerChangeDao();
            for (OwnerChange ownerchange : result.result.ownerchange) {
                ownerchange.setUserid(userid);
                ownerchange.setTerminalid(result.result.terminalid);
            }
            dao.insertInTx(result.result.ownerchange);
        }
        if (counts[8] != 0) {
            KickUserDao dao = daoSession.getKickUserDao();
            for (KickUser kickUser : result.result.kickuser) {
                kickUser.setUserid(userid);
                kickUser.setTerminalid(result.result.terminalid);
            }
            dao.insertInTx(result.result.kickuser);
        }
    }
}
