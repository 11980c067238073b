/*
 * Holds a response envelope with a string code, a message and the "data" JSON object, which is
 * left unparsed.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import com.google.gson.JsonObject;

public class EvaluationCResultModel implements Serializable {

    /**
     * Success needs an exact string match, so a code of "00" is not OK.
     */
    public boolean isOk() {
        return mCode.equals("0");
    }

    @Expose
    @SerializedName("code")
    public String mCode;

    @Expose
    @SerializedName("msg")
    public String msg;

    @Expose
    @SerializedName("data")
    public JsonObject data;

}
