/*
 * Extends ClickItem with a count, two long durations and start and end times kept as strings, each
 * bound to its JSON key and reached through plain accessors.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnoughClickItem extends ClickItem {
    @Expose
    @SerializedName("pid_num")
    private int pid_num;

    /**
     * total_time and spandTime are independent longs; nothing here computes one from the other or
     * from start_time and end_time, so setting one leaves the others unchanged.
     */
    @Expose
    @SerializedName("total_time")
    private long total_time;

    @Expose
    @SerializedName("start_time")
    private String start_time;

    @Expose
    @SerializedName("end_time")
    private String end_time;

    /**
     * The JSON key is spelled "spandTime"; it is the annotation string, not the field name, that
     * has to match the JSON.
     */
    @Expose
    @SerializedName("spandTime")
    private long spandTime;

    public String getEnd_time() {
        return end_time;
    }

    public int getPid_num() {
        return pid_num;
    }

    public long getSpandTime() {
        return spandTime;
    }

    public String getStart_time() {
        return start_time;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setPid_num(int pid_num) {
        this.pid_num = pid_num;
    }

    public void setSpandTime(long spandTime) {
        this.spandTime = spandTime;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }
}
