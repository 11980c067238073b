package com.telsano.thirdlibrary.linkedin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telsano.thirdlibrary.CallBackLogin;

/**
 * 功能：LinkedIn登录. A plain stand-in: LinkedIn's sign-in SDK isn't in this build, so a login
 * answers that the user cancelled.
 */
public class LinkedInLoginUtil {

    public static LinkedInLoginUtil instance = null;

    public Context context;
    public Activity activity;
    public CallBackLogin callBack;

    public static LinkedInLoginUtil getInstance() {
        if (instance == null) {
            instance = new LinkedInLoginUtil();
        }
        return instance;
    }

    public static void deleteInstance() {
        instance = null;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * False, with nothing stored, until init has supplied a context.
     */
    public boolean buildParam(Activity activity, CallBackLogin callBack) {
        if (this.context == null) return false;
        this.activity = activity;
        this.callBack = callBack;
        return true;
    }

    public void Login() {
        if (callBack != null) callBack.onCancel();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
