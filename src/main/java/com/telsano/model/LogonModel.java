/*
 * Holds a logon name and password, where Gson sends the name under "n" and only the hashed
 * password under "p". The plain password stays on the device.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telsano.util.StringUtils;

import java.io.Serializable;

/**
 * 拥有者登录模式：登录名；登录密码；
 */
public class LogonModel implements Serializable {
    private static final long serialVersionUID = -2837793765592078989L;
    @Expose
    @SerializedName("n")
    private String logonName;
    private transient  String password;
    @Expose
    @SerializedName("p")
    private String passwordMD5;

    public final String getLogonName() {
        return logonName;
    }

    public final String getPassword() {
        return password;
    }

    public final void setLogonName(String logonName) {
        this.logonName = logonName;
    }

    /**
     * Also sets the hash: null stays null, "" stays "", and any other value goes through
     * StringUtils.md5. Set the password only through this method so the two fields stay in step.
     */
    public final void setPassword(String password) {
        this.password = password;
        String passwordMd5 = password;
        if (passwordMd5 != null && passwordMd5.length() > 0) {
            passwordMd5 = StringUtils.md5(password);
        }
        this.passwordMD5 = passwordMd5;
    }
}
