/*
 * Holds four strings that travel between Android components in a Parcel: writeToParcel writes id,
 * name, description and template, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. Getters and setters give plain access with no checks.
 */
package com.syrozo.obd_logic_frame.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.ChatGPTRolesModelItem;

/**
 * Parcelable chat role built from a ChatGPTRolesModelItem: its id, name, description and
 * template.
 */
public class OLRoleItemModel implements Parcelable {
    /**
     * These start as empty strings, so a model made with the no-arg constructor never returns
     * null, though the copying constructor and the setters may still store null.
     */
    private String id = "";
    private String name = "";
    private String description = "";
    private String template = "";

    public OLRoleItemModel() {
    }

    /**
     * m must not be null; its fields are copied without checks.
     */
    public OLRoleItemModel(ChatGPTRolesModelItem m) {
        this.id = m.id;
        this.name = m.name;
        this.description = m.description;
        this.template = m.template;
    }

    /**
     * Reads in exactly the order writeToParcel wrote.
     */
    protected OLRoleItemModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.template = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild models, and arrays of them, from a Parcel.
     */
    public static final Creator<OLRoleItemModel> CREATOR = new Creator<OLRoleItemModel>() {
        @Override
        public OLRoleItemModel createFromParcel(Parcel in) {
            return new OLRoleItemModel(in);
        }

        @Override
        public OLRoleItemModel[] newArray(int size) {
            return new OLRoleItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes, or adding a field, needs the same change in the Parcel
        // constructor, or the fields would be read into the wrong members.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(template);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
