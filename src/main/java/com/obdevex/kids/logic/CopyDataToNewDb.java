/*
 * Moves a previous install's data into current storage once, guarded by a flag key in AppDefault.
 * start checks the flag, runs copySp to write saved login details into a per-user UserDefault,
 * then runs copyDb. copyDb reads ten tables from the old push.db file and bulk-inserts them
 * through the DAOs of the application's default DaoSession. start then clears the flag, so later
 * calls return at once. Each table copier reads every row by column position, converts a few
 * fields, and inserts the whole list in one step.
 */
package com.obdevex.kids.logic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.utils.UserDefault;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 将旧数据移植到新版本的类
 */

public class CopyDataToNewDb {

	/**
	 * Both copy steps run synchronously on the calling thread, reading the saved preferences and
	 * the whole old database before returning.
	 */
	public void start() {
		AppDefault appd = new AppDefault();
		// 无Key，不需要移植。或者Key值为null，表示已经移植了。
		if (appd.get("10023") == null)
			return;
		// If copySp returns early because there is no user id or a login value is missing, copyDb
		// still runs, so tables can be migrated without any login details.
		copySp(appd);
		copyDb();
		// This runs even when a table failed to copy. Each table is copied on its own, so such a
		// failure costs only that table.
		appd.set("10023", null);
	}

	// 这里会做两件事：1.将SP数据移植到新的存储中，并转换移植后的数据格式。2.将AppDefault中的数据复制到新的UserDefault中。
	private void copySp(AppDefault appd) {
		// Without a stored user id there is nothing to build a UserDefault for, so no login data
		// is written.
		if (appd.getUserid() == null)
			return;
		// The boolean key chooses between the two saved login kinds. The WeChat branch stores
		// authType 1 and the other branch stores 0, and each branch needs its own set of keys.
		if (appd.getBoolean("10020")) {
			// 微信登录
			String password = appd.get("10018");
			String wxNickname = appd.get("10019");
			// If either value is missing, the method returns before it creates the UserDefault, so
			// this branch never writes a partial record.
			if (password == null || wxNickname == null)
				return;
			UserDefault userd = new UserDefault(appd.getUserid());
			userd.setAuthType(1);
			userd.setLoginPassword(password);
			userd.setDisplayUsername(wxNickname);
			// 移植微信用户信息
			appd.setWXUserHeadUrl(appd.get("10021"));
			appd.setWXNickName(wxNickname);
		} else {
			String username = appd.get("10005");
			String password = appd.get("10006");
			String country = appd.get("10016");
			// A username login needs all three values, and any one missing skips the write
			// entirely.
			if (username == null || password == null || country == null)
				return;
			UserDefault userd = new UserDefault(appd.getUserid());
			userd.setAuthType(0);
			userd.setLoginUsername(username);
			userd.setLoginPassword(password);
			userd.setLoginCountry(country);
		}

	}

