/*
 * Holds one follow record (the followed user's id, login and nick names, avatar id and URL, status
 * and follow time) in a form Android can pass in a Parcel. Instances are filled from an
 * AttentionUserModel through fromModel, or rebuilt by CREATOR through the Parcel constructor,
 * which must read fields in exactly the order writeToParcel writes them.
 */
package com.syrozo.obd_logic_frame.mgr_homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.AttentionUserModel;

import java.util.Date;

public class OLOwnerAttentionModel implements Parcelable {
    public Integer follow_id;
    public String follow_login_name;
    public String follow_nike_name;
    public String follow_avatar_id;
    public String follow_avatar_url;
    public Integer follow_status = 0;
    public Date follow_time = null;

    /**
     * Reads in writeToParcel's order: two ints, four strings, then a long. A time written as 0 for
     * null comes back as the epoch Date, not as null.
     */
    public OLOwnerAttentionModel(Parcel in) {
        follow_id = in.readInt();
        follow_status = in.readInt();
        follow_login_name = in.readString();
        follow_nike_name = in.readString();

        follow_avatar_id = in.readString();
        follow_avatar_url = in.readString();
        follow_time = new Date(in.readLong());
    }

    public static final Creator<OLOwnerAttentionModel> CREATOR = new Creator<OLOwnerAttentionModel>() {
        @Override
        public OLOwnerAttentionModel createFromParcel(Parcel in) {
            return new OLOwnerAttentionModel(in);
        }

        @Override
        public OLOwnerAttentionModel[] newArray(int size) {
            return new OLOwnerAttentionModel[size];
        }
    };

    public OLOwnerAttentionModel(AttentionUserModel model) {
        fromModel(model);
    }

    public void fromModel(AttentionUserModel model) {
        this.follow_id = model.follow_id;
        this.follow_login_name = model.follow_login_name;
        this.follow_nike_name = model.follow_nike_name;
        this.follow_avatar_id = model.follow_avatar_id;
        // The avatar URL is taken from the source's owner_avatar_url field, unlike the other
        // follow_ fields, which come from their same-named counterparts.
        this.follow_avatar_url = model.owner_avatar_url;
        this.follow_time = model.follow_time;
        this.follow_status = model.status;
    }

    public OLOwnerAttentionModel() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both Integer fields are unboxed here, so follow_id and follow_status must be non-null;
        // the no-argument constructor leaves follow_id null.
        dest.writeInt(follow_id);
        dest.writeInt(follow_status);
        dest.writeString(follow_login_name);
        dest.writeString(follow_nike_name);
        dest.writeString(follow_avatar_id);
        dest.writeString(follow_avatar_url);
        // the reader always expects a long for the time
        if (follow_time != null)
            dest.writeLong(follow_time.getTime());
        else
            dest.writeLong(0);
    }
}
