package com.telsano.http;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counters of the execution service: requests waiting and running, and how many ended well or
 * badly, with their total time.
 */
public final class HttpRequestExecutionMetrics {

	private final AtomicLong activeConnections = new AtomicLong();
	private final AtomicLong scheduledConnections = new AtomicLong();
	private final DurationCounter successfulConnections = new DurationCounter();
	private final DurationCounter failedConnections = new DurationCounter();
	private final DurationCounter requests = new DurationCounter();
	private final DurationCounter tasks = new DurationCounter();

	public AtomicLong getActiveConnections() {
		return activeConnections;
	}

	public AtomicLong getScheduledConnections() {
		return scheduledConnections;
	}

	public DurationCounter getSuccessfulConnections() {
		return successfulConnections;
	}

	public DurationCounter getFailedConnections() {
		return failedConnections;
	}

	public DurationCounter getRequests() {
		return requests;
	}

	public DurationCounter getTasks() {
		return tasks;
	}

	/**
	 * A count and the time summed over its events, each measured from the start time given.
	 */
	public static final class DurationCounter {
		private final AtomicLong count = new AtomicLong();
		private final AtomicLong cumulativeDuration = new AtomicLong();

		public void increment(final long startTime) {
			count.incrementAndGet();
			cumulativeDuration.addAndGet(System.currentTimeMillis() - startTime);
		}
	}
}
