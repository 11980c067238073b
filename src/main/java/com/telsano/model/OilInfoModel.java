/*
 * Holds an oil-price result for one city: the city's name and id as strings, and its list of
 * OilDataModel type and price pairs under "oilprice_data".
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OilInfoModel implements Serializable {
    private static final long serialVersionUID = -4815739061769996580L;

    @Expose
    @SerializedName("currentCity")
    public String mCurrentCityName;

    @Expose
    @SerializedName("currentCityId")
    public String mCurrentCityId;

    @Expose
    @SerializedName("oilprice_data")
    public List<OilDataModel> mPriceList;
}
