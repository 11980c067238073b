package com.telsano.http;

import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpRequestTask<TIn, TOut> extends FutureTask<HttpRequestResult<TIn, TOut>> {

	public final HttpRequestCallback<TIn, TOut> callback;
	public final HttpRequestTaskCallable<TIn, TOut> callable;
	public final AtomicBoolean cancelRequested = new AtomicBoolean();

	public HttpRequestTask(HttpRequestTaskCallable<TIn, TOut> callable,
			HttpRequestCallback<TIn, TOut> callback) {
		super(callable);
		this.callable = callable;
		this.callback = callback;
	}

	@Override
	public boolean cancel(final boolean mayInterruptIfRunning) {
		cancelRequested.set(true);
		callable.cancel(mayInterruptIfRunning);
		return super.cancel(mayInterruptIfRunning);
	}


	@Override
	public void done() {

		if (callback == null) {
			return;
		}

		try {
			final HttpRequestResult<TIn, TOut> result = get();

			String log = "";
			SimpleDateFormat formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
			log += "\r\n------------------------HttpRequestTask-----------------------------------";
			log += "\r\nurl:" + result.getRequestLine().toString();
			log += "\r\nResponseString:" + result.getResponseString();
			// the cookie value is a session secret and is not written to the log
			log += "\r\nResponseCookie:" + (result.getResponseCookie() == null ? null : "***");
			log += "\r\nxServerMetaMsg:" + result.getResponseMsg();


			if (this.cancelRequested.get()) {
				result.setCancelled(true);
				callback.cancelled(result);
			} else {
				result.setCancelled(false);


				if (!result.isSuccessful()) {
					HttpError lHttpError;
					lHttpError = result.getResponseJsonError();
					if (lHttpError != null) {
						String errorText = lHttpError.toString();
						try {
							log += "\r\nerror:" + errorText;
							log += "\r\ntime:" + formatter.format(new Date().getTime()) + "\r\n";
						} catch (Exception e) {

						}
						log += "\r\n-----------------------------------------------------------";
						ActionLog.recordNetCrashLog(OLMgrCtrl.GetCtrl().mCtx, log);
					}
				}
				callback.completed(result);
			}
		} catch (final InterruptedException ex) {
			ex.printStackTrace();
		} catch (final ExecutionException ex) {
			ex.printStackTrace();
			// The request threw instead of answering: the callback gets a failed result, as
			// HttpClient reports a request that failed to execute.
			final HttpRequestResult<TIn, TOut> result = new HttpRequestResult<TIn, TOut>();
			result.setError(new Error("Failed to execute the request.", ex.getCause()));
			result.setSuccessful(false);
			callback.completed(result);
		} catch (final CancellationException ex) {
			ex.printStackTrace();
			// Cancelled before it ended, so there is no result to get: the callback is told with
			// an empty cancelled one.
			final HttpRequestResult<TIn, TOut> result = new HttpRequestResult<TIn, TOut>();
			result.setError(new Error("The task was cancelled."));
			result.setSuccessful(false);
			result.setCancelled(true);
			callback.cancelled(result);
		}
	}

	/**
	 * Gets timestamp of when this task started it's work.
	 *
	 * @return task execution start time in millis
	 */
	public long startedTime() {
		return this.callable.getStarted();
	}

	/**
	 * Gets timestamp of when this task finished it's work.
	 *
	 * @return task execution end time in millis
	 * @throws IllegalStateException if task is still scheduled but not executed yet
	 */
	public long endedTime() {
		if (!isDone())
			throw new IllegalStateException("Task is not done yet");
		return this.callable.getEnded();
	}

	public long scheduledTime() {
		return this.callable.getScheduled();
	}

	public long requestDuration() {
		if (!isDone())
			throw new IllegalStateException("Task is not done yet");
		return endedTime() - startedTime();
	}

	public long taskDuration() {
		if (!isDone())
			throw new IllegalStateException("Task is not done yet");
		return endedTime() - scheduledTime();
	}

}
