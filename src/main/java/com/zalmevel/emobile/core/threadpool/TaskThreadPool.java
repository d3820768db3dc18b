/*
 * Shared pool of 10 threads. Extra tasks wait in an unbounded queue, and the threads are
 * non-daemon.
 */
package com.zalmevel.emobile.core.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>异步任务线程池</p>
 *
 */
public class TaskThreadPool {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(10);

	public static void execute(Runnable task) {
		POOL.execute(task);
	}
}
