/*
 * A Parcelable summary of a question owner: logon name, nickname, id, answer count and avatar id
 * and URL, all kept as strings. Fields start as empty strings and "0" for the count; fromModel
 * overwrites every one with whatever the model holds.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.SocialQuestionQueryOwnerModel;

public class OLSocialOwnerItem implements Parcelable {
    public String owner_logon_name = "";
    public String owner_nickname = "";
    public String owner_id = "";
    public String answer_cnt = "0";
    public String owner_avatar_id = "";
    public String owner_avatar_url = "";

    public OLSocialOwnerItem() {}

    public OLSocialOwnerItem(SocialQuestionQueryOwnerModel item) {
        fromModel(item);
    }

    public void fromModel(SocialQuestionQueryOwnerModel item) {
        this.answer_cnt = item.answer_cnt;
        this.owner_logon_name = item.owner_logon_name;
        this.owner_nickname = item.owner_nickname;
        this.owner_id = item.owner_id;
        this.owner_avatar_id = item.owner_avatar_id;
        this.owner_avatar_url = item.owner_avatar_url;
    }
    /**
     * Reads in writeToParcel order, which differs from the field declaration order: logon name,
     * nickname, avatar id, answer count, owner id, avatar URL; both sides must change together.
     */
    public OLSocialOwnerItem(Parcel in){
        this.owner_logon_name = in.readString();
        this.owner_nickname = in.readString();
        this.owner_avatar_id = in.readString();
        this.answer_cnt = in.readString();
        this.owner_id = in.readString();
        this.owner_avatar_url = in.readString();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields left null by fromModel round-trip as null.
        dest.writeString(this.owner_logon_name);
        dest.writeString(this.owner_nickname);
        dest.writeString(this.owner_avatar_id);
        dest.writeString(this.answer_cnt);
        dest.writeString(this.owner_id);
        dest.writeString(this.owner_avatar_url);
    }

    public static final Parcelable.Creator<OLSocialOwnerItem> CREATOR = new Parcelable.Creator<OLSocialOwnerItem>() {

        public OLSocialOwnerItem createFromParcel(Parcel source) {
            return new OLSocialOwnerItem(source);
        }

        public OLSocialOwnerItem[] newArray(int size) {
            return new OLSocialOwnerItem[size];
        }
    };
}
