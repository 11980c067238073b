// Stands in for Twitter Kit's TwitterCore: hands out the API client of a session.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore sInstance = new TwitterCore();

    public static TwitterCore getInstance() {
        return sInstance;
    }

    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }
}
