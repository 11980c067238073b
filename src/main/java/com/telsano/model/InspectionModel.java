/*
 * Holds one inspection record under one- or two-letter JSON keys: "id" for the id, "ts" for the
 * time, "y" for the year, "t" for the type, "p" and "v" for the photo and video ids, and "m" for
 * the message.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public final class InspectionModel implements Serializable {

    /**
     * With a fixed serialVersionUID, objects serialized earlier still load after compatible field
     * changes; changing this value breaks that.
     */
    private static final long serialVersionUID = 3796755331839813121L;

    @Expose
    @SerializedName("id")
    private String inspectionID;

    @Expose
    @SerializedName("ts")
    private Date inspectTime;

    /**
     * The vehicle year is a string, so no numeric range is enforced.
     */
    @Expose
    @SerializedName("y")
    private String vehicleYear;

    @Expose
    @SerializedName("t")
    private String vehicleType;

    /**
     * The photo and video id arrays are stored and returned by reference, so a caller that changes
     * an element changes this record.
     */
    @Expose
    @SerializedName("p")
    private String[] photoIDs;

    @Expose
    @SerializedName("v")
    private String[] videoIDs;

    @Expose
    @SerializedName("m")
    private String faultMessage;

    public String getFaultMessage() {
        return faultMessage;
    }

    public Date getInspectTime() {
        return inspectTime;
    }

    public String getInspectionID() {
        return inspectionID;
    }

    public String[] getPhotoIDs() {
        return photoIDs;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicleYear() {
        return vehicleYear;
    }

    public String[] getVideoIDs() {
        return videoIDs;
    }

    public void setFaultMessage(String faultMessage) {
        this.faultMessage = faultMessage;
    }

    public void setInspectTime(Date inspectTime) {
        this.inspectTime = inspectTime;
    }

    public void setInspectionID(String inspectionID) {
        this.inspectionID = inspectionID;
    }

    public void setPhotoIDs(String[] photoIDs) {
        this.photoIDs = photoIDs;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVehicleYear(String vehicleYear) {
        this.vehicleYear = vehicleYear;
    }

    public void setVideoIDs(String[] videoIDs) {
        this.videoIDs = videoIDs;
    }
}
