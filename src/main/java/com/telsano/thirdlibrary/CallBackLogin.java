package com.telsano.thirdlibrary;

/**
 * How a third-party login helper reports back to its screen.
 */
public interface CallBackLogin {

    void onSuccess(LoginType loginType, String openId, LoginUserInfo info);

    void onCancel();

    void onError(String error);
}
