/*
 * Holds one configurable parameter's settings (name, description, type, default, data sources,
 * options, styles, required flag) and fills them from a ChatGPTRoleConfigModelItem, a JSONObject
 * or a Parcel. The JSON path replaces missing keys with empty strings or empty lists and reads a
 * missing "isMust" as true, while the model path assigns the model's getter results as they are.
 * writeToParcel and the Parcel constructor carry no field tags, so they must keep the same field
 * order and the same API-level check around the boolean. Setters let callers change any field
 * after construction.
 */
package com.syrozo.obd_logic_frame.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.ChatGPTRoleConfigModelItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OLRoleItemConfigModelItem implements Parcelable
{
    private String parameterName;
    private String parameterDescription;
    private String parameterType;
    private String parameterDefault;
    private String parameterDefaultType;
    private String parameterDataSources;
    /**
     * Filled from a JSON array of strings; the JSON path leaves it as an empty list, never null,
     * when the key is absent.
     */
    private List<String> parameterDataSourcesChilds;
    private List<String> parameterOptions;
    private String parameterOptionsType;
    /**
     * Stays false after unparceling on devices below Android Q, because the boolean is then
     * neither written nor read.
     */
    private boolean isMust;

    private String parameterStyles;

    /**
     * Assigns every field straight from the model's getters with no null checks or defaults,
     * unlike the JSON path, so a null from the model stays null here.
     */
    public void fromModel(ChatGPTRoleConfigModelItem model){
        parameterName = model.getParameterName();
        parameterDescription = model.getParameterDescription();
        parameterType = model.getParameterType();
        parameterDefault = model.getParameterDefault();
        parameterDefaultType = model.getParameterDefaultType();
        parameterDataSources = model.getParameterDataSources();

        parameterDataSourcesChilds = model.getParameterDataSourcesChilds();

        parameterOptions = model.getParameterOptions();

        parameterOptionsType = model.getParameterOptionsType();

        isMust = model.isMust();

        parameterStyles = model.getParameterStyles();

    }

    public OLRoleItemConfigModelItem() {
    }

    /**
     * fromModel(JSONObject) declares a checked JSONException, so this constructor rethrows it
     * unchecked and construction aborts on a bad array entry.
     */
    public OLRoleItemConfigModelItem(JSONObject jsonObject){
        try {


            fromModel(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public OLRoleItemConfigModelItem(ChatGPTRoleConfigModelItem model) {

        fromModel(model);
    }

    /**
     * optString and optJSONArray never throw for a missing key: absent strings become "", and an
     * absent or non-array list key becomes a new empty list. For example,
     * {"parameter_options":["a","b"]} gives options [a, b], empty data-source children, every
     * string field "" and isMust true. Keys are matched exactly, including the capitals in
     * "parameter_DataSources".
     */
    public void fromModel(JSONObject jsonObject) throws JSONException {
        parameterName = jsonObject.optString("parameter_name", "");
        parameterDescription = jsonObject.optString("parameter_description", "");
        parameterType = jsonObject.optString("parameter_type", "");
        parameterDefault = jsonObject.optString("parameter_default", "");
        parameterDefaultType = jsonObject.optString("parameter_default_type", "");
        parameterDataSources = jsonObject.optString("parameter_DataSources", "");
        parameterStyles = jsonObject.optString("parameter_styles", "");

        JSONArray dataSourcesChildsArray = jsonObject.optJSONArray("parameter_DataSources_childs");
        if (dataSourcesChildsArray != null) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < dataSourcesChildsArray.length(); i++) {
                // getString can throw JSONException, which leaves this method before either list
                // field is assigned.
                list.add(dataSourcesChildsArray.getString(i));
            }
            parameterDataSourcesChilds = list;
        } else {
            parameterDataSourcesChilds = new ArrayList<>();
        }

        JSONArray optionsArray = jsonObject.optJSONArray("parameter_options");
        if (optionsArray != null) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < optionsArray.length(); i++) {
                list.add(optionsArray.getString(i));
            }
            parameterOptions = list;
        } else {
            parameterOptions = new ArrayList<>();
        }


        parameterOptionsType = jsonObject.optString("parameter_options_type", "");
        // The default of true means only an explicit false value marks the parameter as optional.
        isMust = jsonObject.optBoolean("isMust", true);
    }





    public String getParameterDataSources() {
        return parameterDataSources;
    }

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

    public void setMust(boolean must) {
        isMust = must;
    }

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

    public OLRoleItemConfigModelItem(Parcel in) {

        // read in the same order as writeToParcel writes
        parameterName = in.readString();
        parameterDescription = in.readString();
        parameterType = in.readString();
        parameterDefault = in.readString();
        parameterDefaultType = in.readString();
        parameterDataSources = in.readString();
        parameterOptionsType = in.readString();
        parameterStyles = in.readString();

        // This must mirror the check in writeToParcel; otherwise every later read would be shifted
        // by one boolean.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            isMust = in.readBoolean();
        }

        // readStringList fills an existing list, so each list is allocated before it is read; the
        // lists come after the scalars, matching the write order.
        parameterDataSourcesChilds = new ArrayList<>();
        in.readStringList(parameterDataSourcesChilds);
        parameterOptions= new ArrayList<>();
        in.readStringList(parameterOptions);

    }

    /**
     * Android calls this to rebuild the object from a Parcel through the Parcel constructor.
     */
    public static final Creator<OLRoleItemConfigModelItem> CREATOR = new Creator<OLRoleItemConfigModelItem>() {
        @Override
        public OLRoleItemConfigModelItem createFromParcel(Parcel in) {
            return new OLRoleItemConfigModelItem(in);
        }

        @Override
        public OLRoleItemConfigModelItem[] newArray(int size) {
            return new OLRoleItemConfigModelItem[size];
        }
    };

    /**
     * Returns 0 because the object contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight strings, then isMust on Q and later, then the two lists; any change here must
     * also be made in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parameterName);
        dest.writeString(parameterDescription);
        dest.writeString(parameterType);
        dest.writeString(parameterDefault);
        dest.writeString(parameterDefaultType);
        dest.writeString(parameterDataSources);
        dest.writeString(parameterOptionsType);
        dest.writeString(parameterStyles);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            dest.writeBoolean(isMust);
        }

        dest.writeStringList(parameterDataSourcesChilds);

        dest.writeStringList(parameterOptions);


    }
}
