/*
 * Wraps one Apache HttpClient that has fixed timeouts, retries, pool limits and a static cookie
 * store, and runs requests in two ways. The generic execute path builds a request through an
 * HttpRequestBuilder and checks an optional cancel flag between steps. It then sends the request
 * with a response handler that fills an HttpRequestResult with status, headers, cookies and a body
 * decoded by MIME type. Failures on this path are stored on the result, not thrown. Separately,
 * sendSSERequest posts JSON and splits the streamed reply into events, which dealWithData routes
 * to an SSEEventListener by prefix.
 */
package com.telsano.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsano.model.ChatGPTRolesPostModel;
import com.telsano.model.ChatGPTRolesPostModel2;
import com.telsano.model.ClickItem;
import com.telsano.model.EnoughClickItem;
import com.telsano.util.ThreadPoolUtils;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.CodingErrorAction;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.annotation.ThreadSafe;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.MessageConstraints;
import org.apache.http.config.SocketConfig;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.StandardHttpRequestRetryHandler;
import org.apache.http.util.Args;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@ThreadSafe
public class HttpClient
{
	/**
	 * Static and replaced by every constructor call, so the static response handler reads the
	 * store of the most recently built instance, whichever client sent the request.
	 */
	public static BasicCookieStore mCookieStore ;
	/**
	 * Passed to StandardHttpRequestRetryHandler with request-sent retry on, which allows up to 5
	 * retries of methods that handler treats as idempotent (GET, HEAD, PUT, DELETE, OPTIONS,
	 * TRACE), even after the request went out.
	 */
	private static final int MAX_RETRY_COUNT = 5;
	private static final int MAX_CONNECTIONS_PER_ROUTE = 10;
	/**
	 * All three timeouts are in milliseconds, so 12 seconds each.
	 */
	private static final int CONNECTION_TIMEOUT = 12000;
	private static final int SOCKET_TIMEOUT = 12000;
	private static final int CONNECTION_REQUEST_TIMEOUT = 12000;

	/**
	 * Sent as Accept-Language on SSE requests; being static, a change affects every instance.
	 */
	public static String  Language = "zh-CN";

	public static String  Language_cn = "zh-CN";
	public static String  Language_tw = "zh-TW";
	public static String  Language_us = "en-US";
	private final CloseableHttpClient client;
	private final RequestConfig defaultRequestConfig;

	public final HttpRequestExecutionService getExecutionService()
	{
		return HttpClient.ExecutionServiceHolder.getService();
	}

	/**
	 * Holds a single static service over ThreadPoolUtils.SERIAL_EXECUTOR, so every HttpClient
	 * instance hands asynchronous work to the same service.
	 */
	public static final class ExecutionServiceHolder
	{
		public static final HttpRequestExecutionService service =
				new HttpRequestExecutionService(ThreadPoolUtils.SERIAL_EXECUTOR);

		public static HttpRequestExecutionService getService()
		{
			return service;
		}
	}

	/**
	 * A blank userAgent fails in Args.notBlank before any state is touched; otherwise the default
	 * request config is built first because the client builder and copyDefaultRequestConfig both
	 * use it.
	 */
	public HttpClient(String userAgent) {
		Args.notBlank(userAgent, "userAgent");
		mCookieStore = new BasicCookieStore();//client内置cookie提供
		this.defaultRequestConfig = this.createDefaultRequestConfig();
		this.client = HttpClients.custom()
								 .setUserAgent(userAgent)
								 .setRetryHandler(createRetryHandler())
				                 .setDefaultCookieStore(mCookieStore)
								 .setMaxConnPerRoute(this.getMaxConnPerRoute())
								 .setMaxConnTotal(this.getMaxConnTotal())
								 .setDefaultSocketConfig(createDefaultSocketConfig())
								 .setDefaultConnectionConfig(createDefaultConnectionConfig())
								 .setDefaultRequestConfig(this.defaultRequestConfig)
								 .build();
	}

