// Stand-in for the privacy-sentry library's hook builder (com.yl.lib.sentry.hook, not served): a named hook
// with the method names it watches, which logs each watched call.
package com.yl.lib.sentry.hook.hook;

import android.util.Log;

import java.util.Map;

public class BaseHookBuilder {
    private final String name;
    private final Map<String, String> blackList;

    public BaseHookBuilder(String name, Map<String, String> blackList) {
        this.name = name;
        this.blackList = blackList;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getBlackList() {
        return blackList;
    }

    public void doPrinter(String message) {
        Log.i("PrivacySentry", name + ": " + message);
    }

    public void doPrinter(String methodName, String stackTrace) {
        String description = blackList.get(methodName);
        Log.i("PrivacySentry", name + ": " + methodName + (description == null ? "" : " (" + description + ")") + "\n" + stackTrace);
    }
}
