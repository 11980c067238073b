/*
 * Holds latitude and longitude as Integers under the JSON keys "v" and "h". No unit or scaling is
 * applied here, and either value is null when its key is absent.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationModel implements Serializable {

    private static final long serialVersionUID = 5473720799303613412L;

    @Expose
    @SerializedName("v")
    private Integer latitude;

    @Expose
    @SerializedName("h")
    private Integer longitude;

    public final Integer getLatitude() {
        return this.latitude;
    }

    public final Integer getLongitude() {
        return this.longitude;
    }

    public final void setLatitude(Integer latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(Integer longitude) {
        this.longitude = longitude;
    }
}