	public HttpRequestRetryHandler createRetryHandler() {
		return new StandardHttpRequestRetryHandler(MAX_RETRY_COUNT, true) ;
	}

	public int getMaxConnTotal()
	{
		return 100;
	}

	public int getMaxConnPerRoute()
	{
		return MAX_CONNECTIONS_PER_ROUTE;
	}

	/**
	 * Default limits: 12 s to lease a pooled connection, 12 s to connect, and 12 s of socket
	 * inactivity.
	 */
	public RequestConfig createDefaultRequestConfig()
	{
		return RequestConfig.custom()
							.setConnectionRequestTimeout(CONNECTION_REQUEST_TIMEOUT)
							.setConnectTimeout(CONNECTION_TIMEOUT)
							.setSocketTimeout(SOCKET_TIMEOUT)
							.build();
	}
	/**
	 * Same three limits as the default config, but 36 seconds each.
	 */
	public RequestConfig createDefaultRequestConfig3()
	{
		return RequestConfig.custom()
				.setConnectionRequestTimeout(36000)
				.setConnectTimeout(36000)
				.setSocketTimeout(36000)
				.build();
	}

	public SocketConfig createDefaultSocketConfig()
	{
		return SocketConfig.custom().setTcpNoDelay(true).build();
	}

	/**
	 * A response with more than 200 headers or a line over 2000 characters breaks the message
	 * constraints, and that failure ends up on the result as a parse or execute error.
	 */
	public ConnectionConfig createDefaultConnectionConfig()
	{
		MessageConstraints messageConstraints = MessageConstraints.custom()
																  .setMaxHeaderCount(200)
																  .setMaxLineLength(2000)
																  .build();
		// Bytes that are malformed or unmappable in UTF-8 are dropped rather than raising an
		// error.
		return ConnectionConfig.custom()
							   .setMalformedInputAction(CodingErrorAction.IGNORE)
							   .setUnmappableInputAction(CodingErrorAction.IGNORE)
							   .setCharset(Consts.UTF_8)
							   .setMessageConstraints(messageConstraints)
							   .build();
	}

	/**
	 * Returns a builder seeded with the default timeouts so a caller can change one setting and
	 * keep the rest.
	 */
	public RequestConfig.Builder copyDefaultRequestConfig()
	{
		return RequestConfig.copy(this.defaultRequestConfig);
	}

	/**
	 * Asynchronous form: the shared execution service runs the work and is given this instance so
	 * it can call back into the synchronous execute.
	 */
	public final <TIn, TOut> HttpRequestTask<TIn, TOut> execute(HttpRequestBuilder<TIn> requestBuilder, TypeToken<TOut> typeToken, HttpRequestCallback<TIn, TOut> callback)
	{
		return this.getExecutionService().execute(this, requestBuilder, typeToken, callback);
	}

	/**
	 * Runs on the caller's thread with no callback and no cancel flag, so only failures can stop
	 * it early.
	 */
	public final <TIn, TOut> HttpRequestResult<TIn, TOut> execute(HttpRequestBuilder<TIn> requestBuilder, TypeToken<TOut> typeToken)
	{
		return this.execute(requestBuilder, typeToken, null, null);
	}

	/**
	 * A null request means building failed or was cancelled, and the result already holds the
	 * error; otherwise the response handler fills the result in place.
	 */
	public final <TIn, TOut> HttpRequestResult<TIn, TOut> execute(HttpRequestBuilder<TIn> requestBuilder, TypeToken<TOut> typeToken, HttpRequestCallback<TIn, TOut> callback, AtomicBoolean cancelledFlag)
	{
		HttpRequestResult<TIn, TOut> result = new HttpRequestResult<TIn, TOut>();
		HttpUriRequest request = this.buildRequest(cancelledFlag, result,
												   requestBuilder, callback);
		if (request == null) {
			return result;
		}

		this.executeRequest(cancelledFlag, result, this.client,
							request, typeToken, callback);
		return result;
	}

