/*
 * Holds one chat-session entry, copied from a ChatGPTChatMessageModelItem together with its nested
 * role, and passes it between Android components as a Parcelable. fromModel reads the server model
 * and converts the nested role with the overloaded fromModel. The Parcel constructor and CREATOR
 * rebuild an instance in the order writeToParcel lays down. Fields start as empty strings, but
 * copying or unparceling may set them to null.
 */
package com.syrozo.obd_logic_frame.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.ChatGPTChatMessageModelItem;
import com.telsano.model.ChatGPTRolesModelItem;

public class OLChatMessageItemModel implements Parcelable {
    private String id = "";
    private String role_id = "";
    private String status = "";
    private String created_at = "";
    private OLRoleItemModel roleItemModel = new OLRoleItemModel();
    public String last_message = "";
    private String updated_at = "";

    /**
     * Overwrites every field from the server item. m.role must be non-null, because the role
     * overload reads its fields directly.
     */
    public void fromModel(ChatGPTChatMessageModelItem m) {
        this.id = m.id;
        this.role_id = m.role_id;
        this.status = m.status;
        this.created_at = m.created_at;
        this.updated_at = m.updated_at;
        this.last_message = m.last_message;
        this.roleItemModel = fromModel(m.role);
    }

    /**
     * Builds a fresh OLRoleItemModel from only id, name, description and template, and changes no
     * field of this object even though it is an instance method.
     */
    public OLRoleItemModel fromModel(ChatGPTRolesModelItem m) {
        OLRoleItemModel chatRolesListItem = new OLRoleItemModel();
        chatRolesListItem.setId(m.id);
        chatRolesListItem.setName(m.name);
        chatRolesListItem.setDescription(m.description);
        chatRolesListItem.setTemplate(m.template);
        return chatRolesListItem;
    }

    /**
     * Converts at construction, so the instance is fully populated when it is returned.
     */
    public OLChatMessageItemModel(ChatGPTChatMessageModelItem m) {
        fromModel(m);
    }
    public OLChatMessageItemModel() {
    }
    /**
     * Zero, because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format, and the Parcel constructor reads it back field for
        // field. last_message is written last, after the role.
        dest.writeString(id);
        dest.writeString(role_id);
        dest.writeString(status);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeParcelable(roleItemModel, flags);
        dest.writeString(last_message);
    }
    /**
     * Must read in exactly the order writeToParcel writes. The OLRoleItemModel class loader is
     * passed so the nested role can be recreated.
     */
    public OLChatMessageItemModel(Parcel in) {
        this.id = in.readString();
        this.role_id = in.readString();
        this.status = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.roleItemModel = in.readParcelable(OLRoleItemModel.class.getClassLoader());
        this.last_message = in.readString();
    }

    /**
     * Android uses this to recreate instances and typed arrays when the parcel is unmarshalled.
     */
    public static final Creator<OLChatMessageItemModel> CREATOR = new Creator<OLChatMessageItemModel>() {
        @Override
        public OLChatMessageItemModel createFromParcel(Parcel in) {
            return new OLChatMessageItemModel(in);
        }

        @Override
        public OLChatMessageItemModel[] newArray(int size) {
            return new OLChatMessageItemModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getLast_message() {
        return last_message;
    }

    public OLRoleItemModel getRoleItemModel() {
        return roleItemModel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public void setRoleItemModel(OLRoleItemModel roleItemModel) {
        this.roleItemModel = roleItemModel;
    }
}
