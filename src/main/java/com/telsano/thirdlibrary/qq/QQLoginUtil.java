package com.telsano.thirdlibrary.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telsano.thirdlibrary.CallBackLogin;

/**
 * 功能：QQ登录. A plain stand-in: QQ's sign-in SDK isn't in this build, so a login answers that the
 * user cancelled.
 */
public class QQLoginUtil {

    public static QQLoginUtil instance = null;

    public Context context;
    public Activity activity;
    public String appId;
    public CallBackLogin callBack;

    public static QQLoginUtil getInstance() {
        if (instance == null) {
            instance = new QQLoginUtil();
        }
        return instance;
    }

    public static void deleteInstance() {
        instance = null;
    }

    public void init(Context context) {
        this.context = context;
    }

    public boolean buildParam(Activity activity, CallBackLogin callBack) {
        return buildParam(activity, null, callBack);
    }

    /**
     * Like the other helpers: false, with nothing stored, until init has supplied a context.
     */
    public boolean buildParam(Activity activity, String appId, CallBackLogin callBack) {
        if (this.context == null) return false;
        this.activity = activity;
        this.appId = appId;
        this.callBack = callBack;
        return true;
    }

    public void Login() {
        if (callBack != null) callBack.onCancel();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
