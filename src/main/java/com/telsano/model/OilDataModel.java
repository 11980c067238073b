/*
 * Holds one fuel type and its price, both kept as the text Gson reads from the "type" and "price"
 * keys.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OilDataModel implements Serializable {
    private static final long serialVersionUID = 7816840302607836581L;

    @Expose
    @SerializedName("type")
    public String mTypeDesc;

    @Expose
    @SerializedName("price")
    public String mPriceDesc;

}
