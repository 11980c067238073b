/*
 * Links one inspection id, under JSON key "id", to an array of item ids under "ids". The class is
 * final, and its accessors store and return the array itself without copying.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class InspectionItemsModel implements Serializable {

    private static final long serialVersionUID = -4560338570462320093L;

    @Expose
    @SerializedName("id")
    private String inspectionID;

    @Expose
    @SerializedName("ids")
    private String[] itemIDs;

    public String getInspectionID() {
        return inspectionID;
    }

    public String[] getItemIDs() {
        return itemIDs;
    }

    public void setInspectionID(String inspectionID) {
        this.inspectionID = inspectionID;
    }

    public void setItemIDs(String[] itemIDs) {
        this.itemIDs = itemIDs;
    }
}
