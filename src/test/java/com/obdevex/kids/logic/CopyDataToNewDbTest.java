/*
 * Checks the one-time move of an older install's data into the current storage. writeOldDb builds
 * push.db in the old column layout with one or two rows per table. Each test sets the marker key
 * 10023, runs CopyDataToNewDb.start(), and then reads the results through UserDefault, AppDefault
 * and the app's DaoSession. The asserts run right after start(), so the move is expected to be
 * complete when it returns. The tests cover a full move that does not repeat, a table that fails
 * without stopping the others, and a move with no old database.
 */
package com.obdevex.kids.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.IsDetached;
import com.obdevex.kids.entities.PushFencing;
import com.obdevex.kids.entities.SosMsg;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.BufferedSharedPreferences;
import com.obdevex.kids.utils.UserDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The previous version's push.db and preferences moved into the new tables and UserDefault.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyDataToNewDbTest {

    /**
     * Opens push.db through the application, so the migration code finds the file at the same
     * app-private path.
     */
    private void writeOldDb() {
        SQLiteDatabase db = MyApplication.getInstance().openOrCreateDatabase("push.db", Context.MODE_PRIVATE, null);
        String[] tables = {
                "chat(_id INTEGER PRIMARY KEY, f TEXT, t TEXT, time TEXT, content TEXT, status INTEGER, processed INTEGER, extra INTEGER, type INTEGER)",
                "detachnotice(_id INTEGER PRIMARY KEY, u TEXT, t TEXT, r INTEGER, n TEXT, d INTEGER, time TEXT, x TEXT, lng INTEGER, lat INTEGER)",
                "sosmsg(_id INTEGER PRIMARY KEY, u TEXT, t TEXT, r INTEGER, n TEXT, lng INTEGER, lat INTEGER, d TEXT, time TEXT)",
                "pushfencing(_id INTEGER PRIMARY KEY, u TEXT, t TEXT, r INTEGER, lng INTEGER, lat INTEGER, n TEXT, notice INTEGER, time TEXT, d TEXT, fid TEXT, fname TEXT)",
                "islowbat(_id INTEGER PRIMARY KEY, u TEXT, t TEXT, r INTEGER, n TEXT, v INTEGER, time TEXT)",
                "ischager(_id INTEGER PRIMARY KEY, u TEXT, t TEXT, r INTEGER, n TEXT, v INTEGER, time TEXT)",
                "kickuser(_id INTEGER PRIMARY KEY, u TEXT, t TEXT, r INTEGER, imei TEXT, time TEXT)",
                "ownerchange(_id INTEGER PRIMARY KEY, u TEXT, t TEXT, r INTEGER, imei TEXT, time TEXT)",
                "authphone(_id INTEGER PRIMARY KEY, u TEXT, t TEXT, r INTEGER, a INTEGER, imei TEXT, time TEXT, logid TEXT, phone TEXT)",
                "authpass(_id INTEGER PRIMARY KEY, u TEXT, t TEXT, r INTEGER, p INTEGER, imei TEXT, time TEXT)"};
        for (String table : tables) {
            db.execSQL("CREATE TABLE " + table);
        }
        String time = "2024-05-01 08:00:00";
        // Two chat rows with times in epoch milliseconds, both marked processed 1 and 0. The first
        // has a sender suffixed with @@ and type 2; the second has type 3.
        db.execSQL("INSERT INTO chat VALUES (1, 't1@@', 'u1', '1500000000000', '/a.amr', 2, 1, 5, 2)");
        db.execSQL("INSERT INTO chat VALUES (2, 'u1', 't1', '1500000060000', '/b.jpg', 2, 0, 2, 3)");
        // Coordinates are stored as plain integers, and the asserts expect them copied unchanged.
        db.execSQL("INSERT INTO detachnotice VALUES (1, 'u1', 't1', 0, '小明', 1, ?, 'x', 116397477, 39908692)", new Object[]{time});
        db.execSQL("INSERT INTO sosmsg VALUES (1, 'u1', 't1', 1, '小明', 116397477, 39908692, '求救', ?)", new Object[]{time});
        db.execSQL("INSERT INTO pushfencing VALUES (1, 'u1', 't1', 0, 116397477, 39908692, '小明', 1, ?, '进入', 'f1', '学校')", new Object[]{time});
        db.execSQL("INSERT INTO islowbat VALUES (1, 'u1', 't1', 0, '小明', 1, ?)", new Object[]{time});
        db.execSQL("INSERT INTO ischager VALUES (1, 'u1', 't1', 1, '小明', 1, ?)", new Object[]{time});
        db.execSQL("INSERT INTO kickuser VALUES (1, 'u1', 't1', 0, 'imei1', ?)", new Object[]{time});
        db.execSQL("INSERT INTO ownerchange VALUES (1, 'u1', 't1', 0, 'imei1', ?)", new Object[]{time});
        db.execSQL("INSERT INTO authphone VALUES (1, 'u1', 't1', 0, 0, 'imei1', ?, 'l1', '13800000001')", new Object[]{time});
        db.execSQL("INSERT INTO authphone VALUES (2, 'u1', 't1', 1, 2, 'imei1', ?, 'l2', '13800000002')", new Object[]{time});
        db.execSQL("INSERT INTO authpass VALUES (1, 'u1', 't1', 0, 1, 'imei1', ?)", new Object[]{time});
        // The database is closed so the migration opens it fresh.
        db.close();
    }

    @Test
    public void oldDbAndPasswordLoginMoveOnce() {
        writeOldDb();
        AppDefault appd = new AppDefault();
        // Sets the marker key, which start() is expected to clear once the move is done.
        appd.set("10023", "1");
        appd.setUserid("u1");
        appd.set("10005", "13800138000");
        appd.set("10006", "123456");
        appd.set("10016", "86");

        new CopyDataToNewDb().start();

        UserDefault userd = new UserDefault("u1");
        assertEquals(0, userd.getAuthType());
        assertEquals("13800138000", userd.getLoginUsername());
        assertEquals("123456", userd.getLoginPassword());
        assertEquals("86", userd.getLoginCountry());
        assertNull(appd.get("10023"));

        DaoSession session = MyApplication.getInstance().getDefaultSession();
        List<ChatMessage> chats = session.getChatMessageDao().loadAll();
        assertEquals(2, chats.size());
        ChatMessage voice = chats.get(0);
        assertEquals("t1", voice.getFrom());
        assertEquals("u1", voice.getTo());
        // The old epoch time becomes a formatted string in the default time zone, so the expected
        // value is built the same way and holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1500000000000L)), voice.getTime());
        // Old type 2 is expected as 0 and old type 3 as 1; the @@ suffix is expected to be gone
        // from the sender.
        assertEquals(0, voice.getType());
        assertEquals(5, voice.getExtraInfo());
        // The row stored with processed 1 is expected to come over both read and processed.
        assertTrue(voice.getIsRead() && voice.getIsProcessed());
        assertEquals(1, chats.get(1).getType());
        assertEquals("/b.jpg", chats.get(1).getContent());

        IsDetached detached = session.getIsDetachedDao().loadAll().get(0);
        assertEquals(116397477, detached.getGaodelng());
        assertEquals(39908692, detached.getGaodelat());
        SosMsg sos = session.getSosMsgDao().loadAll().get(0);
        assertEquals("求救", sos.getPushdesc());
        assertTrue(sos.getIsRead());
        PushFencing fencing = session.getPushFencingDao().loadAll().get(0);
        assertEquals("学校", fencing.getFencingname());
        assertEquals(1, fencing.getNotice());
        List<AuthPhone> phones = session.getAuthPhoneDao().loadAll();
        // The authphone row with r 0 and a 0 stays unprocessed, while the row with r 1 and a 2
        // comes over processed but not authorised.
        assertFalse(phones.get(0).getIsProcessed());
        assertTrue(phones.get(1).getIsProcessed());
        assertFalse(phones.get(1).getIsauth());
        assertEquals("imei1", session.getKickUserDao().loadAll().get(0).getImei());
        assertEquals("imei1", session.getOwnerChangeDao().loadAll().get(0).getImei());
        // The authpass row with p 1 is expected as a pass.
        assertTrue(session.getAuthPassDao().loadAll().get(0).getIspass());

        // the moved notices reach the watch's card: detach, fencing, low battery, authpass,
        // the unread phone request and the owner change; chats were moved as read
        assertEquals(6, DbManager.querySingleUnReadMessageCount("t1"));

        // the marker is gone, so the next start moves nothing again
        new CopyDataToNewDb().start();
        // A second start() must not add rows: the chat count stays 2 and low-battery stays 1.
        assertEquals(2, session.getChatMessageDao().count());
        assertEquals(1, session.getIsLowbatDao().count());
    }

    @Test
    public void aTableThatFailsToCopyLeavesTheOthersMoved() {
        writeOldDb();
        SQLiteDatabase db = MyApplication.getInstance().openOrCreateDatabase("push.db", Context.MODE_PRIVATE, null);
        // One source table is missing entirely.
        db.execSQL("DROP TABLE authpass");
        // A non-numeric time in one chat row makes the chat copy fail.
        db.execSQL("UPDATE chat SET time = 'x' WHERE _id = 2");
        db.close();
        new AppDefault().set("10023", "1");

        new CopyDataToNewDb().start();

        DaoSession session = MyApplication.getInstance().getDefaultSession();
        // None of the chats arrive, including the valid first row, while authphone and detach rows
        // still move.
        assertEquals(0, session.getChatMessageDao().count());
        assertEquals(2, session.getAuthPhoneDao().count());
        assertEquals(1, session.getIsDetachedDao().count());
    }

    @Test
    public void weChatLoginMovesWithoutAnOldDb() {
        // No writeOldDb here, so there is no old database and only the preferences move.
        AppDefault appd = new AppDefault();
        appd.set("10023", "1");
        appd.setUserid("u1");
        // The boolean is written straight to the app_default preferences, not through AppDefault.
        BufferedSharedPreferences.getInstance(MyApplication.getInstance(), "app_default").saveBoolean("10020", true);
        appd.set("10018", "wxpass");
        appd.set("10019", "微信昵称");
        appd.set("10021", "http://127.0.0.1/head.png");

        new CopyDataToNewDb().start();

        UserDefault userd = new UserDefault("u1");
        // Auth type 1, with the stored password and nickname copied into UserDefault and the
        // nickname kept in AppDefault.
        assertEquals(1, userd.getAuthType());
        assertEquals("wxpass", userd.getLoginPassword());
        assertEquals("微信昵称", userd.getDisplayUsername());
        assertEquals("微信昵称", appd.getWXNickName());
        assertNull(appd.get("10023"));
        // Without an old database, no chat rows appear, and the marker is still cleared.
        assertEquals(0, MyApplication.getInstance().getDefaultSession().getChatMessageDao().count());
    }
}
