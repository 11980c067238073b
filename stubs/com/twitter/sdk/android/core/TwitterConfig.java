// Stands in for Twitter Kit's TwitterConfig and its Builder.
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Holds the builder's context, keys, logger and debug flag as they were when build was called.
 */
public class TwitterConfig {
    public final Context context;
    public final TwitterAuthConfig twitterAuthConfig;
    public final DefaultLogger logger;
    public final boolean debug;

    private TwitterConfig(Builder builder) {
        this.context = builder.context;
        this.twitterAuthConfig = builder.twitterAuthConfig;
        this.logger = builder.logger;
        this.debug = builder.debug;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig twitterAuthConfig;
        private DefaultLogger logger;
        private boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.twitterAuthConfig = authConfig;
            return this;
        }

        public Builder logger(DefaultLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
