// Stands in for Twitter Kit's Twitter: keeps the configuration that the app starts the SDK with.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig sConfig;

    public static synchronized void initialize(TwitterConfig config) {
        sConfig = config;
    }
}
