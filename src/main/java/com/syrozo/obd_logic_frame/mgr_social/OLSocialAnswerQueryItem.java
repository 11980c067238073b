/*
 * A Parcelable view of one answer as shown to users: content, attachments, owner details, creation
 * time and a display name. Two fromModel overloads fill it from SocialAnswerQueryItemModel or
 * SocialAnswerQueryItemModelExtend, converting each attachment model into OLSocialAttachment and
 * choosing display_name from the nickname or logon name. writeToParcel and the Parcel constructor
 * carry every field except question_obj in one fixed order.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.SocialAnswerQueryItemModel;
import com.telsano.model.SocialAnswerQueryItemModelExtend;
import com.telsano.model.SocialAttachmentModel;
import com.telsano.model.SocialQuestionQueryItemModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OLSocialAnswerQueryItem implements Parcelable {
    public int              id = 0;
    public String           content;
    public List<OLSocialAttachment>  attachments;
    public int              owner_id = 0;
    public String           owner_logon_name;
    public String           owner_nickname;
    public String           owner_avatar_id;
    public String           owner_avatar_url;
    public String display_name = null;
    public Date             create_time;

    /**
     * Only the SocialAnswerQueryItemModel overload sets this, and it is not parceled, so it is
     * null after a Parcel round trip.
     */
    public SocialQuestionQueryItemModel question_obj;

    public OLSocialAnswerQueryItem(SocialAnswerQueryItemModel item) {
        fromModel(item);
    }

    public OLSocialAnswerQueryItem(SocialAnswerQueryItemModelExtend item) {
        fromModel(item);
    }

    /**
     * Reads in writeToParcel order; create_time is rebuilt from epoch milliseconds and attachments
     * are resolved with OLSocialAttachment's class loader.
     */
    public OLSocialAnswerQueryItem(Parcel in) {
        this.id = in.readInt();
        this.owner_id = in.readInt();
        this.content = in.readString();
        this.owner_logon_name = in.readString();
        this.owner_nickname = in.readString();
        this.owner_avatar_id = in.readString();
        this.owner_avatar_url = in.readString();
        this.display_name = in.readString();
        this.create_time = new Date(in.readLong());
        this.attachments = new ArrayList<>();
        this.attachments = in.readArrayList(OLSocialAttachment.class.getClassLoader());
    }

    public void fromModel(SocialAnswerQueryItemModel item) {
        this.id = item.id;
        this.owner_id =  item.owner_id;
        this.content = item.content;
        this.create_time = item.create_time;
        this.owner_avatar_id = item.owner_avatar_id;
        this.owner_logon_name = item.owner_logon_name;
        this.owner_nickname = item.owner_nickname;
        this.owner_avatar_url = item.owner_avatar_url;
        // Nickname wins when non-empty: nickname "n1" with logon "u1" gives "n1"; an empty or null
        // nickname falls back to "u1".
        if(this.owner_nickname!=null && this.owner_nickname.length()>0)
        {
            this.display_name = this.owner_nickname;
        }
        else
        {
            this.display_name = this.owner_logon_name;
        }
        // Always replaced by a fresh list, empty when the model has no attachments, so the field
        // is never null after fromModel.
        this.attachments = new ArrayList<OLSocialAttachment>();
        if(item.attachments!=null)
        for (SocialAttachmentModel aitem:
                item.attachments) {
            OLSocialAttachment as = new OLSocialAttachment(aitem);
            this.attachments.add(as);
        }
        this.question_obj = item.question_obj;

    }


    /**
     * Same mapping as the other overload except for owner_id parsing; question_obj is left
     * untouched.
     */
    public void fromModel(SocialAnswerQueryItemModelExtend item)
    {
        this.id = item.id;
        this.content = item.content;
        this.create_time = item.create_time;
        this.attachments = new ArrayList<OLSocialAttachment>();
        // owner_id arrives as a string: "42" becomes 42, null or empty leaves owner_id at its
        // previous value (0 for a new object), and a non-numeric string throws
        // NumberFormatException.
        if(item.owner_id!=null && item.owner_id.length()>0)
            this.owner_id = Integer.parseInt(item.owner_id);
        this.owner_avatar_id = item.owner_avatar_id;
        this.owner_logon_name = item.owner_logon_name;
        this.owner_nickname = item.owner_nickname;
        this.owner_avatar_url = item.owner_avatar_url;
        if(this.owner_nickname!=null && this.owner_nickname.length()>0)
        {
            this.display_name = this.owner_nickname;
        }
        else
        {
            this.display_name = this.owner_logon_name;
        }
        if(item.attachments != null) {
            for (SocialAttachmentModel aitem :
                    item.attachments) {
                OLSocialAttachment as = new OLSocialAttachment(aitem);
                this.attachments.add(as);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(owner_id);
        dest.writeString(content);
        dest.writeString(owner_logon_name);
        dest.writeString(owner_nickname);
        dest.writeString(owner_avatar_id);
        dest.writeString(owner_avatar_url);
        dest.writeString(display_name);
        // create_time must be non-null here, otherwise getTime throws NullPointerException.
        dest.writeLong(create_time.getTime());
        // writeList writes each attachment as a generic value with its class name; the Parcel
        // constructor reads it back with readArrayList.
        dest.writeList(attachments);
    }

    public static final Creator<OLSocialAnswerQueryItem> CREATOR = new Creator<OLSocialAnswerQueryItem>() {
        @Override
        public OLSocialAnswerQueryItem createFromParcel(Parcel source) {
            return new OLSocialAnswerQueryItem(source);
        }

        @Override
        public OLSocialAnswerQueryItem[] newArray(int size) {
            return new OLSocialAnswerQueryItem[size];
        }
    };
}
