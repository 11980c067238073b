/*
 * Runs one HTTP request on an executor thread and keeps the shared metrics in step with it. A
 * cancel that comes before call begins makes call throw at once. After that point, the
 * interruptRequested flag is handed to the client so it can stop the running request. call moves
 * the request from scheduled to active, counts it as successful or failed, and records the start
 * and end times that HttpRequestTask reads for its durations.
 */
package com.telsano.http;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

final class HttpRequestTaskCallable<TIn, TOut> implements Callable<HttpRequestResult<TIn, TOut>> {

	public final HttpClient client;
	public final HttpRequestBuilder<TIn> builder;
	public final TypeToken<TOut> typeToken;
	public final HttpRequestCallback<TIn, TOut> callback;
	public final HttpRequestExecutionMetrics metrics;

	public final AtomicBoolean cancelled = new AtomicBoolean(false);
	public final AtomicBoolean interruptRequested = new AtomicBoolean(false);
	/**
	 * Taken at construction, just before execute submits the task. started and ended stay at -1
	 * until call sets them.
	 */
	public final long scheduled = System.currentTimeMillis();
	public long started = -1;
	public long ended = -1;

	public HttpRequestTaskCallable(final HttpClient client,
							final HttpRequestBuilder<TIn> builder,
                            final TypeToken<TOut> typeToken,
							final HttpRequestCallback<TIn, TOut> callback,
							final HttpRequestExecutionMetrics metrics) {
		super();
		this.client = client;
		this.builder = builder;
		this.typeToken = typeToken;
		this.callback = callback;
		this.metrics = metrics;
	}


	public void cancel(final boolean canInterrupt) {
		this.cancelled.set(true);
		if (canInterrupt) {
			this.interruptRequested.set(true);
		}
	}

	@Override
	public HttpRequestResult<TIn, TOut> call() throws Exception {
		// A call already cancelled still lowers the scheduled count, so the count raised in
		// execute is undone here or just below.
		if (this.cancelled.get()) {
			this.metrics.getScheduledConnections().decrementAndGet();
			throw new IllegalStateException("call has been cancelled for the request " + this.builder.getUrl());
		}


		try {
			// From here on, the finally block always lowers the active count that the next line
			// raises, whether the request returns or throws.
			this.metrics.getScheduledConnections().decrementAndGet();
			this.metrics.getActiveConnections().incrementAndGet();
			started = System.currentTimeMillis();
			try {
				HttpRequestResult<TIn, TOut> result = this.client.execute(this.builder, this.typeToken, callback, this.interruptRequested);

				ended = System.currentTimeMillis();
				if (result.isSuccessful()) {
					this.metrics.getSuccessfulConnections().increment(started);
				} else {
					this.metrics.getFailedConnections().increment(started);
				}
				return  result;
			} catch (Exception e){
				this.metrics.getFailedConnections().increment(started);

				ended = System.currentTimeMillis();
				throw e;
			}
		} finally {

			// Runs on success and on failure, so every request that got past the cancel check is
			// counted once in requests and tasks.
			this.metrics.getRequests().increment(started);
			this.metrics.getTasks().increment(started);

			this.metrics.getActiveConnections().decrementAndGet();
		}




	}


	public long getStarted() {

		return started;
	}


	public long getEnded() {
		return ended;
	}

	public long getScheduled() {
		return scheduled;
	}
}
