/*
 * Singleton that runs WeChat login with the WeChat open SDK and reports the result through a
 * CallBackLogin. Call init first, and then buildParam, which reads the app id and secret from the
 * manifest and registers the API. Login sends an auth request tagged with a fresh random state.
 * The entry activity passes the SDK's reply intents to handler. If the reply is OK and its state
 * matches, a worker thread exchanges the code for a token, loads the profile and photo, and calls
 * the callback. The fields hold this shared state between calls and threads.
 */
package com.telsano.thirdlibrary.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telsano.thirdauthlibrary.R;
import com.telsano.thirdlibrary.CallBackLogin;
import com.telsano.thirdlibrary.LoginType;
import com.telsano.thirdlibrary.LoginUserInfo;
import com.telsano.thirdlibrary.UtilTools;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * 功能：微信登录
 */

public class WeChatLoginUtil {

    public static final String TAG = "WeChatLoginUtil";
    public static WeChatLoginUtil instance = null;

    public Context context;
    public Activity activity;
    public String appId;
    public String appSecret;
    public String openId;
    public String accessToken;
    public CallBackLogin callBack;
    public LoginUserInfo userInfo;
    public IWXAPI api;
    /**
     * State sent with the latest request; onResp clears it, so each request's state can validate
     * at most one response.
     */
    private String authState;

    /**
     * Formats 16 random bytes as two lowercase hex digits each, giving 32 characters; %02x prints
     * a negative byte as its unsigned value, e.g. -1 becomes "ff".
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static WeChatLoginUtil getInstance() {
        if (instance == null) {
            instance = new WeChatLoginUtil();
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
     * Needs api from buildParam; each call replaces authState, so only a reply to the most recent
     * request passes the state check.
     */
    public void Login() {
        // 发送请求
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";// 应用权限范围
        authState = newAuthState();
        req.state = authState;// 请求的校验码
        api.sendReq(req);
    }

    /**
     * Returns false if init was not called, there is no meta-data, or the app id is null or empty;
     * the secret is not checked and may stay null.
     */
    public boolean buildParam(CallBackLogin callBack) {
        if (this.context == null) return false;
        this.callBack = callBack;

        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return false;
        }
        if (appInfo.metaData == null) return false;
        appId = appInfo.metaData.getString("WECHAT_APP_ID");
        appSecret = appInfo.metaData.getString("WECHAT_APP_SECRET");
        if (appId == null || appId.length() == 0) return false;

        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return true;
    }

    /**
     * Only valid after buildParam has created api.
     */
    public boolean checkIsInstallWX() {
        return api.isWXAppInstalled();
    }

    /**
     * Blocking network call, so it runs on a worker thread. On success it sets accessToken and
     * openId, which loadUserInfo reads; a failed request or a missing field returns false.
     */
    public final boolean getAccessToken(String code) {
        String baseUrlGetToken = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" + appSecret
                + "&code=" + code + "&grant_type=authorization_code";

        try {
            JSONObject jsonObj = new JSONObject(UtilTools.getJsonFromUrl(baseUrlGetToken));
            accessToken = jsonObj.getString("access_token");
            openId = jsonObj.getString("openid");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Must follow a successful getAccessToken. It replaces userInfo with a new object. A failed
     * photo download still returns true and only leaves photoPath unset.
     */
    public final boolean loadUserInfo() {
        String baseUrlGetInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;

        try {
            JSONObject jsonObj = new JSONObject(UtilTools.getJsonFromUrl(baseUrlGetInfo));

            userInfo = new LoginUserInfo();
            userInfo.nickName = jsonObj.getString("nickname");
            userInfo.openId = jsonObj.getString("openid");
            String headImgUrl = jsonObj.getString("headimgurl");

            // The temporary path comes from UtilTools.createCurTmpFilePath for the stored context.
            File photo = new File(UtilTools.createCurTmpFilePath(context));
            if (UtilTools.downloadToFile(headImgUrl, photo)) {
                userInfo.photoPath = photo.getPath();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public IWXAPIEventHandler handler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {
            // Requests sent from the WeChat app are not handled; the entry activity is simply
            // closed.
            activity.finish();
        }

        @Override
        public void onResp(BaseResp baseResp) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                    // The expected state is cleared before the comparison, so a second response
                    // carrying the same state is rejected as an error.
                    String expectedState = authState;
                    authState = null;
                    if (expectedState == null || !expectedState.equals(authResp.state)) {
                        callBack.onError("ERROR");
                        break;
                    }
                    final String code = authResp.code;
                    // The token and profile requests block, so they run on a new thread, and the
                    // callback fires from that thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            userInfo = new LoginUserInfo();
                            if (getAccessToken(code) && loadUserInfo()) {
                                callBack.onSuccess(LoginType.WeChat, openId, userInfo);
                            } else {
                                callBack.onError("ERROR");
                            }
                        }
                    }).start();
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    callBack.onCancel();
                    break;
                }
                default: {
                    callBack.onError(baseResp.errStr);
                }
            }
            // The entry activity closes after every response, usually before the worker thread has
            // reported its result.
            activity.finish();
        }
    };

    /**
     * Ignored if init was not called. Otherwise it replaces api with a new instance for the appId
     * that buildParam loaded, then passes it the launch intent of the entry activity.
     */
    public void onCreate(Activity activity) {
        if (this.context == null) return;
        this.activity = activity;
        this.api = WXAPIFactory.createWXAPI(context, appId, true);
        this.api.handleIntent(this.activity.getIntent(), this.handler);
    }

    /**
     * Intents that arrive before any api exists are dropped.
     */
    public void onNewIntent(Intent intent) {
        if (api == null) return;
        api.handleIntent(intent, this.handler);
    }
}
