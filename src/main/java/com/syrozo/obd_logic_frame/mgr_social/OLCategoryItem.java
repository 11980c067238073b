/*
 * A Parcelable category entry (id, name, full name, level, parent id) that converts both ways with
 * SocialCategoryItemModel through fromModel and toModel and can be written to an Android Parcel
 * and rebuilt through CREATOR. Parcel order is id, name, full_name, parent_id, level, and the
 * Parcel constructor reads in that same order.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.SocialCategoryItemModel;

public class OLCategoryItem implements Parcelable {
    private Integer id;
    private String name;
    private String full_name;
    private String level;
    private String parent_id;
    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
     * other shifts every later value. id comes back as 0, never null, because a null id is written
     * as 0.
     */
    public OLCategoryItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.full_name = in.readString();
        this.parent_id = in.readString();
        this.level = in.readString();

    }

    public OLCategoryItem() {
    }

    public OLCategoryItem(SocialCategoryItemModel item) {
        fromModel(item);
    }
    public void fromModel(SocialCategoryItemModel item) {
        this.id = item.id;
        this.name = item.name;
        this.full_name = item.full_name;
        this.parent_id = item.parent_id;
        this.level = item.level;
    }

    public String getFull_name() {
        return full_name;
    }

    public Integer getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }



    /**
     * Builds a new model from the current fields, the inverse of fromModel.
     */
    public SocialCategoryItemModel toModel() {
        SocialCategoryItemModel model = new SocialCategoryItemModel();
        model.id = this.id;
        model.name = this.name;
        model.full_name = this.full_name;
        model.parent_id = this.parent_id;
        model.level = this.level;
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt cannot take null, so a null id is replaced by 0; this also changes the field on
        // this instance, so getId returns 0 afterwards.
        if (id == null) {
            id = 0;
        }
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(full_name);
        dest.writeString(parent_id);
        dest.writeString(level);
    }

    public static final Parcelable.Creator<OLCategoryItem> CREATOR = new Parcelable.Creator<OLCategoryItem>() {

        public OLCategoryItem createFromParcel(Parcel source) {
            return new OLCategoryItem(source);
        }

        public OLCategoryItem[] newArray(int size) {
            return new OLCategoryItem[size];
        }
    };
}
