package com.telsano.thirdlibrary;

/**
 * What a third-party login learnt of the user; any field the provider gave no value for is null.
 */
public class LoginUserInfo {
    public String openId;
    public String username;
    public String nickName;
    public String email;
    public String phone;
    public String photoPath;
}