	private void copyDb() {
		MyApplication app = MyApplication.getInstance();
		// getDatabasePath only resolves the name inside the app's database directory, so exists()
		// tells whether the old version ever created the file.
		File dbFile = app.getDatabasePath("push.db");
		// 如果久版本都没有push.db说明本来就没有数据，就算移植了，也不会有数据需要移植的。所以直接返回。
		if (dbFile.exists() == false)
			return;
		SQLiteDatabase oldDb = null;
		try {
			// 获取老版本的数据库
			oldDb = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			// 获取新版本数据库
			DaoSession session = app.getDefaultSession();
			// 复制10张表，一张表出错不影响其余的表
			try { copyAuthPass(oldDb, session.getAuthPassDao()); } catch (Exception e) { e.printStackTrace(); }
			try { copyAuthPhone(oldDb, session.getAuthPhoneDao()); } catch (Exception e) { e.printStackTrace(); }
			try { copyOwnerChange(oldDb, session.getOwnerChangeDao()); } catch (Exception e) { e.printStackTrace(); }
			try { copyKickUser(oldDb, session.getKickUserDao()); } catch (Exception e) { e.printStackTrace(); }
			try { copyIsChager(oldDb, session.getIsChagerDao()); } catch (Exception e) { e.printStackTrace(); }
			try { copyIsLowbat(oldDb, session.getIsLowbatDao()); } catch (Exception e) { e.printStackTrace(); }
			try { copyPushFencing(oldDb, session.getPushFencingDao()); } catch (Exception e) { e.printStackTrace(); }
			try { copySosMsg(oldDb, session.getSosMsgDao()); } catch (Exception e) { e.printStackTrace(); }
			try { copyChat(oldDb, session.getChatMessageDao()); } catch (Exception e) { e.printStackTrace(); }
			try { copyDetachNotice(oldDb, session.getIsDetachedDao()); } catch (Exception e) { e.printStackTrace(); }
			Logger.i("数据迁移成功");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oldDb != null)
				oldDb.close();
		}
	}

	/**
	 * Reads chat rows by position. Column 0 is skipped, and columns 1 to 8 map to sender,
	 * receiver, time, content, status, processed flag, extra info and type. Rows are collected
	 * first and inserted together, so an exception while reading leaves nothing of this table
	 * inserted.
	 */
	private void copyChat(SQLiteDatabase oldDb, ChatMessageDao dao) {
		Cursor cursor = oldDb.query("chat", null, null, null, null, null, null);
		if (cursor == null)
			return;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ArrayList<ChatMessage> msgs = new ArrayList<ChatMessage>();
		while (cursor.moveToNext()) {
			ChatMessage msg = new ChatMessage();
			String from = cursor.getString(1);
			// Drops a trailing marker, so "abc@@" becomes "abc". A null sender throws here and
			// abandons the table.
			if (from.endsWith("@@"))
				from = from.substring(0, from.length() - 2);
			msg.setFrom(from);
			msg.setTo(cursor.getString(2));
			// Column 3 holds epoch milliseconds as text. The value is reformatted as yyyy-MM-dd
			// HH:mm:ss in the device's default time zone. A null or non-numeric value throws and
			// abandons the table.
			msg.setTime(sdf.format(new Date(Long.parseLong(cursor.getString(3)))));
			msg.setContent(cursor.getString(4));
			msg.setStatus(cursor.getInt(5));
			msg.setIsRead(true); // 都改成已读
			// Only exactly 1 counts as processed; 0, 2 or any other value gives false.
			msg.setIsProcessed(cursor.getInt(6) == 1);
			msg.setExtraInfo(cursor.getInt(7));

			// 旧类型映射为新类型
			int type = cursor.getInt(8);
			// Old types 0 and 2 both become 0, and 3 becomes 1. Any other value, such as 1, calls
			// no setter, so the message keeps whatever type a new ChatMessage starts with.
			if (type == 0)
				msg.setType(0);
			else if (type == 2)
				msg.setType(0);
			else if (type == 3)
				msg.setType(1);
			msgs.add(msg);
		}
		cursor.close();
		// insertInTx writes the collected list in a single greenDAO transaction, which happens
		// only after the cursor has been read to the end.
		dao.insertInTx(msgs);

	}

	/**
	 * Column 7 of detachnotice is not read. Longitude and latitude come from columns 8 and 9 as
	 * ints.
	 */
	private void copyDetachNotice(SQLiteDatabase oldDb, IsDetachedDao dao) {
		Cursor cursor = oldDb.query("detachnotice", null, null, null, null, null, null);
		if (cursor == null)
			return;
		ArrayList<IsDetached> msgs = new ArrayList<IsDetached>();
		while (cursor.moveToNext()) {
			IsDetached msg = new IsDetached();
			msg.setUserid(cursor.getString(1));
			msg.setTerminalid(cursor.getString(2));
			msg.setIsRead(cursor.getInt(3) == 1);
			msg.setUserterminalname(cursor.getString(4));
			msg.setIsdetached(cursor.getInt(5));
			msg.setTime(cursor.getString(6));
			msg.setGaodelng(cursor.getInt(8));
			msg.setGaodelat(cursor.getInt(9));
			msgs.add(msg);
		}
		cursor.close();
		dao.insertInTx(msgs);

	}

	/**
	 * Unlike the detach table, the coordinates here sit at columns 5 and 6, with the description
	 * and time after them.
	 */
	private void copySosMsg(SQLiteDatabase oldDb, SosMsgDao dao) {
		Cursor cursor = oldDb.query("sosmsg", null, null, null, null, null, null);
		if (cursor == null)
			return;
		ArrayList<SosMsg> msgs = new ArrayList<SosMsg>();
		while (cursor.moveToNext()) {
			SosMsg msg = new SosMsg();
			msg.setUserid(cursor.getString(1));
			msg.setTerminalid(cursor.getString(2));
			msg.setIsRead(cursor.getInt(3) == 1);
			msg.setUserterminalname(cursor.getString(4));
			msg.setGaodelng(cursor.getInt(5));
			msg.setGaodelat(cursor.getInt(6));
			msg.setPushdesc(cursor.getString(7));
			msg.setTime(cursor.getString(8));
			msgs.add(msg);
		}
		cursor.close();
		dao.insertInTx(msgs);

	}

	/**
	 * Reads eleven columns after the skipped column 0. Coordinates come before the terminal name
	 * here, and the fence id and name come last.
	 */
	private void copyPushFencing(SQLiteDatabase oldDb, PushFencingDao dao) {
		Cursor cursor = oldDb.query("pushfencing", null, null, null, null, null, null);
		if (cursor == null)
			return;
		ArrayList<PushFencing> msgs = new ArrayList<PushFencing>();
		while (cursor.moveToNext()) {
			PushFencing msg = new PushFencing();
			msg.setUserid(cursor.getString(1));
			msg.setTerminalid(cursor.getString(2));
			msg.setIsRead(cursor.getInt(3) == 1);
			msg.setGaodelng(cursor.getInt(4));
			msg.setGaodelat(cursor.getInt(5));
			msg.setUserterminalname(cursor.getString(6));
			msg.setNotice(cursor.getInt(7));
			msg.setTime(cursor.getString(8));
			msg.setPushdesc(cursor.getString(9));
			msg.setFencingid(cursor.getString(10));
			msg.setFencingname(cursor.getString(11));
			msgs.add(msg);
		}
		cursor.close();
		dao.insertInTx(msgs);
	}

	/**
	 * The read flag and the low-battery flag are each true only when the stored value is exactly
	 * 1, so 2 gives false.
	 */
	private void copyIsLowbat(SQLiteDatabase oldDb, IsLowbatDao dao) {
		Cursor cursor = oldDb.query("islowbat", null, null, null, null, null, null);
		if (cursor == null)
			return;
		ArrayList<IsLowbat> msgs = new ArrayList<IsLowbat>();
		while (cursor.moveToNext()) {
			IsLowbat msg = new IsLowbat();
			msg.setUserid(cursor.getString(1));
			msg.setTerminalid(cursor.getString(2));
			msg.setIsRead(cursor.getInt(3) == 1);
			msg.setUserterminalname(cursor.getString(4));
			msg.setIslowbat(cursor.getInt(5) == 1);
			msg.setTime(cursor.getString(6));
			msgs.add(msg);
		}
		cursor.close();
		dao.insertInTx(msgs);
	}

	/**
	 * Same layout as islowbat, with column 5 holding the charging flag instead of the low-battery
	 * flag.
	 */
	private void copyIsChager(SQLiteDatabase oldDb, IsChagerDao dao) {
		Cursor cursor = oldDb.query("ischager", null, null, null, null, null, null);
		if (cursor == null)
			return;
		ArrayList<IsChager> msgs = new ArrayList<IsChager>();
		while (cursor.moveToNext()) {
			IsChager msg = new IsChager();
			msg.setUserid(cursor.getString(1));
			msg.setTerminalid(cursor.getString(2));
			msg.setIsRead(cursor.getInt(3) == 1);
			msg.setUserterminalname(cursor.getString(4));
			msg.setIschager(cursor.getInt(5) == 1);
			msg.setTime(cursor.getString(6));
			msgs.add(msg);
		}
		cursor.close();
		dao.insertInTx(msgs);
	}

	/**
	 * Shares its five-column layout with ownerchange: user, terminal, read flag, IMEI and time.
	 */
	private void copyKickUser(SQLiteDatabase oldDb, KickUserDao dao) {
		Cursor cursor = oldDb.query("kickuser", null, null, null, null, null, null);
		if (cursor == null)
			return;
		ArrayList<KickUser> msgs = new ArrayList<KickUser>();
		while (cursor.moveToNext()) {
			KickUser msg = new KickUser();
			msg.setUserid(cursor.getString(1));
			msg.setTerminalid(cursor.getString(2));
			msg.setIsRead(cursor.getInt(3) == 1);
			msg.setImei(cursor.getString(4));
			msg.setTime(cursor.getString(5));
			msgs.add(msg);
		}
		cursor.close();
		dao.insertInTx(msgs);
	}

	private void copyOwnerChange(SQLiteDatabase oldDb, OwnerChangeDao dao) {
		Cursor cursor = oldDb.query("ownerchange", null, null, null, null, null, null);
		if (cursor == null)
			return;
		ArrayList<OwnerChange> msgs = new ArrayList<OwnerChange>();
		while (cursor.moveToNext()) {
			OwnerChange msg = new OwnerChange();
			msg.setUserid(cursor.getString(1));
			msg.setTerminalid(cursor.getString(2));
			msg.setIsRead(cursor.getInt(3) == 1);
			msg.setImei(cursor.getString(4));
			msg.setTime(cursor.getString(5));
			msgs.add(msg);
		}
		cursor.close();
		dao.insertInTx(msgs);
	}

	private void copyAuthPhone(SQLiteDatabase oldDb, AuthPhoneDao dao) {
		Cursor cursor = oldDb.query("authphone", null, null, null, null, null, null);
		if (cursor == null)
			return;
		ArrayList<AuthPhone> msgs = new ArrayList<AuthPhone>();
		while (cursor.moveToNext()) {
			AuthPhone msg = new AuthPhone();
			msg.setUserid(cursor.getString(1));
			msg.setTerminalid(cursor.getString(2));
			msg.setIsRead(cursor.getInt(3) == 1);
			// Traced through the branches below, 0 gives processed false and authorized false, 2
			// gives processed true and authorized false, and 1 gives true for both. Negative
			// values also take the last branch.
			int authState = cursor.getInt(4);
			// 0：未处理；2：已处理未授权；其他：已授权
			if (authState == 0) {
				msg.setIsProcessed(false);
				msg.setIsauth(false);
			} else if (authState == 2) {
				msg.setIsProcessed(true);
				msg.setIsauth(false);
			} else {
				msg.setIsProcessed(true);
				msg.setIsauth(true);
			}
			msg.setImei(cursor.getString(5));
			msg.setTime(cursor.getString(6));
			msg.setLogid(cursor.getString(7));
			msg.setPhone(cursor.getString(8));
			msgs.add(msg);
		}
		cursor.close();
		dao.insertInTx(msgs);

	}

	/**
	 * ispass is true only when column 4 is exactly 1. Like every copier here, it keeps column 0
	 * out of the new rows.
	 */
	private void copyAuthPass(SQLiteDatabase oldDb, AuthPassDao dao) {
		Cursor cursor = oldDb.query("authpass", null, null, null, null, null, null);
		if (cursor == null)
			return;
		ArrayList<AuthPass> msgs = new ArrayList<AuthPass>();
		while (cursor.moveToNext()) {
			AuthPass msg = new AuthPass();
			msg.setUserid(cursor.getString(1));
			msg.setTerminalid(cursor.getString(2));
			msg.setIsRead(cursor.getInt(3) == 1);
			msg.setIspass(cursor.getInt(4) == 1);
			msg.setImei(cursor.getString(5));
			msg.setTime(cursor.getString(6));
			msgs.add(msg);
		}
		cursor.close();
		dao.insertInTx(msgs);
	}
}
