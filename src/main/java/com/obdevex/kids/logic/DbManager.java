package com.obdevex.kids.logic;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.AuthPassDao;
import com.obdevex.kids.dao.AuthPhoneDao;
import com.obdevex.kids.dao.ChatMessageDao;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.dao.GroupChatMessageDao;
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
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.entities.IsChager;
import com.obdevex.kids.entities.IsDetached;
import com.obdevex.kids.entities.IsLowbat;
import com.obdevex.kids.entities.KickUser;
import com.obdevex.kids.entities.OwnerChange;
import com.obdevex.kids.entities.PushFencing;
import com.obdevex.kids.entities.SosMsg;
import com.obdevex.kids.utils.AppDefault;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DbManager {
	public static int querySingleUnReadMessageCount(String terminalId) {
		int unReadMessageCount = 0;
		String userId = new AppDefault().getUserid();
		if (userId != null && terminalId != null) {
			DaoSession session = MyApplication.getInstance()
					.getDefaultSession();
			long count = 0;
			count += session
					.getIsChagerDao()
					.queryBuilder()
					.where(IsChagerDao.Properties.Terminalid.eq(terminalId),
							IsChagerDao.Properties.Userid.eq(userId),
							IsChagerDao.Properties.IsRead.eq(false)).count();
			count += session
					.getIsLowbatDao()
					.queryBuilder()
					.where(IsLowbatDao.Properties.Terminalid.eq(terminalId),
							IsLowbatDao.Properties.Userid.eq(userId),
							IsLowbatDao.Properties.IsRead.eq(false)).count();
			count += session
					.getSosMsgDao()
					.queryBuilder()
					.where(SosMsgDao.Properties.Terminalid.eq(terminalId),
							SosMsgDao.Properties.Userid.eq(userId),
							SosMsgDao.Properties.IsRead.eq(false)).count();
			count += session
					.getIsDetachedDao()
					.queryBuilder()
					.where(IsDetachedDao.Properties.Terminalid.eq(terminalId),
							IsDetachedDao.Properties.Userid.eq(userId),
							IsDetachedDao.Properties.IsRead.eq(false)).count();
			count += session
					.getPushFencingDao()
					.queryBuilder()
					.where(PushFencingDao.Properties.Terminalid.eq(terminalId),
							PushFencingDao.Properties.Userid.eq(userId),
							PushFencingDao.Properties.IsRead.eq(false)).count();
			count += session
					.getAuthPassDao()
					.queryBuilder()
					.where(AuthPassDao.Properties.Terminalid.eq(terminalId),
							AuthPassDao.Properties.Userid.eq(userId),
							AuthPassDao.Properties.IsRead.eq(false),
							AuthPassDao.Properties.Ispass.eq(true)).count();
			count += session
					.getAuthPhoneDao()
					.queryBuilder()
					.where(AuthPhoneDao.Properties.Terminalid.eq(terminalId),
							AuthPhoneDao.Properties.Userid.eq(userId),
							AuthPhoneDao.Properties.IsRead.eq(false)).count();
			count += session
					.getOwnerChangeDao()
					.queryBuilder()
					.where(OwnerChangeDao.Properties.Terminalid.eq(terminalId),
							OwnerChangeDao.Properties.Userid.eq(userId),
							OwnerChangeDao.Properties.IsRead.eq(false)).count();
			// unread chat messages in either direction between user and terminal
			ChatMessageDao chatMessageDao = session.getChatMessageDao();
			WhereCondition conditionSend = chatMessageDao.queryBuilder().and(
					ChatMessageDao.Properties.From.eq(userId),
					ChatMessageDao.Properties.To.eq(terminalId),
					ChatMessageDao.Properties.IsRead.eq(false));
			WhereCondition condition = chatMessageDao.queryBuilder().and(
					ChatMessageDao.Properties.From.eq(terminalId),
					ChatMessageDao.Properties.To.eq(userId),
					ChatMessageDao.Properties.IsRead.eq(false));
			count += chatMessageDao
					.queryBuilder()
					.whereOr(conditionSend, condition).count();
			unReadMessageCount = (int) count;
		}
		return unReadMessageCount;
	}

	public static int queryGroupUnReadMessageCount(String groupTerminalId) {
		int unReadMessageCount = 0;
		String userId = new AppDefault().getUserid();
		if (userId != null && groupTerminalId != null) {
			DaoSession session = MyApplication.getInstance()
					.getDefaultSession();
			long count = 0;
			count += session
					.getGroupChatMessageDao()
					.queryBuilder()
					.where(GroupChatMessageDao.Properties.Terminalid.eq(groupTerminalId),
							GroupChatMessageDao.Properties.Userid.eq(userId),
							GroupChatMessageDao.Properties.IsRead.eq(false)).count();
			unReadMessageCount = (int) count;
		}
		return unReadMessageCount;
	}

	public static List<GroupChatMessage> queryGroupMessage(String reciverId, String terminalId,
			boolean isShow) {
		List<GroupChatMessage> msgList = null;
		GroupChatMessageDao dao = MyApplication.getInstance().getDefaultSession()
				.getGroupChatMessageDao();
		if (isShow) {
			msgList = dao.queryBuilder()
					.where(GroupChatMessageDao.Properties.Terminalid.eq(terminalId),
							GroupChatMessageDao.Properties.Userid.eq(reciverId))
					.orderAsc(GroupChatMessageDao.Properties.Time).list();
		} else {
			msgList = dao
					.queryBuilder()
					.where(GroupChatMessageDao.Properties.Terminalid.eq(terminalId),
							GroupChatMessageDao.Properties.Userid.eq(reciverId),
							GroupChatMessageDao.Properties.IsRead.eq(false))
					.orderAsc(GroupChatMessageDao.Properties.Time).list();
		}
		List<GroupChatMessage> list = new ArrayList<GroupChatMessage>();
		for (GroupChatMessage m : msgList) {
			if (!m.getIsRead()) {
				m.setIsRead(true);
				list.add(m);
			}
		}
		if (list.size() != 0)
			dao.updateInTx(list);
		return msgList;
	}

	public static List<ChatMessage> queryChatMessage(ChatMessageDao dao,
			String reciverId, String terminalId, boolean isShow) {
		List<ChatMessage> msgList = null;
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		if (isShow) {
			WhereCondition conditionSend = dao.queryBuilder().and(
					ChatMessageDao.Properties.From.eq(reciverId),
					ChatMessageDao.Properties.To
							.eq(terminalId));

			WhereCondition condition = dao.queryBuilder().and(
					ChatMessageDao.Properties.From.eq(terminalId),
					ChatMessageDao.Properties.To
							.eq(reciverId));
			msgList = dao.queryBuilder().whereOr(conditionSend,condition).list();
		} else {
			WhereCondition conditionSend = dao.queryBuilder().and(
					ChatMessageDao.Properties.From.eq(reciverId),
					ChatMessageDao.Properties.To
							.eq(terminalId),
							ChatMessageDao.Properties.IsRead.eq(false));

			WhereCondition condition = dao.queryBuilder().and(
					ChatMessageDao.Properties.From.eq(terminalId),
					ChatMessageDao.Properties.To
							.eq(reciverId),
							ChatMessageDao.Properties.IsRead.eq(false));
			msgList = dao.queryBuilder().whereOr(conditionSend,condition).list();
		}
		for (ChatMessage m : msgList) {
			if (!m.getIsRead()) {
				m.setIsRead(true);
				list.add(m);
			}
		}
		if (list.size() != 0)
			dao.updateInTx(list);
		return msgList;
	}

	public static List<KickUser> queryKickUser(KickUserDao dao,
			String userId, String terminalId, boolean isShow) {
		List<KickUser> msgList = null;
		if (isShow) {
			msgList = dao
					.queryBuilder()
					.where(KickUserDao.Properties.Terminalid
							.eq(terminalId),
							KickUserDao.Properties.Userid
									.eq(userId)).list();
		} else {
			msgList = dao
					.queryBuilder()
					.where(KickUserDao.Properties.Terminalid
							.eq(terminalId),
							KickUserDao.Properties.Userid
									.eq(userId),
									KickUserDao.Properties.IsRead
											.eq(false)).list();
		}
		List<KickUser> list = new ArrayList<KickUser>();
		for (KickUser m : msgList) {
			if (!m.getIsRead()) {
				m.setIsRead(true);
				list.add(m);
			}
		}
		if (list.size() != 0)
			dao.updateInTx(list);
		return msgList;
	}

	/**
	 * 
	 * @param dao
	 *            数据库dao
	 * @param userId
	 *            用户id
	 * @param terminalId
	 *            儿童设备id
	 * @param isShow
	 *            true:获取所有 false:获取未读
	 * */
	public static List<OwnerChange> queryOwnerChange(OwnerChangeDao dao,
			String userId, String terminalId, boolean isShow) {
		List<OwnerChange> msgList = null;
		if (isShow) {
			msgList = dao
					.queryBuilder()
					.where(OwnerChangeDao.Properties.Terminalid
							.eq(terminalId),
							OwnerChangeDao.Properties.Userid
									.eq(userId)).list();
		} else {
			msgList = dao
					.queryBuilder()
					.where(OwnerChangeDao.Properties.Terminalid
							.eq(terminalId),
							OwnerChangeDao.Properties.Userid
									.eq(userId),
									OwnerChangeDao.Properties.IsRead
											.eq(false)).list();
		}
		List<OwnerChange> list = new ArrayList<OwnerChange>();
		for (OwnerChange m : msgList) {
			if (!m.getIsRead()) {
				m.setIsRead(true);
				list.add(m);
			}
		}
		if (list.size() != 0)
			dao.updateInTx(list);
		return msgList;
	}

	/**
	 * 
	 * @param dao
	 *            数据库dao
	 * @param userId
	 *            用户id
	 * @param terminalId
	 *            儿童设备id
	 * @param isShow
	 *            true:获取所有 false:获取未读
	 * */
	public static List<AuthPhone> queryAuthPhone(AuthPhoneDao dao,
			String userId, String terminalId, boolean isShow) {
		List<AuthPhone> msgList = null;
		if (isShow) {
			msgList = dao
					.queryBuilder()
					.where(AuthPhoneDao.Properties.Terminalid
							.eq(terminalId),
							AuthPhoneDao.Properties.Userid
									.eq(userId)).list();
		} else {
			msgList = dao
					.queryBuilder()
					.where(AuthPhoneDao.Properties.Terminalid
							.eq(terminalId),
							AuthPhoneDao.Properties.Userid
									.eq(userId),
									AuthPhoneDao.Properties.IsRead
											.eq(false)).list();
		}
		List<AuthPhone> list = new ArrayList<AuthPhone>();
		for (AuthPhone m : msgList) {
			if (!m.getIsRead()) {
				m.setIsRead(true);
				list.add(m);
			}
		}
		if (list.size() != 0)
			dao.updateInTx(list);
		return msgList;
	}

	/**
	 * 
	 * @param dao
	 *            数据库dao
	 * @param userId
	 *            用户id
	 * @param terminalId
	 *            儿童设备id
	 * @param isShow
	 *            true:获取所有 false:获取未读
	 * */
	public static List<AuthPass> queryAuthPass(AuthPassDao dao,
			String userId, String terminalId, boolean isShow) {
		List<AuthPass> msgList = null;
		if (isShow) {
			msgList = dao
					.queryBuilder()
					.where(AuthPassDao.Properties.Terminalid
							.eq(terminalId),
							AuthPassDao.Properties.Userid
									.eq(userId)).list();
		} else {
			msgList = dao
					.queryBuilder()
					.where(AuthPassDao.Properties.Terminalid
							.eq(terminalId),
							AuthPassDao.Properties.Userid
									.eq(userId),
									AuthPassDao.Properties.IsRead
											.eq(false)).list();
		}
		List<AuthPass> list = new ArrayList<AuthPass>();
		for (AuthPass m : msgList) {
			if (!m.getIsRead()) {
				m.setIsRead(true);
				list.add(m);
			}
		}
		if (list.size() != 0)
			dao.updateInTx(list);
		return msgList;
	}

	/**
	 * 
	 * @param dao
	 *            数据库dao
	 * @param userId
	 *            用户id
	 * @param terminalId
	 *            儿童设备id
	 * @param isShow
	 *            true:获取所有 false:获取未读
	 * */
	public static List<PushFencing> queryPushFencing(PushFencingDao dao,
			String userId, String terminalId, boolean isShow) {
		List<PushFencing> msgList = null;
		if (isShow) {
			msgList = dao
					.queryBuilder()
					.where(PushFencingDao.Properties.Terminalid
							.eq(terminalId),
							PushFencingDao.Properties.Userid
									.eq(userId)).list();
		} else {
			msgList = dao
					.queryBuilder()
					.where(PushFencingDao.Properties.Terminalid
							.eq(terminalId),
							PushFencingDao.Properties.Userid
									.eq(userId),
									PushFencingDao.Properties.IsRead
											.eq(false)).list();
		}
		List<PushFencing> list = new ArrayList<PushFencing>();
		for (PushFencing m : msgList) {
			if (!m.getIsRead()) {
				m.setIsRead(true);
				list.add(m);
			}
		}
		if (list.size() != 0)
			dao.updateInTx(list);
		return msgList;
	}

	/**
	 * 
	 * @param dao
	 *            数据库dao
	 * @param userId
	 *            用户id
	 * @param terminalId
	 *            儿童设备id
	 * @param isShow
	 *            true:获取所有 false:获取未读
	 * */
	public static List<IsDetached> queryIsDetached(IsDetachedDao dao,
			String userId, String terminalId, boolean isShow) {
		List<IsDetached> msgList = null;
		if (isShow) {
			msgList = dao
					.queryBuilder()
					.where(IsDetachedDao.Properties.Terminalid
							.eq(terminalId),
							IsDetachedDao.Properties.Userid
									.eq(userId)).list();
		} else {
			msgList = dao
					.queryBuilder()
					.where(IsDetachedDao.Properties.Terminalid
							.eq(terminalId),
							IsDetachedDao.Properties.Userid
									.eq(userId),
									IsDetachedDao.Properties.IsRead
											.eq(false)).list();
		}
		List<IsDetached> list = new ArrayList<IsDetached>();
		for (IsDetached m : msgList) {
			if (!m.getIsRead()) {
				m.setIsRead(true);
				list.add(m);
			}
		}
		if (list.size() != 0)
			dao.updateInTx(list);
		return msgList;
	}

	/**
	 * 
	 * @param dao
	 *            数据库dao
	 * @param userId
	 *            用户id
	 * @param terminalId
	 *            儿童设备id
	 * @param isShow
	 *            true:获取所有 false:获取未读
	 * */
	public static List<SosMsg> querySosMsg(SosMsgDao dao, String userId,
			String terminalId, boolean isShow) {
		List<SosMsg> msgList = null;
		if (isShow) {
			msgList = dao
					.queryBuilder()
					.where(SosMsgDao.Properties.Terminalid
							.eq(terminalId),
							SosMsgDao.Properties.Userid
									.eq(userId)).list();
		} else {
			msgList = dao
					.queryBuilder()
					.where(SosMsgDao.Properties.Terminalid
							.eq(terminalId),
							SosMsgDao.Properties.Userid
									.eq(userId),
									SosMsgDao.Properties.IsRead
											.eq(false)).list();
		}
		List<SosMsg> list = new ArrayList<SosMsg>();
		for (SosMsg m : msgList) {
			if (!m.getIsRead()) {
				m.setIsRead(true);
				list.add(m);
			}
		}
		if (list.size() != 0)
			dao.updateInTx(list);
		return msgList;
	}

	/**
	 * 
	 * @param dao
	 *            数据库dao
	 * @param userId
	 *            用户id
	 * @param terminalId
	 *            儿童设备id
	 * @param isShow
	 *            true:获取所有 false:获取未读
	 * */
	public static List<IsLowbat> queryIsLowbat(IsLowbatDao dao,
			String userId, String terminalId, boolean isShow) {
		List<IsLowbat> msgList = null;
		if (isShow) {
			msgList = dao.queryBuilder()
					.where(IsLowbatDao.Properties.Terminalid.eq(terminalId),
							IsLowbatDao.Properties.Userid.eq(userId)).list();
		} else {
			msgList = dao
					.queryBuilder()
					.where(IsLowbatDao.Properties.Terminalid.eq(terminalId),
							IsLowbatDao.Properties.Userid.eq(userId),
							IsLowbatDao.Properties.IsRead.eq(false)).list();
		}
		List<IsLowbat> list = new ArrayList<IsLowbat>();
		for (IsLowbat m : msgList) {
			if (!m.getIsRead()) {
				m.setIsRead(true);
				list.add(m);
			}
		}
		if (list.size() != 0)
			dao.updateInTx(list);
		return msgList;
	}

	/**
	 * 
	 * @param dao
	 *            数据库dao
	 * @param userId
	 *            用户id
	 * @param terminalId
	 *            儿童设备id
	 * @param isShow
	 *            true:获取所有 false:获取未读
	 * */
	public static List<IsChager> queryIsChager(IsChagerDao dao,
			String userId, String terminalId, boolean isShow) {
		List<IsChager> msgList = null;
		if (isShow) {
			msgList = dao
					.queryBuilder()
					.where(IsChagerDao.Properties.Terminalid
							.eq(terminalId),
							IsChagerDao.Properties.Userid
									.eq(userId)).list();
		} else {
			msgList = dao
					.queryBuilder()
					.where(IsChagerDao.Properties.Terminalid
							.eq(terminalId),
							IsChagerDao.Properties.Userid
									.eq(userId),
									IsChagerDao.Properties.IsRead
											.eq(false)).list();
		}
		List<IsChager> list = new ArrayList<IsChager>();
		for (IsChager m : msgList) {
			if (!m.getIsRead()) {
				m.setIsRead(true);
				list.add(m);
			}
		}
		if (list.size() != 0)
			dao.updateInTx(list);
		return msgList;
	}

	/**
	 * 
	 * @param userId
	 *            本机用户id
	 * @param groupId
	 *            儿童设备或群组id
	 */
	public static String queryLastGroupMessage(String userId, String groupId) {
		List<GroupChatMessage> msgList = MyApplication.getInstance().getDefaultSession()
				.getGroupChatMessageDao()
				.queryBuilder()
				.where(GroupChatMessageDao.Properties.Terminalid.eq(groupId),
						GroupChatMessageDao.Properties.Userid.eq(userId))
				.orderDesc(GroupChatMessageDao.Properties._id).limit(1).list();
		if (msgList.size() != 0) {
			GroupChatMessage m = msgList.get(0);
			switch (m.getType()) {
			case 0:
				return "[语音]";
			case 1:
				return "[图片]";
			default:
				if (m.getStatus() == 2) {
					return m.getContent();
				} else {
					return "...";
				}
			}
		} else {
			return "";
		}
	}

	/**
	 * 
	 * @param userId
	 *            本机用户id
	 * @param friendId
	 *            儿童设备或群组id
	 */
	public static String queryLastSingleMessage(String userId, String friendId) {
		ChatMessageDao dao = MyApplication.getInstance().getDefaultSession()
				.getChatMessageDao();
		WhereCondition condition = dao.queryBuilder().and(
				ChatMessageDao.Properties.From.eq(userId),
				ChatMessageDao.Properties.To.eq(friendId));
		WhereCondition condition2 = dao.queryBuilder().and(
				ChatMessageDao.Properties.From.eq(friendId),
				ChatMessageDao.Properties.To.eq(userId));
		List<ChatMessage> msgList = dao.queryBuilder()
				.whereOr(condition, condition2)
				.orderDesc(ChatMessageDao.Properties._id).limit(1).list();
		if (msgList.size() != 0) {
			ChatMessage m = msgList.get(0);
			switch (m.getType()) {
			case 0:
				return "[语音]";
			case 1:
				return "[图片]";
			default:
				if (m.getStatus() == 2) {
					return m.getContent();
				} else {
					return "...";
				}
			}
		} else {
			return "";
		}
	}

}
