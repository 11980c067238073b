/*
 * Holds a limit rule from JSON: a type string, a description and five int settings for access
 * mode, start time type, maximum count, reward video and maximum time.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LimitModel implements Serializable {
    @Expose
    @SerializedName("type")
    public String mType;

    /**
     * Any missing int key leaves its field at 0.
     */
    @Expose
    @SerializedName("access_mode")
    public int mAccessMode;

    @Expose
    @SerializedName("start_time_type")
    public int mStartTimeType;

    @Expose
    @SerializedName("max_count")
    public int mMaxCount;

    @Expose
    @SerializedName("enable_reward_video")
    public int mEnableRewardVideo;

    @Expose
    @SerializedName("max_time")
    public int mMaxTime;

    @Expose
    @SerializedName("desc")
    public String mDesc;
}
