/*
 * Singleton that logs a user in through the Twitter SDK and reports the result through a
 * CallBackLogin. Call init first, because both buildParam overloads return false without a
 * context. A true return from buildParam configures the SDK and creates authClient. Login then
 * starts authorization, and the host activity must forward its onActivityResult so the auth client
 * can finish. On success the code collects the session id and name, asks the account service for
 * the user's profile, downloads the profile image on a worker thread and calls onSuccess.
 */
package com.telsano.thirdlibrary.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.telsano.thirdlibrary.CallBackLogin;
import com.telsano.thirdlibrary.LoginType;
import com.telsano.thirdlibrary.LoginUserInfo;
import com.telsano.thirdlibrary.UtilTools;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.io.File;

import retrofit2.Call;

/**
 * 功能：Twitter登录
 */

public class TwitterLoginUtil {

    public static final String TAG = "TwitterLoginUtil";
    /**
     * Created lazily by getInstance and dropped by deleteInstance; every caller of getInstance
     * shares the fields below until then.
     */
    public static TwitterLoginUtil instance = null;

    /**
     * Decimal string of the session's numeric user id, reported to the callback and reused as the
     * profile photo's file name.
     */
    public String userId;
    public TwitterAuthToken authToken;
    public CallBackLogin callBack;
    public Activity activity;
    public TwitterAuthClient authClient = null;
    public LoginUserInfo userInfo;
    public String appKey;
    public String appSecret;
    public Context context;

    public static TwitterLoginUtil getInstance() {
        if (instance == null) {
            instance = new TwitterLoginUtil();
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
     * Requires a prior buildParam that returned true, since authClient and activity are
     * dereferenced here and callBack is used in every outcome.
     */
    public void Login() {
        authClient.authorize(activity, new Callback<TwitterSession>()
        {

            @Override
            public void failure(TwitterException exception) {
                callBack.onError(exception.getMessage());
            }

            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                userInfo = new LoginUserInfo();// 获取用户信息
                authToken = twitterSessionResult.data.getAuthToken();
                // Concatenating with an empty string turns the numeric id into text, e.g. 12345
                // becomes "12345".
                userId = "" + twitterSessionResult.data.getUserId();
                userInfo.username = twitterSessionResult.data.getUserName();
                userInfo.openId = userId;
                // Builds an API client bound to this session so that the profile request below is
                // signed with the new token.
                TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient(twitterSessionResult.data);
                AccountService accountService = twitterApiClient.getAccountService();
                Call<User> call = accountService.verifyCredentials(true, true, true);
                call.enqueue(new Callback<User>()
                {
                    @Override
                    public void failure(TwitterException exception) {
                        // A failed profile request still counts as a login: success is reported
                        // with only the id and username filled in.
                        callBack.onSuccess(LoginType.Twitter, userId, userInfo);
                    }

                    @Override
                    public void success(Result<User> userResult) {
                        userInfo.email = userResult.data.email;
                        userInfo.nickName = userResult.data.name;
                        final String imageUrl = userResult.data.profileImageUrl;
                        // The download blocks, so it runs on a new thread; onSuccess is therefore
                        // called from that thread, not the main thread.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // The file sits in the app's private files directory and is
                                    // named after the user id, so later logins by the same user
                                    // reuse that file.
                                    File photo = new File(activity.getFilesDir(), userId);
                                    // photoPath stays unset when the download reports false, but
                                    // success is still reported.
                                    if (UtilTools.downloadToFile(imageUrl, photo)) {
                                        userInfo.photoPath = photo.getPath();
                                    }
                                    callBack.onSuccess(LoginType.Twitter, userId, userInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any error during the download also ends in onSuccess, with
                                    // whatever profile fields were already set.
                                    callBack.onSuccess(LoginType.Twitter, userId, userInfo);
                                }
                            }
                        }).start();
                    }
                });
            }
        });
    }

    /**
     * Reads the key and secret from the manifest meta-data of the app. Returns false if init was
     * not called, the package info is missing, there is no meta-data, or either value is null or
     * empty.
     */
    public boolean buildParam(Activity activity, CallBackLogin callBack) {
        if (this.context == null) return false;
        this.activity = activity;
        this.callBack = callBack;

        ApplicationInfo appInfo;
        try {
            appInfo = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return false;
        }
        if (appInfo.metaData == null) return false;
        appKey = appInfo.metaData.getString("TWITTER_APP_KEY");
        appSecret = appInfo.metaData.getString("TWITTER_APP_SECRET");

        if (appKey == null || appKey.length() == 0) return false;
        if (appSecret == null || appSecret.length() == 0) return false;

        TwitterAuthConfig authConfig = new TwitterAuthConfig(appKey, appSecret);
        // Initializes the SDK globally with debug output off; a later buildParam call initializes
        // it again with its own config.
        TwitterConfig config = new TwitterConfig.Builder(this.activity)
                .twitterAuthConfig(authConfig)
                .debug(false)
                .build();
        Twitter.initialize(config);

        authClient = new TwitterAuthClient();

        return true;
    }

    /**
     * Uses the caller's key and secret without checking them, so it returns true whenever init has
     * been called; the SDK is set up with debug logging on.
     */
    public boolean buildParam(Activity activity, String appKey, String appSecret, CallBackLogin callBack) {
        if (this.context == null) return false;
        this.activity = activity;
        this.appKey = appKey;
        this.callBack = callBack;
        this.appSecret = appSecret;

        TwitterConfig config = new TwitterConfig.Builder(this.activity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(
                        new TwitterAuthConfig(this.appKey, this.appSecret))
                .debug(true)
                .build();
        Twitter.initialize(config);
        authClient = new TwitterAuthClient();

        return true;
    }

    /**
     * The host activity must call this from its own onActivityResult, or the authorization that
     * Login started never completes; calls made before buildParam are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result to the auth client.
        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }

}
