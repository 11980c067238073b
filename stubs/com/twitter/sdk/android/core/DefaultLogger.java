// Stands in for Twitter Kit's DefaultLogger: the android.util.Log level that the SDK would log at.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
