/*
 * Gson wrapper holding the list of campaign items found under the JSON key "data".
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CampaignModel implements Serializable {

    @Expose
    @SerializedName("data")
    public List<CampaignItem> data;


}
