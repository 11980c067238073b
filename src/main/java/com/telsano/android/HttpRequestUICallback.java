/*
 * Moves HTTP request callbacks onto a single Android thread. Each callback method wraps the result
 * or the progress numbers, together with the callback itself, in a CallbackMessage. It posts that
 * message to the shared static handler, whose handleMessage calls the matching on... method on the
 * handler's thread. Subclasses must implement onCompleted and may override the other hooks.
 * Progress is posted only when the subclass overrides the matching can-call method to return true.
 */
package com.telsano.android;

import android.os.Handler;
import android.os.Message;

import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;

public abstract class HttpRequestUICallback<TIn, TOut> implements
		HttpRequestCallback<TIn, TOut> {

	/**
	 * Built with the no-argument Handler constructor during class initialization, so it is bound
	 * to the Looper of the thread that first loads this class, and that thread must have a Looper.
	 */
	public static final InternalHandler internalHandler = new InternalHandler();

	@Override
	public boolean canCallDownloadProgressed() {
		return false;
	}

	@Override
	public boolean canCallUploadProgressed() {
		return false;
	}

	@Override
	public final void cancelled(final HttpRequestResult<TIn, TOut> result) {
		internalHandler.obtainMessage(InternalHandler.MSG_CANCEL,
				new CallbackMessage<HttpRequestResult<TIn, TOut>>(this, result))
				.sendToTarget();
	}

	@Override
	public final void completed(final HttpRequestResult<TIn, TOut> result) {
		internalHandler.obtainMessage(InternalHandler.MSG_COMPLETE,
				new CallbackMessage<HttpRequestResult<TIn, TOut>>(this, result))
				.sendToTarget();
	}

	@Override
	public final void downloadProgressed(long cur, long total) {
		// Checked on the calling thread, so with the default false no message is allocated or
		// posted.
		if (!this.canCallDownloadProgressed()) {
			return;
		}

		// The two values are autoboxed into the varargs array, so data[0] holds cur and data[1]
		// holds total.
		final CallbackMessage<Long> msg = new CallbackMessage<Long>(this, cur,
				total);
		internalHandler.obtainMessage(InternalHandler.MSG_DOWNLOAD_PROGRESSED,
				msg).sendToTarget();
	}

	public void onCancelled(final HttpRequestResult<TIn, TOut> result) {
	}

	public abstract void onCompleted(final HttpRequestResult<TIn, TOut> result);

	public void onDownloadProgress(final long cur, final long total) {
	}

	@Override
	public void onPreExecute() {
	}

	public void onUploadProgress(final long cur, final long total) {
	}

	@Override
	public final void uploadProgressed(long cur, long total) {
		if (!this.canCallUploadProgressed()) {
			return;
		}
		final CallbackMessage<Long> msg = new CallbackMessage<Long>(this, cur,
				total);
		internalHandler.obtainMessage(InternalHandler.MSG_UPLOAD_PROGRESSED,
				msg).sendToTarget();
	}

	public static class CallbackMessage<Data> {

		public final HttpRequestUICallback callback;
		public final Data[] data;

		public CallbackMessage(final HttpRequestUICallback callback,
				final Data... data) {
			this.callback = callback;
			this.data = data;
		}

	}

	public static class InternalHandler extends Handler {

		public static final int MSG_CANCEL = 2;
		public static final int MSG_COMPLETE = 1;
		public static final int MSG_DOWNLOAD_PROGRESSED = 4;
		public static final int MSG_UPLOAD_PROGRESSED = 3;

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(final Message msg) {
			// Every message on this handler is expected to carry a CallbackMessage; codes other
			// than the four below fall through the switch and are ignored.
			final CallbackMessage<?> message = (CallbackMessage<?>) msg.obj;
			switch (msg.what) {
			case MSG_CANCEL:
				message.callback
						.onCancelled((HttpRequestResult<?, ?>) message.data[0]);
				break;
			case MSG_COMPLETE:
				message.callback
						.onCompleted((HttpRequestResult<?, ?>) message.data[0]);
				break;
			case MSG_DOWNLOAD_PROGRESSED:
				message.callback.onDownloadProgress(
						(Long) message.data[0],
						(Long) message.data[1]);
				break;
			case MSG_UPLOAD_PROGRESSED:
				message.callback.onUploadProgress(
						(Long) message.data[0],
						(Long) message.data[1]);
				break;
			}
		}

	}

}
