package com.yd.paoba.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work: execute on a fixed pool, executeCache on a pool that grows as needed.
 */
public class ThreadUtil {
	private static final ExecutorService pool = Executors.newFixedThreadPool(5);
	private static final ExecutorService cachePool = Executors.newCachedThreadPool();

	public static void execute(Runnable r) {
		pool.execute(r);
	}

	public static void executeCache(Runnable r) {
		cachePool.execute(r);
	}
}
