/*
 * Carries a bio and an other text field that Gson maps to the JSON keys bio and other. @Expose
 * keeps both fields for Gson builders that skip unexposed fields, and the setters and getters only
 * assign and return them.
 */
package com.syrozo.obd_logic_frame.mgr_user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OLUseAdditional implements Serializable{
    @SerializedName("bio")
    @Expose
    public String bio;

    @SerializedName("other")
    @Expose
    public String other;

    public String getBio() {
        return bio;
    }

    public String getOther() {
        return other;
    }

    public void setBio(String sting) {
        bio = sting;
    }

    public void setOther(String sting) {
        other = sting;
    }

}
