/*
 * Holds an inspection report summary under short JSON keys and also carries a byte array through
 * the ByteArrayObject interface. The report fields are annotated for Gson, while data is only set
 * and read through setData and getData. Every accessor is final, so subclasses cannot change how
 * values are stored or returned.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telsano.http.ByteArrayObject;

import java.io.Serializable;
import java.util.Date;

public class InspectionReportModel implements ByteArrayObject, Serializable {

    private static final long serialVersionUID = 833492173988638491L;

    @Expose
    @SerializedName("id")
    private String reportID;

    @Expose
    @SerializedName("t")
    private String title;

    @Expose
    @SerializedName("p")
    private Boolean passed;

    @Expose
    @SerializedName("u")
    private String unitID;

    /**
     * elapsedTime, under "ms", is an Integer, so it is null when the key is missing.
     */
    @Expose
    @SerializedName("ms")
    private Integer elapsedTime;

    @Expose
    @SerializedName("ts")
    private Date inspectTime;

    /**
     * data has no Expose or SerializedName annotation, so a Gson configured to skip unexposed
     * fields leaves it out of JSON; it is not transient, so Java serialization still includes it.
     */
    private byte[] data = null;

    @Override
    public final byte[] getData() {
        return this.data;
    }

    public final Integer getElapsedTime() {
        return this.elapsedTime;
    }

    public final Date getInspectTime() {
        return this.inspectTime;
    }

    public final String getReportID() {
        return this.reportID;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUnitID() {
        return this.unitID;
    }

    public final Boolean isPassed() {
        return this.passed;
    }

    @Override
    public final void setData(byte[] data) {
        this.data = data;
    }

    public final void setElapsedTime(Integer elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public final void setInspectTime(Date inspectTime) {
        this.inspectTime = inspectTime;
    }

    public final void setPassed(Boolean passed) {
        this.passed = passed;
    }

    public final void setReportID(String reportID) {
        this.reportID = reportID;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUnitID(String unitID) {
        this.unitID = unitID;
    }
}
