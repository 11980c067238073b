/*
 * Carries an owner's profile summary (id, avatar URL, fan and following counts, nickname, login
 * name, attention state and bio) as an Android Parcelable. It is filled either by copying an
 * OwnerModelExtend through fromModel or by the Parcel constructor that CREATOR calls, and is read
 * back through the getters and setters. writeToParcel and the Parcel constructor share one fixed
 * field order with ints and strings interleaved, so any field that is added or moved must change
 * in both together.
 */
package com.syrozo.obd_logic_frame.mgr_homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.OwnerModelExtend;

public class OLOwnerModelExtend implements Parcelable {
    private Integer ownerId;
    private String ownerUrl;
    /**
     * The two counts and attentionState start at 0, so they can be written after the empty
     * constructor; ownerId has no default.
     */
    private Integer ownerFansCount = 0;
    private Integer ownerAttentionCount = 0;
    /**
     * Only nikeName is public; the other fields are reached through the accessors below.
     */
    public String nikeName;
    private String logerName;
    private Integer attentionState = 0;
    private String bio;

    public OLOwnerModelExtend() {
    }

    /**
     * The order must match writeToParcel: ownerId, ownerUrl, fan count, attention count, nickname,
     * login name, attention state, bio.
     */
    public OLOwnerModelExtend(Parcel in) {
        ownerId = in.readInt();
        ownerUrl = in.readString();
        ownerFansCount = in.readInt();
        ownerAttentionCount = in.readInt();
        nikeName = in.readString();
        logerName = in.readString();
        attentionState = in.readInt();
        bio = in.readString();
    }

    public static final Creator<OLOwnerModelExtend> CREATOR = new Creator<OLOwnerModelExtend>() {
        @Override
        public OLOwnerModelExtend createFromParcel(Parcel in) {
            return new OLOwnerModelExtend(in);
        }

        @Override
        public OLOwnerModelExtend[] newArray(int size) {
            return new OLOwnerModelExtend[size];
        }
    };

    public OLOwnerModelExtend(OwnerModelExtend model) {
        fromModel(model);
    }

    /**
     * Reassigns all eight fields from the source's getters, so calling it again on an existing
     * object replaces every value, including the 0 defaults.
     */
    public void fromModel(OwnerModelExtend model) {
        this.ownerId = model.getOwnerId();
        this.ownerUrl = model.getOwnerUrl();
        this.ownerFansCount = model.getOwnerFansCount();
        this.ownerAttentionCount = model.getOwnerAttentionCount();
        this.nikeName = model.getNickname();
        this.logerName = model.getOwnerLogerName();
        this.attentionState = model.getAttentionState();
        this.bio = model.getBio();
    }

    public Integer getAttentionState() {
        return attentionState;
    }

    public String getBio() {
        return bio;
    }

    public String getLogerName() {
        return logerName;
    }

    public String getNikeName() {
        return nikeName;
    }

    public Integer getOwnerAttentionCount() {
        return ownerAttentionCount;
    }

    public Integer getOwnerFansCount() {
        return ownerFansCount;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public String getOwnerUrl() {
        return ownerUrl;
    }

    public void setAttentionState(Integer attentionState) {
        this.attentionState = attentionState;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setLogerName(String logerName) {
        this.logerName = logerName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public void setOwnerAttentionCount(Integer ownerAttentionCount) {
        this.ownerAttentionCount = ownerAttentionCount;
    }

    public void setOwnerFansCount(Integer ownerFansCount) {
        this.ownerFansCount = ownerFansCount;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerUrl(String ownerUrl) {
        this.ownerUrl = ownerUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Integer is unboxed when written, so ownerId, both counts and attentionState must be
        // non-null here. For example, an instance from the empty constructor needs setOwnerId
        // first.
        dest.writeInt(ownerId);
        dest.writeString(ownerUrl);
        dest.writeInt(ownerFansCount);
        dest.writeInt(ownerAttentionCount);
        dest.writeString(nikeName);
        dest.writeString(logerName);
        dest.writeInt(attentionState);
        dest.writeString(bio);
    }
}
