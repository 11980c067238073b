/*
 * Keeps Weibo login parameters in one lazily created shared instance: the activity, the callback
 * and an app id, which is either passed in or read from the application's WEIBO_APP_ID manifest
 * meta-data. init must store a context first, because both buildParam calls return false while it
 * is null. deleteInstance drops the instance, so the next getInstance builds a fresh one without a
 * context.
 */
package com.telsano.thirdlibrary.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telsano.thirdlibrary.CallBackLogin;

public class WeiBoLoginUtil {
    public static final String TAG = "com.telsano.thirdlibrary.weibo.WeiBoLoginUtil";

    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    public Activity activity;
    public CallBackLogin callBack;
    public String appId = "";

    public static WeiBoLoginUtil instance;

    public static void deleteInstance() {
        instance = null;
    }

    public static WeiBoLoginUtil getInstance() {
        if (instance == null) {
            instance = new WeiBoLoginUtil();
        }
        return instance;
    }

    public void Login() {
    }

    /**
     * Returns false and stores nothing until init has run; otherwise the given appId is kept as
     * is, even if it is empty.
     */
    public boolean buildParam(Activity activity, String appId, CallBackLogin cb) {
        if (context == null) {
            return false;
        }
        this.appId = appId;
        callBack = cb;
        this.activity = activity;
        return true;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context context;

    public boolean buildParam(Activity ac, CallBackLogin cb) {
        if (context == null) {
            return false;
        }
        activity = ac;
        callBack = cb;
        // 获取appId
        try {
            ApplicationInfo appInfo = ac.getPackageManager().getApplicationInfo(ac.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data is null when the manifest declares none for the application, so there is
            // no app id to read.
            if (appInfo.metaData == null) return false;
            appId = appInfo.metaData.getString("WEIBO_APP_ID");
            // A missing or empty WEIBO_APP_ID fails the call, though the activity and callback set
            // above stay stored.
            if ((appId == null) || (appId.length() == 0)) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
