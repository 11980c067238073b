/*
 * Schedules HTTP requests on an Executor supplied by the caller and shares one metrics object
 * across every request it starts. execute wraps the request in a callable and then a task, runs
 * the callback's pre-execute hook on the calling thread, and then submits the task.
 */
package com.telsano.http;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.Executor;

import org.apache.http.util.Args;

public final class HttpRequestExecutionService {

	private Executor executor;
	private final HttpRequestExecutionMetrics metrics;

	public HttpRequestExecutionService(
			final Executor executor) {
		super();
		this.metrics = new HttpRequestExecutionMetrics();
		Args.notNull(executor, "executor");
		this.executor = executor;
	}

	public <TIn, TOut> HttpRequestTask<TIn, TOut> execute(final HttpClient client,
			final HttpRequestBuilder<TIn> builder,  final TypeToken<TOut> typeToken, final HttpRequestCallback<TIn, TOut> callback) {
		// The callable lowers this count again when its call method begins.
		metrics.getScheduledConnections().incrementAndGet();
		final HttpRequestTaskCallable<TIn, TOut> callable = new HttpRequestTaskCallable<TIn, TOut>(
				client, builder, typeToken, callback, metrics);
		final HttpRequestTask<TIn, TOut> task = new HttpRequestTask<TIn, TOut>(callable, callback);
		callback.onPreExecute();
		this.executor.execute(task);
		return task;
	}


	public HttpRequestExecutionMetrics metrics() {
		return this.metrics;
	}


}
