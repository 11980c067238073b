/*
 * Holds a role template read from JSON: its name, description and question rule as strings, plus
 * "parameter_group", a list whose entries are each parsed into a parameter config item.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatGPTRoleConfigModel implements Serializable {
    @Expose
    @SerializedName("parameter_group")
    public List<ChatGPTRoleConfigModelItem> parameter_group;
    @Expose
    @SerializedName("question_generation_rule")
    public String question_generation_rule;
    @Expose
    @SerializedName("template_description")
    public String template_description;
    @Expose
    @SerializedName("template_name")
    public String template_name;



}
