/*
 * Holds a role's configuration taken from a ChatGPTRoleConfigModel. This is its parameter_group
 * entries converted to OLRoleItemConfigModelItem, plus the template name, template description and
 * question generation rule. fromModel fills everything, and the Parcel constructor restores it in
 * writeToParcel's order, list first and then the three strings. Unlike the other models here, the
 * strings start as null rather than empty.
 */
package com.syrozo.obd_logic_frame.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.ChatGPTRoleConfigModel;
import com.telsano.model.ChatGPTRoleConfigModelItem;

import java.util.ArrayList;
import java.util.List;

public class OLRoleItemConfigModel implements Parcelable {
    private List<OLRoleItemConfigModelItem> roleConfigItems = null;
    public String template_name;
    public String template_description;
    public String question_generation_rule;

    /**
     * Rebuilds the list from scratch on each call, so calling it twice does not duplicate entries.
     * A null parameter_group yields an empty list, and the three strings are copied even when
     * null.
     */
    public void fromModel(ChatGPTRoleConfigModel model) {
        roleConfigItems = new ArrayList<>();
        if (model.parameter_group != null) {
            for (ChatGPTRoleConfigModelItem chatGPTRoleConfigModelItem1 : model.parameter_group) {
                OLRoleItemConfigModelItem olRoleItemConfigModelItem = new OLRoleItemConfigModelItem(chatGPTRoleConfigModelItem1);
                roleConfigItems.add(olRoleItemConfigModelItem);
            }
        }
        this.template_name = model.template_name;
        this.template_description = model.template_description;
        this.question_generation_rule = model.question_generation_rule;
    }

    public OLRoleItemConfigModel(ChatGPTRoleConfigModel model) {
        fromModel(model);
    }

    public OLRoleItemConfigModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is list, template_name, template_description, question_generation_rule. The
        // Parcel constructor depends on it, and moving one write would misassign every later
        // string.
        dest.writeList(this.roleConfigItems);
        dest.writeString(this.template_name);
        dest.writeString(this.template_description);
        dest.writeString(this.question_generation_rule);
    }
    public OLRoleItemConfigModel(Parcel in) {
        roleConfigItems = new ArrayList<>();
        // The item class loader lets readArrayList recreate each OLRoleItemConfigModelItem. A null
        // list written out reads back as null.
        this.roleConfigItems = in.readArrayList(OLRoleItemConfigModelItem.class.getClassLoader());
        this.template_name = in.readString();
        this.template_description = in.readString();
        this.question_generation_rule = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays when unparceling.
     */
    public static final Creator<OLRoleItemConfigModel> CREATOR = new Creator<OLRoleItemConfigModel>() {
        @Override
        public OLRoleItemConfigModel createFromParcel(Parcel in) {
            return new OLRoleItemConfigModel(in);
        }

        @Override
        public OLRoleItemConfigModel[] newArray(int size) {
            return new OLRoleItemConfigModel[size];
        }
    };
    public String getQuestion_generation_rule() {
        return question_generation_rule;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this model.
     */
    public List<OLRoleItemConfigModelItem> getRoleConfigItems() {
        return roleConfigItems;
    }

    public String getTemplate_description() {
        return template_description;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setQuestion_generation_rule(String question_generation_rule) {
        this.question_generation_rule = question_generation_rule;
    }

    public void setRoleConfigItems(List<OLRoleItemConfigModelItem> roleConfigItems) {
        this.roleConfigItems = roleConfigItems;
    }

    public void setTemplate_description(String template_description) {
        this.template_description = template_description;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }
}