	/**
	 * Public entry to the private check so the anonymous response handler and outside code can
	 * share it.
	 */
	public static boolean isRequestCancelled(AtomicBoolean cancelledFlag, HttpRequestResult<?, ?> result, HttpUriRequest request)
	{
		return isCancelled(cancelledFlag, result, request);
	}

	public static boolean isSuccessfulStatus(int statusCode)
	{
		return isSuccessful(statusCode);
	}

	/**
	 * Cancellation is checked before building, after the entity metadata, and once more at the
	 * end, so a cancel during building is caught before anything is sent.
	 */
	private static final <TIn, TOut> HttpUriRequest buildRequest(AtomicBoolean cancelledFlag, HttpRequestResult<TIn, TOut> result, HttpRequestBuilder<TIn> requestBuilder, HttpRequestCallback<TIn, TOut> callback)
	{
		final HttpUriRequest request;
		try
		{
			if (isCancelled(cancelledFlag, result, null)) return null;
			request = requestBuilder.build(callback);

			// Records the request line early because the response handler and executeRequest read
			// it back for logging.
			result.setRequestLine(request.getRequestLine());
			HttpEntity entity = requestBuilder.getEntity();
			if (entity != null)
			{
				// The request is passed here so a cancel at this point also aborts it.
				if (isCancelled(cancelledFlag, result, request)) return null;
				result.setRequestObject(requestBuilder.getContent());

				result.setRequestEntityTypeName(entity.getClass().getName());
				result.setRequestContentType(ContentType.get(entity));
				result.setRequestContentLength(entity.getContentLength());
			}

			if (isCancelled(cancelledFlag, result, request)) return null;
		}
		catch (Exception error)
		{
			// Any exception from the builder is wrapped in a java.lang.Error that is stored on the
			// result, never thrown.
			result.setError(new Error("Failed to construct the request.", error));
			result.setSuccessful(false);
			return null;
		}

		return request;
	}

