/*
 * Holds one instance of each of the eleven entity DAOs for a single database session. The
 * constructor takes the DaoConfig that DaoMaster registered for each DAO class, clones it, gives
 * the clone an identity scope of the requested type, builds the DAO on that config, and registers
 * the DAO under its entity class. Cloning keeps each session's identity cache separate from other
 * sessions built from the same map. The getters then return the session's DAOs, and the inherited
 * AbstractDaoSession methods find the right DAO from an entity's class through the registrations.
 */
package com.obdevex.kids.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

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

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; each owns the identity scope that its matching DAO field below
     * uses.
     */
    private final DaoConfig authPassDaoConfig;
    private final DaoConfig authPhoneDaoConfig;
    private final DaoConfig chatMessageDaoConfig;
    private final DaoConfig groupChatMessageDaoConfig;
    private final DaoConfig isChagerDaoConfig;
    private final DaoConfig isDetachedDaoConfig;
    private final DaoConfig isLowbatDaoConfig;
    private final DaoConfig kickUserDaoConfig;
    private final DaoConfig ownerChangeDaoConfig;
    private final DaoConfig pushFencingDaoConfig;
    private final DaoConfig sosMsgDaoConfig;

    /**
     * DAOs built on the configs above with this session passed in; final, so they cannot be
     * swapped out after construction.
     */
    private final AuthPassDao authPassDao;
    private final AuthPhoneDao authPhoneDao;
    private final ChatMessageDao chatMessageDao;
    private final GroupChatMessageDao groupChatMessageDao;
    private final IsChagerDao isChagerDao;
    private final IsDetachedDao isDetachedDao;
    private final IsLowbatDao isLowbatDao;
    private final KickUserDao kickUserDao;
    private final OwnerChangeDao ownerChangeDao;
    private final PushFencingDao pushFencingDao;
    private final SosMsgDao sosMsgDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db for the session's operations.
        super(db);

        // get returns null for a DAO class absent from the map, so the map must come from a
        // DaoMaster that registered all eleven. clone gives this session its own config, so the
        // scope set up next is not shared.
        authPassDaoConfig = daoConfigMap.get(AuthPassDao.class).clone();
        // IdentityScopeType.Session sets up a per-session cache of loaded entities; None sets up
        // no cache.
        authPassDaoConfig.initIdentityScope(type);

        authPhoneDaoConfig = daoConfigMap.get(AuthPhoneDao.class).clone();
        authPhoneDaoConfig.initIdentityScope(type);

        chatMessageDaoConfig = daoConfigMap.get(ChatMessageDao.class).clone();
        chatMessageDaoConfig.initIdentityScope(type);

        groupChatMessageDaoConfig = daoConfigMap.get(GroupChatMessageDao.class).clone();
        groupChatMessageDaoConfig.initIdentityScope(type);

        isChagerDaoConfig = daoConfigMap.get(IsChagerDao.class).clone();
        isChagerDaoConfig.initIdentityScope(type);

        isDetachedDaoConfig = daoConfigMap.get(IsDetachedDao.class).clone();
        isDetachedDaoConfig.initIdentityScope(type);

        isLowbatDaoConfig = daoConfigMap.get(IsLowbatDao.class).clone();
        isLowbatDaoConfig.initIdentityScope(type);

        kickUserDaoConfig = daoConfigMap.get(KickUserDao.class).clone();
        kickUserDaoConfig.initIdentityScope(type);

        ownerChangeDaoConfig = daoConfigMap.get(OwnerChangeDao.class).clone();
        ownerChangeDaoConfig.initIdentityScope(type);

        pushFencingDaoConfig = daoConfigMap.get(PushFencingDao.class).clone();
        pushFencingDaoConfig.initIdentityScope(type);

        sosMsgDaoConfig = daoConfigMap.get(SosMsgDao.class).clone();
        sosMsgDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its scope, since each DAO takes its
        // settings from the config passed here.
        authPassDao = new AuthPassDao(authPassDaoConfig, this);
        authPhoneDao = new AuthPhoneDao(authPhoneDaoConfig, this);
        chatMessageDao = new ChatMessageDao(chatMessageDaoConfig, this);
        groupChatMessageDao = new GroupChatMessageDao(groupChatMessageDaoConfig, this);
        isChagerDao = new IsChagerDao(isChagerDaoConfig, this);
        isDetachedDao = new IsDetachedDao(isDetachedDaoConfig, this);
        isLowbatDao = new IsLowbatDao(isLowbatDaoConfig, this);
        kickUserDao = new KickUserDao(kickUserDaoConfig, this);
        ownerChangeDao = new OwnerChangeDao(ownerChangeDaoConfig, this);
        pushFencingDao = new PushFencingDao(pushFencingDaoConfig, this);
        sosMsgDao = new SosMsgDao(sosMsgDaoConfig, this);

        // Registration links each entity class to its DAO, which is how the base session's
        // entity-level calls such as insert or load find the right DAO.
        registerDao(AuthPass.class, authPassDao);
        registerDao(AuthPhone.class, authPhoneDao);
        registerDao(ChatMessage.class, chatMessageDao);
        registerDao(GroupChatMessage.class, groupChatMessageDao);
        registerDao(IsChager.class, isChagerDao);
        registerDao(IsDetached.class, isDetachedDao);
        registerDao(IsLowbat.class, isLowbatDao);
        registerDao(KickUser.class, kickUserDao);
        registerDao(OwnerChange.class, ownerChangeDao);
        registerDao(PushFencing.class, pushFencingDao);
        registerDao(SosMsg.class, sosMsgDao);
    }

    /**
     * Each getter returns the single DAO this session built for that entity, sharing the session's
     * identity scope.
     */
    public AuthPassDao getAuthPassDao() {
        return authPassDao;
    }

    public AuthPhoneDao getAuthPhoneDao() {
        return authPhoneDao;
    }

    public ChatMessageDao getChatMessageDao() {
        return chatMessageDao;
    }

    public GroupChatMessageDao getGroupChatMessageDao() {
        return groupChatMessageDao;
    }

    public IsChagerDao getIsChagerDao() {
        return isChagerDao;
    }

    public IsDetachedDao getIsDetachedDao() {
        return isDetachedDao;
    }

    public IsLowbatDao getIsLowbatDao() {
        return isLowbatDao;
    }

    public KickUserDao getKickUserDao() {
        return kickUserDao;
    }

    public OwnerChangeDao getOwnerChangeDao() {
        return ownerChangeDao;
    }

    public PushFencingDao getPushFencingDao() {
        return pushFencingDao;
    }

    public SosMsgDao getSosMsgDao() {
        return sosMsgDao;
    }

}
