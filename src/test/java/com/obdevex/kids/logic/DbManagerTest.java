package com.obdevex.kids.logic;

import static org.junit.Assert.assertEquals;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.entities.AuthPass;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.entities.IsChager;
import com.obdevex.kids.entities.IsDetached;
import com.obdevex.kids.entities.IsLowbat;
import com.obdevex.kids.entities.OwnerChange;
import com.obdevex.kids.entities.PushFencing;
import com.obdevex.kids.entities.SosMsg;
import com.obdevex.kids.utils.AppDefault;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The unread counts and last-message previews of a watch's card, read from the real database.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
    private DaoSession session;

    @Before
    public void signIn() {
        new AppDefault().setUserid("u1");
        session = MyApplication.getInstance().getDefaultSession();
    }

    private ChatMessage chat(String from, String to, int type, int status, String content, boolean read) {
        return new ChatMessage(null, from, to, "2024-05-01 08:00:00", content, type, status, read, false, 0);
    }

    private GroupChatMessage group(String userid, String terminalid, int type, int status, String content, boolean read) {
        return new GroupChatMessage(null, userid, terminalid, null, 1714521600000L, content, type, status, read, false, 0);
    }

    @Test
    public void singleCardCountsUnreadNoticesAndChatsOfItsWatchAndShowsTheLastChat() {
        session.getIsChagerDao().insert(new IsChager(null, "u1", "t1", false, true, "2024-05-01 08:00:00", "小明"));
        session.getSosMsgDao().insert(new SosMsg(null, "u1", "t1", true, "2024-05-01 08:00:00", "小明", "SOS", 0, 0));
        session.getIsLowbatDao().insert(new IsLowbat(null, "u1", "t2", false, true, "2024-05-01 08:00:00", "小红"));
        session.getIsDetachedDao().insert(new IsDetached(null, "u2", "t1", false, "2024-05-01 08:00:00", "小明", 0, 0, 1));
        session.getPushFencingDao().insert(new PushFencing(null, "u1", "t1", false, "2024-05-01 08:00:00", "小明", 0, 0, "f1", "学校", 1, ""));
        session.getAuthPassDao().insert(new AuthPass(null, "u1", "t1", false, true, "imei", "2024-05-01 08:00:00"));
        session.getAuthPassDao().insert(new AuthPass(null, "u1", "t1", false, false, "imei", "2024-05-01 08:00:00"));
        session.getAuthPhoneDao().insert(new AuthPhone(null, "u1", "t1", false, false, "imei", "2024-05-01 08:00:00", "l1", "13800000000", false));
        session.getOwnerChangeDao().insert(new OwnerChange(null, "u1", "t1", true, "imei", "2024-05-01 08:00:00"));
        session.getChatMessageDao().insert(chat("t1", "u1", 0, 2, "/a.amr", false));
        session.getChatMessageDao().insert(chat("t2", "u1", 0, 2, "/b.amr", false));
        session.getChatMessageDao().insert(chat("u1", "t1", 2, 2, "晚上好", true));

        // charger, fencing, the passed authorisation, the phone request and the watch's voice
        assertEquals(5, DbManager.querySingleUnReadMessageCount("t1"));
        assertEquals("晚上好", DbManager.queryLastSingleMessage("u1", "t1"));
        assertEquals("", DbManager.queryLastSingleMessage("u1", "t3"));

        session.getChatMessageDao().insert(chat("u1", "t1", 2, 0, "在吗", false));
        assertEquals("...", DbManager.queryLastSingleMessage("u1", "t1"));
        session.getChatMessageDao().insert(chat("t1", "u1", 1, 0, "msgid", false));
        assertEquals("[图片]", DbManager.queryLastSingleMessage("u1", "t1"));
        assertEquals(7, DbManager.querySingleUnReadMessageCount("t1"));

        // opening the chat reads its messages, so only the notices stay unread
        DbManager.queryChatMessage(session.getChatMessageDao(), "u1", "t1", false);
        assertEquals(4, DbManager.querySingleUnReadMessageCount("t1"));

        new AppDefault().setUserid(null);
        assertEquals(0, DbManager.querySingleUnReadMessageCount("t1"));
    }

    @Test
    public void groupCardCountsItsUnreadMessagesAndShowsTheLastOne() {
        session.getGroupChatMessageDao().insert(group("u1", "t1", 0, 2, "/a.amr", false));
        session.getGroupChatMessageDao().insert(group("u1", "t2", 0, 2, "/b.amr", false));
        session.getGroupChatMessageDao().insert(group("u2", "t1", 0, 2, "/c.amr", false));
        session.getGroupChatMessageDao().insert(group("u1", "t1", 2, 2, "到家了", true));

        assertEquals(1, DbManager.queryGroupUnReadMessageCount("t1"));
        assertEquals("到家了", DbManager.queryLastGroupMessage("u1", "t1"));

        session.getGroupChatMessageDao().insert(group("u1", "t1", 0, 0, "msgid", false));
        assertEquals("[语音]", DbManager.queryLastGroupMessage("u1", "t1"));
        assertEquals(2, DbManager.queryGroupUnReadMessageCount("t1"));

        assertEquals(2, DbManager.queryGroupMessage("u1", "t1", false).size());
        assertEquals(0, DbManager.queryGroupUnReadMessageCount("t1"));
    }
}