	/**
	 * The handler always returns null; everything it learns is written into result, and any
	 * exception inside is caught and stored as a parse error.
	 */
	private static final <TOut> ResponseHandler<Void> createResponseHandler(
			final AtomicBoolean cancelledFlag,
			final HttpRequestResult<?, TOut> result,
			final HttpUriRequest request,
			final TypeToken<TOut> typeToken,
			final HttpRequestCallback<?, TOut> callback)
	{
		return new ResponseHandler<Void>()
		{
			@Override
			public Void handleResponse(HttpResponse response) throws ClientProtocolException, IOException
			{
				try
				{
					List<Cookie> cookies = mCookieStore.getCookies();
					String strLog = "";
					strLog += "\r\n------------------------createResponseHandler-----------------------------------";
					strLog += "\r\nurl:" + result.getRequestLine().toString();
					for (int i = 0; i < cookies.size(); i++)
					{
						strLog += "\r\n cookie" + cookies.get(i).getName() + ":" + cookies.get(i).getValue();
					}

					// Checked after the cookie log so a cancel arriving while headers are read
					// stops before the body is touched.
					if (isRequestCancelled(cancelledFlag, result, request)) return null;

					String url = request.getURI().toString();
					// If several Set-Cookie headers arrive, each one overwrites the last, so the
					// result and OLMgrCtrl's user Cookie keep only the final value.
					Header[] headList = response.getHeaders("Set-Cookie");
					for (Header header : headList)
					{
						strLog += "\r\n" + header.getName().toString() + ":" + header.getValue().toString();

						result.setResponseCookie(header.getValue().toString());
						OLMgrCtrl.GetCtrl().mMgrUser.Cookie = header.getValue().toString();
					}
					headList = response.getAllHeaders();
					for (Header header : headList)
					{
						strLog += "\r\n" + header.getName().toString() + ":" + header.getValue().toString();
					}

					// A server message header, when present, is copied to the result as the whole
					// Header object.
					Header headerMsg = response.getFirstHeader("X-Server-Meta-Msg");
					if (headerMsg != null)
					{
						result.setResponseMsg(headerMsg);//设置服务端返回Msg
					}
					// DateUtils.parseDate gives null for a date it cannot parse, so the response
					// date may stay null even when the header exists.
					Header dateHeader = response.getFirstHeader("Date");
					if (dateHeader != null)
						result.setResponseDate(DateUtils.parseDate(dateHeader.getValue()));

					StatusLine statusLine = response.getStatusLine();
					result.setStatusLine(statusLine);

					// Success means a status from 200 to 299: 204 counts, 304 does not.
					boolean successful = isSuccessfulStatus(statusLine.getStatusCode());
					result.setSuccessful(successful);

					HttpEntity entity = response.getEntity();
					// With no entity, such as a 204, only status and headers are filled.
					if (entity == null) return null;

					result.setResponseEntityTypeName(entity.getClass().getName());

					ContentType contentType = ContentType.get(entity);
					result.setResponseContentType(contentType);

					long contentLength = entity.getContentLength();
					result.setResponseContentLength(contentLength);

					// A length of 0, or a negative (unknown) length as with chunked replies, ends
					// handling here with the body unread.
					if (contentLength <= 0) return null;
					if (isRequestCancelled(cancelledFlag, result, request)) return null;

					String mimeType = null;
					if (contentType != null) mimeType = contentType.getMimeType();

					// Without a MIME type the body falls through to the raw-bytes branch below.
					if (mimeType != null)
					{
						mimeType = mimeType.toLowerCase(Locale.US);

						if (mimeType.startsWith("text/"))
						{
							result.setResponseString(EntityUtils.toString(entity));
							return null;
						}

						// JSON is always stored as a string; a 2xx reply is also parsed into TOut,
						// and any other status is parsed into an HttpError.
						if (mimeType.equals("application/json"))
						{
							String jsonString = EntityUtils.toString(entity);
							result.setResponseString(jsonString);

							if (successful)
							{
								Args.notNull(typeToken, "typeToken");

								// A JSONObject token is built directly with org.json, and a syntax
								// error there becomes the result's error while success stays true.
								if (typeToken.getRawType() == JSONObject.class)
								{
									try
									{
										result.setResponseObject((TOut) new JSONObject(jsonString));
									}
									catch (JSONException error)
									{
										result.setError(new Error("Failed to parse the JSON object.", error));
									}
								}
								else
								{
									// Other types are decoded by HttpEntityBuilder.fromJson using
									// the full generic type in the token.
									result.setResponseObject(HttpEntityBuilder.fromJson(jsonString, typeToken));

								}


							}
							else
							{
								try
								{
									// The error body must itself be a JSON object; otherwise the
									// parse failure is stored, not the server's error.
									result.setResponseJsonError(new HttpError(new JSONObject(jsonString)));
								}
								catch (JSONException error)
								{
									result.setError(new Error("Failed to parse the JSON error.", error));
								}
							}

							return null;
						}

						// This type is decoded from raw bytes, using the charset from the content
						// type, or UTF-8 when none is given, and a null decode marks the request
						// failed.
						if (mimeType.equals("application/jsonex"))
						{
							byte[] bytes = EntityUtils.toByteArray(entity);
							result.setResponseData(bytes);

							Args.notNull(typeToken, "typeToken");

							TOut jsonError = HttpEntityBuilder.fromBytes(bytes, contentType.getCharset() != null ? contentType.getCharset().name() : Consts.UTF_8.name(), typeToken);
							if (jsonError == null)
							{
								result.setSuccessful(false);
								result.setError(new Error("Failed to parse the JSON object because of bad format."));
							}
							else
							{
								result.setResponseObject(jsonError);
							}

							return null;
						}
					}

					if (isRequestCancelled(cancelledFlag, result, request)) return null;

					// Progress is reported only when the callback asks for it, after each chunk of
					// up to 1024 bytes: a 3000-byte body reports 1024, 2048, then 3000 out of
					// 3000.
					if (callback != null && callback.canCallDownloadProgressed())
					{
						byte[] buffer = new byte[1024];
						InputStream inputStream = entity.getContent();

						try
						{
							int readLength;
							long totalReadLength = 0;
							// Sized to the declared length; the buffer still grows if more bytes
							// arrive.
							ByteArrayBuffer byteBuffer = new ByteArrayBuffer((int)contentLength);

							while ((readLength = inputStream.read(buffer)) != -1)
							{
								byteBuffer.append(buffer, 0, readLength);
								totalReadLength += readLength;

								callback.downloadProgressed(totalReadLength, contentLength);
							}

							result.setResponseData(byteBuffer.toByteArray());
						}
						finally
						{
							inputStream.close();
						}
					}
					else
					{
						// Without progress the whole entity is read at once as bytes.
						result.setResponseData(EntityUtils.toByteArray(entity));
					}
				}
				catch (Exception error)
				{
					// Setting success to false here also overrides a 2xx status when the body
					// could not be read.
					result.setError(new Error("Failed to parse the response.", error));
					result.setSuccessful(false);
				}

				return null;
			}
		};
	}


