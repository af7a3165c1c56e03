/*
 * Builds the seven DAOs for one database connection and holds them for the session's lifetime.
 * Each DAO gets a clone of the shared DaoConfig from daoConfigMap, with its own identity scope of
 * the given type, so entities cached in one session are not seen by another. The DAOs are then
 * registered by entity class. clear() empties every scope so that later reads come fresh from the
 * database.
 */
package com.yd.paoba.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig orderedUserInfoDaoConfig;
    private final DaoConfig messageExtraDaoConfig;
    private final DaoConfig conversationExtraDaoConfig;
    private final DaoConfig recentVistDaoConfig;
	private final DaoConfig unLockConversationDaoConfig;
    private final DaoConfig ogleDaoConfig;
    private final DaoConfig wantImgDaoConfig;

    private final OrderedUserInfoDao orderedUserInfoDao;
    private final MessageExtraDao messageExtraDao;
    private final ConversationExtraDao conversationExtraDao;
    /**
     * The field names differ from the types: recentVistDao is a ZoneVisitDao and
     * unLockConversationDao is a ConversationStateDao.
     */
    private final ZoneVisitDao recentVistDao;
	private final ConversationStateDao unLockConversationDao;
    private final OgleDao ogleDao;
    private final WantImgDao wantImgDao;

    /**
     * daoConfigMap must hold an entry for all seven DAO classes. A missing entry makes get return
     * null, and the clone call then throws a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps per-session state, such as the identity scope, out of the shared config.
        // Each scope must be initialised before its DAO is built from that config.
        orderedUserInfoDaoConfig = daoConfigMap.get(OrderedUserInfoDao.class).clone();
        orderedUserInfoDaoConfig.initIdentityScope(type);

        messageExtraDaoConfig = daoConfigMap.get(MessageExtraDao.class).clone();
        messageExtraDaoConfig.initIdentityScope(type);

        conversationExtraDaoConfig = daoConfigMap.get(ConversationExtraDao.class).clone();
        conversationExtraDaoConfig.initIdentityScope(type);

        recentVistDaoConfig = daoConfigMap.get(ZoneVisitDao.class).clone();
        recentVistDaoConfig.initIdentityScope(type);
		
		unLockConversationDaoConfig = daoConfigMap.get(ConversationStateDao.class).clone();
		unLockConversationDaoConfig.initIdentityScope(type);

        conversationExtraDao = new ConversationExtraDao(conversationExtraDaoConfig, this);
        orderedUserInfoDao = new OrderedUserInfoDao(orderedUserInfoDaoConfig, this);
        messageExtraDao = new MessageExtraDao(messageExtraDaoConfig, this);
        recentVistDao = new ZoneVisitDao(recentVistDaoConfig, this);
		unLockConversationDao = new ConversationStateDao(unLockConversationDaoConfig, this);
        
        ogleDaoConfig = daoConfigMap.get(OgleDao.class).clone();
        ogleDaoConfig.initIdentityScope(type);
        ogleDao = new OgleDao(ogleDaoConfig, this);
        wantImgDaoConfig = daoConfigMap.get(WantImgDao.class).clone();
        wantImgDaoConfig.initIdentityScope(type);
        wantImgDao = new WantImgDao(wantImgDaoConfig, this);

        // Registration maps each entity class to its DAO so the inherited session methods that
        // take an entity can pick the right one. ZoneRecentVist goes to ZoneVisitDao and
        // ConversationState goes to ConversationStateDao.
        registerDao(WantImg.class, wantImgDao);
        registerDao(Ogle.class, ogleDao);
        registerDao(OrderedUserInfo.class, orderedUserInfoDao);
        registerDao(MessageExtra.class, messageExtraDao);
        registerDao(ConversationExtra.class, conversationExtraDao);
        registerDao(ZoneRecentVist.class, recentVistDao);

		registerDao(ConversationState.class, unLockConversationDao);

    }
    
    /**
     * Only cached entity instances are dropped; rows in the database are unchanged.
     */
    public void clear() {
        orderedUserInfoDaoConfig.getIdentityScope().clear();
        messageExtraDaoConfig.getIdentityScope().clear();
        conversationExtraDaoConfig.getIdentityScope().clear();
        recentVistDaoConfig.getIdentityScope().clear();
		unLockConversationDaoConfig.getIdentityScope().clear();
        ogleDaoConfig.getIdentityScope().clear();
        wantImgDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same DAO instance for the whole life of the session.
     */
    public OrderedUserInfoDao getOrderedUserInfoDao() {
        return orderedUserInfoDao;
    }

    public MessageExtraDao getMessageExtraDao() {
        return messageExtraDao;
    }

    public ConversationExtraDao getConversationExtraDao() {
        return conversationExtraDao;
    }

    public ZoneVisitDao getRecentVistDao() {
        return recentVistDao;
    }

	public ConversationStateDao getUnLockConversationDao() {
		return unLockConversationDao;
	}

    public OgleDao getOgleDao() {
        return ogleDao;
    }

    public WantImgDao getWantImgDao() {
        return wantImgDao;
    }

}
