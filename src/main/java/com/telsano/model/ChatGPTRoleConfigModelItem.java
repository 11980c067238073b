/*
 * Describes one template parameter from JSON: its name, type, description, default value and
 * default type, option list and option type, style, data source strings and a required flag. The
 * private fields are filled by Gson through SerializedName keys that mix snake_case with the
 * camel-case "isMust". They are read and replaced through plain getters and setters that do no
 * checking or copying.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatGPTRoleConfigModelItem implements Serializable{
    @Expose
    @SerializedName("parameter_DataSources")
    private String parameterDataSources;
    /**
     * Both list fields stay null rather than empty when their key is absent from the JSON.
     */
    @Expose
    @SerializedName("parameter_DataSources_childs")
    private List<String> parameterDataSourcesChilds;
    @Expose
    @SerializedName("parameter_default")
    private String parameterDefault;
    @Expose
    @SerializedName("parameter_default_type")
    private String parameterDefaultType;
    @Expose
    @SerializedName("parameter_description")
    private String parameterDescription;
    @Expose
    @SerializedName("parameter_name")
    private String parameterName;
    @Expose
    @SerializedName("parameter_options")
    private List<String> parameterOptions;
    @Expose
    @SerializedName("parameter_options_type")
    private String parameterOptionsType;
    @Expose
    @SerializedName("parameter_styles")
    private String parameterStyles;
    @Expose
    @SerializedName("parameter_type")
    private String parameterType;
    /**
     * The JSON key is "isMust" and the field starts false, so a definition without the key reads
     * as not required; its accessors are isMust() and setMust().
     */
    @Expose
    @SerializedName("isMust")
    private boolean isMust = false;

    public String getParameterDataSources() {
        return parameterDataSources;
    }

    /**
     * Returns the stored list itself, so a change a caller makes to it shows up in this item;
     * getParameterOptions behaves the same way.
     */
    public List<String> getParameterDataSourcesChilds() {
        return parameterDataSourcesChilds;
    }

    public String getParameterDefault() {
        return parameterDefault;
    }

    public String getParameterDefaultType() {
        return parameterDefaultType;
    }

    public String getParameterDescription() {
        return parameterDescription;
    }

    public String getParameterName() {
        return parameterName;
    }

    public List<String> getParameterOptions() {
        return parameterOptions;
    }

    public String getParameterOptionsType() {
        return parameterOptionsType;
    }

    public String getParameterStyles() {
        return parameterStyles;
    }

    public String getParameterType() {
        return parameterType;
    }

    public boolean isMust() {
        return isMust;
    }

    /**
     * Sets the same flag that the JSON key "isMust" fills.
     */
    public void setMust(boolean must) {
        isMust = must;
    }

    /**
     * The setters overwrite values read from JSON without validation, and a later serialization
     * writes the new values under the same keys.
     */
    public void setParameterDataSources(String parameterDataSources) {
        this.parameterDataSources = parameterDataSources;
    }

    public void setParameterDataSourcesChilds(List<String> parameterDataSourcesChilds) {
        this.parameterDataSourcesChilds = parameterDataSourcesChilds;
    }

    public void setParameterDefault(String parameterDefault) {
        this.parameterDefault = parameterDefault;
    }

    public void setParameterDefaultType(String parameterDefaultType) {
        this.parameterDefaultType = parameterDefaultType;
    }

    public void setParameterDescription(String parameterDescription) {
        this.parameterDescription = parameterDescription;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public void setParameterOptions(List<String> parameterOptions) {
        this.parameterOptions = parameterOptions;
    }

    public void setParameterOptionsType(String parameterOptionsType) {
        this.parameterOptionsType = parameterOptionsType;
    }

    public void setParameterStyles(String parameterStyles) {
        this.parameterStyles = parameterStyles;
    }

    public void setParameterType(String parameterType) {
        this.parameterType = parameterType;
    }
}
