/*
 * Holds values under string keys in one lazily created, unsynchronized instance. Each value
 * carries an absolute expiry time in milliseconds, where 0 means it never expires. Expired entries
 * read as null but stay in the map until onDestory clears it.
 */
package com.yd.paoba.util;

import java.util.HashMap;
import java.util.Map;

public class CacheFactory {

	private static CacheFactory instance = null;

	private Map<String, CacheObject> cacheMap = new HashMap<String, CacheObject>();

	private CacheFactory() {

	}

	public static CacheFactory getInstance() {
		if (instance == null) {
			instance = new CacheFactory();
		}
		return instance;
	}

	public Object getObject(String key) {
		CacheObject cacheObject = cacheMap.get(key);
		if (cacheObject == null) {
			return null;
		}
		// For example, putObject(k, o, 60) at time T stores T + 60000, and the value is returned
		// up to and including that millisecond.
		if (cacheObject.getEndTime() <= 0
				|| System.currentTimeMillis() <= cacheObject.getEndTime()) {
			return cacheObject.getObject();
		} else {
			return null;
		}
	}

	public void putObject(String key, Object object) {
		CacheObject cacheObject = new CacheObject(0, object);
		cacheMap.put(key, cacheObject);
	}

	public void putObject(String key, Object object, int second) {
		CacheObject cacheObject = new CacheObject(
				System.currentTimeMillis() + second * 1000, object);
		cacheMap.put(key, cacheObject);
	}

	public void onDestory() {
		cacheMap.clear();
	}

	public static class CacheObject{
		private long endTime;
		private Object object;
		
		public CacheObject() {
			
		}
		
		public CacheObject(long endTime, Object object) {
			this.endTime = endTime;
			this.object = object;
		}
		public long getEndTime() {
			return endTime;
		}
		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}
		public Object getObject() {
			return object;
		}
		public void setObject(Object object) {
			this.object = object;
		}
	}
}
