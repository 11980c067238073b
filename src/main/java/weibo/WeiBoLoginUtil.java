/*
 * Keeps one lazily created shared instance that holds the context, activity, login callback and
 * app key for a Weibo login. Callers must call init with a context first. Without it, either
 * buildParam overload returns false and stores nothing. One overload reads the key from manifest
 * meta-data, and the other takes the key directly.
 */
package weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.telsano.thirdlibrary.CallBackLogin;

public class WeiBoLoginUtil
{
    public static final String TAG = "weibo.WeiBoLoginUtil";

    public Context context;
    public Activity activity;
    public CallBackLogin callback;
    /**
     * Empty until a buildParam call. The manifest overload may set it to null.
     */
    public String appKey = "";

    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    /**
     * Null until getInstance first runs, and null again after deleteInstance.
     */
    public static WeiBoLoginUtil instance;

    public static void deleteInstance()
    {
        instance = null;
    }

    public static WeiBoLoginUtil getInstance()
    {
        // After deleteInstance this creates a new object with no context, so init must be called
        // again.
        if(instance == null) instance = new WeiBoLoginUtil();
        return instance;
    }

    public void init(Context context)
    {
        this.context = context;
    }

    // Reads the app key from the manifest meta-data entry WEIBO_APP_ID
    public boolean buildParam(Activity activity, CallBackLogin callback)
    {
        // Returns before storing activity or callback, so those fields keep their earlier values.
        if(context == null) return false;
        this.activity = activity;
        this.callback = callback;
        try
        {
            Bundle meta = activity.getPackageManager().
                    getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest without meta-data gives a null key instead of throwing.
            String key = meta == null ? null : meta.getString("WEIBO_APP_ID");
            // The key is stored even when it is null or empty and replaces any earlier key. The
            // method still returns false in that case.
            appKey = key;
            return key != null && key.length() != 0;
        }
        catch(PackageManager.NameNotFoundException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean buildParam(Activity activity, String appKey, CallBackLogin callback)
    {
        // Stores the given key as is, with no empty check, unlike the manifest overload.
        if(context == null) return false;
        this.appKey = appKey;
        this.callback = callback;
        this.activity = activity;
        return true;
    }

    public void Login()
    {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
}
