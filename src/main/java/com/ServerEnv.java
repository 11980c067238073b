package com;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrozo.obd_logic_frame.StaticUtil;
import com.telsano.service.ObdHttpClient;

/**
 * Which of the backend's servers the app talks to: 0 the release server, 1 beta, 2 debug (the
 * order of the About page's server dialog). The choice is kept in the app's preferences and put
 * into ObdHttpClient.url, for the region's servers, before the frame starts.
 */
public class ServerEnv {
    public static final int ENV_RELEASE = 0;
    public static final int ENV_BETA = 1;
    public static final int ENV_DEBUG = 2;

    private static final String PREFS = "server_env";
    private static final String KEY_ENV = "env";
    private static final String[] LABELS = {"正式", "Beta", "Debug"};

    public static int getEnv(Context ctx) {
        return prefs(ctx).getInt(KEY_ENV, ENV_RELEASE);
    }

    /**
     * Takes effect at the next start, when applyHttpUrl runs again.
     */
    public static void setEnv(Context ctx, int env) {
        prefs(ctx).edit().putInt(KEY_ENV, env).commit();
    }

    public static String getLabel(int env) {
        return LABELS[env];
    }

    /**
     * Puts the chosen server of the region (StaticUtil.APP_LOCAL_CN or APP_LOCAL_US) into
     * ObdHttpClient.url. The US region has no beta server; beta uses its release server there.
     */
    public static void applyHttpUrl(Context ctx, int serverLocal) {
        int env = getEnv(ctx);
        if (serverLocal == StaticUtil.APP_LOCAL_US) {
            ObdHttpClient.url = env == ENV_DEBUG ? ObdHttpClient.US_URL_debug : ObdHttpClient.US_URL;
        } else {
            ObdHttpClient.url = env == ENV_DEBUG ? ObdHttpClient.CN_URL_debug
                    : env == ENV_BETA ? ObdHttpClient.CN_URL_BETA : ObdHttpClient.CN_URL;
        }
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
