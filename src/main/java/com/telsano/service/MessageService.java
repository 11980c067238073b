/*
 * Fetches the owner's message list with one GET to owner/usermsg on the shared ObdHttpClient,
 * parses it into a MessageListModel and returns an HttpRequestTask tied to the caller's callback.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.MessageListModel;

import org.apache.http.client.config.RequestConfig;

public class MessageService {
	private final static String BASE_PATH_SEGMENT = "owner";

	/**
	 * Builds owner/{action} with a copy of the client's default request config; usermsg is its
	 * only caller here.
	 */
	private final static HttpRequestBuilder<Void> builderForGet(String action) {
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.get()
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, action);
	}

	private final static ObdHttpClient getClient() {
		return ObdHttpClient.getInstance();
	}

	public final static HttpRequestTask<Void, MessageListModel> getUserMessage(HttpRequestCallback<Void, MessageListModel> callback) {
		return getClient().execute(builderForGet("usermsg"), new TypeToken<MessageListModel>() {}, callback);
	}
}
