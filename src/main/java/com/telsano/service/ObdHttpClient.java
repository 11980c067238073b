/*
 * Holds the process-wide client that every service here reads through getInstance, pairing the
 * base HttpClient built from a user agent with the base URL that services place before their path
 * segments. initialize must run before any service call, because instance stays null until then,
 * and each later initialize replaces the instance.
 */
package com.telsano.service;

import com.telsano.http.HttpClient;

public final class ObdHttpClient extends HttpClient{
	public final static String CN_URL = "https://owner.service-cn.example/api",
							   CN_URL_LOWVERSION = "http://owner.service-cn.example/api",
							   CN_URL_BETA = "https://beta-owner.service-cn.example/api",
							   CN_URL_debug = "http://debugcar.service-cn.example/api",
							   US_URL = "https://owner.service-us.example/api",
							   US_URL_LOWVERSION = "http://owner.service-us.example/api",
							   US_URL_debug = "https://debugcar.service-us.example/api",
							   US_URL_debugL_LOWVERSION = "http://debugcar.service-us.example/api";

	static final String DEFAULT_CHARSET_NAME_URL = "UTF-8";
	static final String DEFAULT_CHARSET_NAME_BODY = "UTF-8";
	/**
	 * Mutable default read by the one-argument initialize when it is called, so assigning it
	 * beforehand changes the base URL used.
	 */
	public static String url = "https://owner.service-cn.example/api";
	public final String baseURL;

	private static volatile ObdHttpClient instance = null;

	private ObdHttpClient(String userAgent, String baseURL) {
		super(userAgent);
		this.baseURL = baseURL;
	}

	public final static ObdHttpClient getInstance() {
		return instance;
	}

	public final static void initialize(String userAgent) {
		initialize(userAgent, url);
	}

	public synchronized final static void initialize(String userAgent, String baseURL) {
		instance = new ObdHttpClient(userAgent, baseURL);
	}
}
