/*
 * Keeps one DaoMaster on the database "paobashout" and one shared DaoSession in static fields,
 * both created lazily by getInstance. Its helper methods read and write OrderedUserInfo and
 * ZoneRecentVist rows through that shared session, so getInstance must run before any of them.
 */
package com.yd.paoba.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DBUtil {
	private static Context mContext;
	/**数据库会话*/
	private static DaoSession daoSession;
	/**数据库帮助类*/
	private static DaoMaster daoMaster = null;
	/**单例实例*/
	private static DBUtil instance;

	/**构造方法-用于单例*/
	private DBUtil(){}
	
	public static DBUtil getInstance(Context context){
		if(instance==null){
			instance = new DBUtil();
			if(mContext==null)
				mContext = context;
		}
		if(daoMaster==null){
			DaoMaster.OpenHelper devHelper = new DaoMaster.DevOpenHelper(context, "paobashout", null);
			SQLiteDatabase db = devHelper.getWritableDatabase();
			daoMaster = new DaoMaster(db);
		}
		if(daoSession==null){
			daoSession = getDaoSession(mContext);
		}
		return instance;
	}

	/**获取数据库会话*/
	private static DaoSession getDaoSession(Context context) {
		return daoMaster.newSession();
	}


	
	public DaoSession getDaoSession() {
		// Returns a new session on each call, with its own identity scope that is separate from
		// the shared session the helpers use.
		return daoMaster.newSession();
	}
	
	public void addDaRenUserInfo(OrderedUserInfo info){
		daoSession.getOrderedUserInfoDao().insert(info);
	}
	
	public List<OrderedUserInfo> listDaRenUserInfo(){
		// Clearing the identity scopes makes the query rebuild rows from the database instead of
		// reusing cached instances. Rows come back newest Dt first.
		daoSession.clear();
		return daoSession.getOrderedUserInfoDao().queryBuilder().orderDesc(OrderedUserInfoDao.Properties.Dt).list();
	}
	
	public void addZoneRecentVist(ZoneRecentVist user){	
		// Upsert keyed on userId. A new user is inserted and given its generated id. For an
		// existing row, only Dt is copied and unreadCount is set to 1; the argument's other fields
		// are not stored.
		ZoneRecentVist userFromDb = daoSession.getRecentVistDao().queryBuilder().where(ZoneVisitDao.Properties.UserId.eq(user.getUserId())).limit(1).unique();
		if(userFromDb == null){
			long id = daoSession.getRecentVistDao().insert(user);
			user.setId(id);
		} else {
			userFromDb.setDt(user.getDt());
			userFromDb.setUnreadCount(1);
			daoSession.getRecentVistDao().update(userFromDb);
		}
	}
	
	public void updateZoneVistUnreadCount(String userid){
		ZoneRecentVist userFromDb = daoSession.getRecentVistDao().queryBuilder().where(ZoneVisitDao.Properties.UserId.eq(userid)).limit(1).unique();
		if(userFromDb != null){
			userFromDb.setUnreadCount(0);
			daoSession.getRecentVistDao().update(userFromDb);
		}
	}
	
	public List<ZoneRecentVist> getAllZoneVists() {
		List<ZoneRecentVist> zoneVists = daoSession.getRecentVistDao().queryBuilder().orderDesc(ZoneVisitDao.Properties.Dt).list();
		return zoneVists;
	}
	
	/**
	 * Counts visits with unreadCount above 0 by loading all matching rows.
	 */
	public int getAllZoneVistsUnreadSize() {
		List<ZoneRecentVist> zoneVists = daoSession.getRecentVistDao().queryBuilder()
				.where(ZoneVisitDao.Properties.UnreadCount.gt(0)).list();
		return zoneVists.size();
	}
	
	public void delZoneVistById(long id){
		daoSession.getRecentVistDao().deleteByKey(id);
	}
}
