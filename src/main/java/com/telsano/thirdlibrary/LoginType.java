package com.telsano.thirdlibrary;

/**
 * The third-party accounts; a name is sent to the server as the account's type.
 */
public enum LoginType {
    QQ,
    WeChat,
    WeiBo,
    FaceBook,
    Twitter,
    LinkedIn
}