	/**
	 * Runs the request synchronously; client.execute returns only after the handler has finished,
	 * so the result is complete on return, and connection errors such as timeouts are stored as an
	 * execute error.
	 */
	private static final <TOut> void executeRequest(AtomicBoolean cancelledFlag, HttpRequestResult<?, TOut> result, CloseableHttpClient client, HttpUriRequest request, TypeToken<TOut> typeToken, HttpRequestCallback<?, TOut> callback)
	{
		try
		{
			if (isRequestCancelled(cancelledFlag, result, request)) return;
			client.execute(request, createResponseHandler(cancelledFlag, result, request, typeToken, callback));
		}
		catch (Exception error)
		{
			result.setError(new Error("Failed to execute the request.", error));
			result.setSuccessful(false);
		}

		List<Cookie> cookies = mCookieStore.getCookies();
		String strLog = "";
		strLog += "\r\n------------------------createResponseHandler-----------------------------------";
		strLog += "\r\nurl:" + result.getRequestLine().toString();
		for (int i = 0; i < cookies.size(); i ++)
		{
			strLog += "\r\n cookie" + cookies.get(i).getName() + ":" + cookies.get(i).getValue();
		}

		String methodString = result.getRequestLine().getMethod();
		String uriString = result.getRequestLine().getUri();
		String s = strLog + "\r\n" + methodString + " " + uriString + " "
				   + result.getRequestContentType() + "\n\n";
		s += "status: " + (result.getStatusLine() != null ? result.getStatusLine().getStatusCode() : -1) + " " + result.isSuccessful() + "\n\n";
		s += "response string: " + result.getResponseString() + "\n\n";
		s += "response object: " + result.getResponseObject();
	}

	/**
	 * On cancel this marks the result failed with an error and aborts the request if one exists,
	 * so the caller only has to stop.
	 */
	private static final boolean isCancelled(AtomicBoolean cancelledFlag, HttpRequestResult<?, ?> result, HttpUriRequest request)
	{
		if (cancelledFlag != null && cancelledFlag.get())
		{
			result.setSuccessful(false);
			result.setError(new Error("The task was cancelled."));
			if (request != null) request.abort();
			return true;
		}
		return false;
	}

	private static final boolean isSuccessful(int code)
	{
		return code >= 200 && code < 300;
	}


