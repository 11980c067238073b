/*
 * Extends the base event body with a user's id, name, follow status and verify time. Gson writes
 * these fields beside errorMsg under the annotated names.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TikTokClickItem extends ClickItem {
    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("followStatus")
    private String followStatus;

    @Expose
    @SerializedName("userName")
    private String userName;

    /**
     * A long that is never set is sent as 0.
     */
    @Expose
    @SerializedName("verifyTime")
    private long verifyTime;

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerifyTime(long verifyTime) {
        this.verifyTime = verifyTime;
    }
}
