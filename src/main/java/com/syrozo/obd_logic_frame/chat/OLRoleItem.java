/*
 * Wraps a list of OLRoleItemModel built from the rows of a ChatGPTRolesModel and parcels it as a
 * whole list.
 */
package com.syrozo.obd_logic_frame.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.ChatGPTRolesModel;
import com.telsano.model.ChatGPTRolesModelItem;

import java.util.ArrayList;
import java.util.List;

public class OLRoleItem implements Parcelable {
    private List<OLRoleItemModel> roleItems = null;

    /**
     * Always replaces the list. Null rows leave it empty rather than null, though the no-arg
     * constructor leaves it null.
     */
    public void fromModel(ChatGPTRolesModel m) {
        roleItems = new ArrayList<OLRoleItemModel>();
        if (m.rows != null) {
            for (ChatGPTRolesModelItem chatGPTRolesModelItem : m.rows) {
                OLRoleItemModel olRoleItemModel = new OLRoleItemModel(chatGPTRolesModelItem);
                roleItems.add(olRoleItemModel);
            }
        }
    }
    public OLRoleItem(ChatGPTRolesModel m) {
        fromModel(m);
    }
    public OLRoleItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.roleItems);
    }
    /**
     * readArrayList recreates each element with the OLRoleItemModel class loader, and returns null
     * if the written list was null.
     */
    public OLRoleItem(Parcel in) {
        roleItems = new ArrayList<OLRoleItemModel>();
        this.roleItems = in.readArrayList(OLRoleItemModel.class.getClassLoader());
    }

    public static final Creator<OLRoleItem> CREATOR = new Creator<OLRoleItem>() {
        @Override
        public OLRoleItem createFromParcel(Parcel in) {
            return new OLRoleItem(in);
        }

        @Override
        public OLRoleItem[] newArray(int size) {
            return new OLRoleItem[size];
        }
    };

    /**
     * Returns the live list, not a copy, so callers can change it in place.
     */
    public List<OLRoleItemModel> getRoleItems() {
        return roleItems;
    }

    public void setRoleItems(List<OLRoleItemModel> roleItems) {
        this.roleItems = roleItems;
    }
}