	// sse 请求
	public void sendSSERequest(String url, ChatGPTRolesPostModel model, SSEEventListener listener, Boolean isFullHistory) throws IOException {
		// Blocks the calling thread until the whole event stream ends and throws IOException
		// rather than storing errors on a result.
		HttpPost httpPost = new HttpPost(url);

		httpPost.setHeader("Connection", "keep-alive");
		httpPost.setHeader("Content-Type", "application/json; charset=UTF-8");
		httpPost.setHeader("Cache-Control", "no-cache");
		httpPost.setHeader("Accept", "text/event-stream");
		httpPost.setHeader("Accept-Language", Language);

		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Accept-Encoding", "UTF-8");

		// isFullHistory is unboxed here, so null throws; when false, only the model's message is
		// sent, in a ChatGPTRolesPostModel2.
		if (isFullHistory) {
			StringEntity entity = new StringEntity(new Gson().toJson(model), "UTF-8");
			httpPost.setEntity(entity);
		} else {
			ChatGPTRolesPostModel2 model2 = new ChatGPTRolesPostModel2();
			model2.setMessage(model.getMessage());
			String modelStr = new Gson().toJson(model2);
			StringEntity entity = new StringEntity(modelStr, "UTF-8");
			entity.setContentType("application/json; charset=UTF-8");

			httpPost.setEntity(entity);
		}

		// The response is closed in the finally block even if reading or a listener call throws.
		CloseableHttpResponse httpResponse = client.execute(httpPost);
		try {

		HttpEntity entity = httpResponse.getEntity();

		if (entity != null) {
			InputStream inputStream = entity.getContent();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			StringBuilder sseData = new StringBuilder();
			int line;

			String accumulatedData = "";

			// Reads one character at a time with the platform default charset, keeping every
			// character in sseData for onDone.
			while ((line = bufferedReader.read()) != -1) {
				String data = String.valueOf((char) line);

				sseData.append((char)line);

				accumulatedData += data;

				// Trimming removes trailing whitespace, so "}\n" only matches once a non-blank
				// character follows it: with "data: {..}\nd" the event up to the last "}" is sent
				// and "d" starts the next one.
				if (accumulatedData.trim().contains("}\n")) {

					String temp = accumulatedData.substring(0, accumulatedData.lastIndexOf("}") + 1);

					dealWithData(temp, listener);

					accumulatedData = data;


				}
			}

			// Whatever is left after the stream ends, possibly a final event without a trailing
			// newline, is dispatched as well.
			String temp = accumulatedData.substring(0, accumulatedData.length());

			dealWithData(temp, listener);

			listener.onDone(sseData.toString());

			bufferedReader.close();
			inputStreamReader.close();
			inputStream.close();

		}
		} finally {
			httpResponse.close();
		}
	}

	/**
	 * Text without a known prefix is dropped without notice; for example "chat-power:3" calls
	 * onChatPower("3").
	 */
	public void dealWithData(String accumulatedData, SSEEventListener listener) {
		try {
			// "data:" and "error:" payloads skip one extra character after the prefix
			if (accumulatedData.startsWith("data:")) {
				listener.onDataReceived(accumulatedData.substring(6));
			} else if (accumulatedData.startsWith("error:")) {
				listener.onError(accumulatedData.substring(7));
			} else if (accumulatedData.startsWith("chat-obj:")) {
				listener.onSystem(accumulatedData.substring("chat-obj:".length()));
			} else if (accumulatedData.startsWith("chat-power:")) {
				listener.onChatPower(accumulatedData.substring("chat-power:".length()));
			} else if (accumulatedData.startsWith("chat-reject:")) {
				listener.onChatReject(accumulatedData.substring("chat-reject:".length()));
			}
		} catch (Exception e) {
			// An exception from a listener is caught here and reported through OLMgrCtrl with the
			// payload and message, so the read loop goes on with later events.
			ClickItem clickItem = new EnoughClickItem();
			clickItem.setErrorMsg( "dealWithData catch：" + accumulatedData + "\n" + e.getMessage());
			OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("chat_ai", "chatAI_exception_Catch", clickItem);
		}
	}

	/**
	 * Closes the whole client and its connection pool, not just one stream, so this instance
	 * cannot send any further request afterwards.
	 */
	public void closeSSEConnection() throws IOException {
		client.close();
	}

}
