/*
 * Wraps an oil-price query reply: a return code, error text, and an OilInfoModel payload under
 * "information".
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *   查询油价返回的数据结构
 */
public class OilQueryRetModel implements Serializable {
    private static final long serialVersionUID = 7673440700713493025L;

    @Expose
    @SerializedName("errorContent")
    public String mErrorContent;

    @Expose
    @SerializedName("returncode")
    public String mCode;

    /**
     * 是否返回数据正常
     */
    public boolean isOk(){
        // Success is an exact match on the six-character "000000", not "0" as in the member
        // replies.
        return mCode.equals("000000");
    }

    @Expose
    @SerializedName("information")
    public OilInfoModel mOilInfo;

}
