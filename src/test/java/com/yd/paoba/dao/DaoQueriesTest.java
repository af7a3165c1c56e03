/*
 * Checks the hand-written queries of DBUtil and its DAOs against SQLite under Robolectric, with a
 * plain Application. Before each test, the statics of DBUtil are nulled by reflection, so
 * getInstance builds its master and session again. Each test writes rows through one DAO and reads
 * them back, often through a DAO taken afresh from the session. The checks cover one row per user,
 * newest-first order, unread counts per user and read flags.
 */
package com.yd.paoba.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The custom queries of DBUtil and the DAOs, on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DaoQueriesTest {
	private Context context;
	private DBUtil db;

	@Before
	public void openFreshDatabase() throws Exception {
		// DBUtil keeps its master and session in statics; each test gets a new database.
		for (String name : new String[] { "instance", "daoMaster", "daoSession", "mContext" }) {
			// Each name must match a static field of DBUtil, or getDeclaredField throws and every
			// test fails in setup.
			Field f = DBUtil.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		context = RuntimeEnvironment.getApplication();
		db = DBUtil.getInstance(context);
	}

	@Test
	public void zoneVisitsKeepOneRowPerUserNewestFirst() {
		db.addZoneRecentVist(new ZoneRecentVist(null, "u1", "hi", 100L, 1));
		db.addZoneRecentVist(new ZoneRecentVist(null, "u2", "hi", 200L, 1));
		// u1 is marked read before its second visit, to show that a new visit makes it unread
		// again: the unread size is 2 afterwards.
		db.updateZoneVistUnreadCount("u1");
		db.addZoneRecentVist(new ZoneRecentVist(null, "u1", "hi", 300L, 1));
		List<ZoneRecentVist> all = db.getAllZoneVists();
		// Adding u1 again adds no row: there are still two, and u1 moves to the top with dt 300.
		assertEquals(2, all.size());
		assertEquals("u1", all.get(0).getUserId());
		assertEquals(300L, all.get(0).getDt().longValue());
		assertEquals(2, db.getAllZoneVistsUnreadSize());
		db.updateZoneVistUnreadCount("u2");
		assertEquals(1, db.getAllZoneVistsUnreadSize());
		// Deleting the newest row by its id leaves u2 first.
		db.delZoneVistById(all.get(0).getId());
		assertEquals("u2", db.getAllZoneVists().get(0).getUserId());
	}

	@Test
	public void oglesAndWantImgsCountUnreadUsers() {
		OgleDao ogleDao = db.getDaoSession().getOgleDao();
		ogleDao.addOgle(context, new Ogle(null, "u1", "hi", 100L, 1));
		ogleDao.addOgle(context, new Ogle(null, "u1", "hi", 150L, 1));
		ogleDao.addOgle(context, new Ogle(null, "u2", "hi", 120L, 1));
		// Unread size counts users, not rows: u1 has two ogles and u2 one, giving 2.
		assertEquals(2, ogleDao.getAllUnreadOgleUnreadSize(context));
		ogleDao.updateOgleUnreadCount(context, "u1");
		assertEquals(1, ogleDao.getAllUnreadOgleUnreadSize(context));
		List<Ogle> ogles = ogleDao.getAllOgles(context);
		assertEquals(150L, ogles.get(0).getDt().longValue());
		// Whatever rows u1 keeps, the second entry is u2's row at dt 120. Deleting it leaves only
		// u1, who is already read, so the unread size drops to 0.
		ogleDao.delOgleById(context, ogles.get(1).getId());
		assertEquals(0, ogleDao.getAllUnreadOgleUnreadSize(context));

		WantImgDao wantImgDao = db.getDaoSession().getWantImgDao();
		wantImgDao.addWantImg(context, new WantImg(null, "u3", "hi", 100L, 1));
		wantImgDao.addWantImg(context, new WantImg(null, "u3", "hi", 200L, 1));
		// Two want-image entries for u3 leave one row.
		assertEquals(1, wantImgDao.getAllWantImgs(context).size());
		assertEquals(1, wantImgDao.getAllUnreadWantImgUnreadSize(context));
		wantImgDao.updateWantImgUnreadCount(context, "u3");
		assertEquals(0, wantImgDao.getAllUnreadWantImgUnreadSize(context));
	}

	/**
	 * Every extra is unread and between peer and me. The extras differ only in sign, direction and
	 * type.
	 */
	private static MessageExtra extra(String sign, String direction, String type) {
		return new MessageExtra(null, 1, sign, MessageExtra.UNREAD, null, type, "peer", "me", direction, new Date());
	}

	@Test
	public void messageExtrasTrackFirstSendConversationStartAndReadStatus() {
		MessageExtraDao dao = db.getDaoSession().getMessageExtraDao();
		// getIsFirstSend stays true for a pair until me has sent to that peer; a send to peer
		// leaves the pair me-other still first.
		assertTrue(dao.getIsFirstSend("me", "peer"));
		dao.addMessageExtra(extra("s1", MessageExtra.SEND, "private"));
		assertFalse(dao.getIsFirstSend("me", "peer"));
		assertTrue(dao.getIsFirstSend("me", "other"));
		assertFalse(dao.getConversationCreateTimeByMsgExt("me", "peer"));
		dao.addMessageExtra(extra("r1", MessageExtra.RECEIVER, null));
		// Sends alone do not make this true; a received message for the pair does.
		assertTrue(dao.getConversationCreateTimeByMsgExt("me", "peer"));

		dao.addMessageExtra(extra("s2", MessageExtra.SEND, "private"));
		dao.updateReadStatus("s1", MessageExtra.READ);
		assertEquals(MessageExtra.READ, db.getDaoSession().getMessageExtraDao().getMessageExtraByMsgSign("s1").getReadStatus());
		assertEquals(MessageExtra.UNREAD, db.getDaoSession().getMessageExtraDao().getMessageExtraByMsgSign("s2").getReadStatus());
		// Marks read the sent private message s2, but r1, which was received and has no type,
		// stays unread.
		dao.updateOldMessageRead("private", "peer", "me");
		MessageExtraDao fresh = db.getDaoSession().getMessageExtraDao();
		assertEquals(MessageExtra.READ, fresh.getMessageExtraByMsgSign("s2").getReadStatus());
		assertEquals(MessageExtra.UNREAD, fresh.getMessageExtraByMsgSign("r1").getReadStatus());
		assertNull(fresh.getMessageExtraByMsgSign("nothing"));
	}

	@Test
	public void conversationEndTimeIsKeptPerPair() {
		ConversationStateDao dao = db.getDaoSession().getUnLockConversationDao();
		assertNull(dao.getConversation("me", "peer"));
		dao.updateEndtime("me", "peer", 1000L);
		dao.addConversation(new ConversationState(null, "me", "other", 5000L));
		dao.updateEndtime("me", "peer", 2000L);
		ConversationStateDao fresh = db.getDaoSession().getUnLockConversationDao();
		// Two updates on me-peer leave one readable row at 2000, and the separate me-other row
		// keeps 5000.
		assertEquals(2000L, fresh.getConversation("me", "peer").getEndTime());
		assertEquals(5000L, fresh.getConversation("me", "other").getEndTime());
		// Pairs are ordered: peer-me is a different key from me-peer.
		assertNull(fresh.getConversation("peer", "me"));
	}
}
