package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of a visit event (AdService.sendEventString): the subclasses add their own fields to the
 * message that every event may carry.
 */
public class ClickItem implements Serializable {
    @Expose
    @SerializedName("errorMsg")
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
