/*
 * Wraps a server reply with a status code, a message and a ServicePriceModel payload under "data".
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberPriceModel implements Serializable {
    @Expose
    @SerializedName("code")
    public String mCode;

    /**
     * Exact string match on "0"; any other code, such as "00", counts as failure.
     */
    public boolean isOk(){
        return mCode.equals("0");
    }

    @Expose
    @SerializedName("msg")
    public String msg;
    @Expose
    @SerializedName("data")
    public ServicePriceModel data;
}
