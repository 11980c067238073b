/*
 * Builds a login request for an external account. setExtAccountInfo fills every field at once,
 * including a timestamp and a check code derived from it, and the getters return null until it has
 * been called.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telsano.util.StringUtils;

import java.io.Serializable;

public class Logon2Model implements Serializable {

    private static final long serialVersionUID = -2837793765592079090L;

    @Expose
    @SerializedName("a")
    private String appID;

    @Expose
    @SerializedName("i")
    private String extAccountID;

    @Expose
    @SerializedName("n")
    private String extAccountType;

    @Expose
    @SerializedName("t")
    private String timestamp;

    @Expose
    @SerializedName("c")
    private String checkCode;

    private final String getAppID() {
        return this.appID;
    }

    public final String getExtAccountID() {
        return this.extAccountID;
    }

    public final String getExtAccountType() {
        return this.extAccountType;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    public final void setExtAccountInfo(String extAccountType, String extAccountID, String secret) {
        this.appID = "YOUR_APP_ID";
        this.extAccountType = extAccountType;
        this.extAccountID = extAccountID;
        // The timestamp is whole seconds written as a decimal string: for example, 1234567 ms
        // becomes "1234".
        this.timestamp = Long.valueOf((System.currentTimeMillis() / 1000)).toString();
        this.checkCode = StringUtils.md5(String.format("%1$s@%2$s.%3$s-%4$s#%5$s",
                this.timestamp,
                this.appID,
                this.extAccountType,
                secret,
                this.extAccountID));
    }
}
