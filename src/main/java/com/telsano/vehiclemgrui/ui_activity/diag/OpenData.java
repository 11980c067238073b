/*
 * A plain data holder for one PID record: its id, name, description and unit, a named condition
 * with optional lower and upper bounds, and text for abnormal and normal data. Every field is
 * public, so the getters and setters are not the only way it is read or changed. The Parcel
 * constructor fills the fields in a fixed order.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.os.Parcel;

public class OpenData {
    public int pid_id              ;
    public String pid_name         ;
    public String pid_dec          ;
    public String pid_unit         ;
    public String condition_name   ;
    /**
     * Boxed Double rather than double, so an absent bound can be held as null, as the Parcel
     * constructor does.
     */
    public Double condition_min    ;
    public Double condition_max    ;
    public String abnormal_data_dec;
    public String Normal_data_dec  ;
    /**
     * Starts true, and neither the Parcel constructor nor any setter here changes it.
     */
    public  boolean isSuper             = true;

    public OpenData() {

    }

    public String getAbnormal_data_dec() {
        return abnormal_data_dec;
    }

    public Double getCondition_max() {
        return condition_max;
    }

    public Double getCondition_min() {
        return condition_min;
    }

    public String getCondition_name() {
        return condition_name;
    }

    public String getNormal_data_dec() {
        return Normal_data_dec;
    }

    public String getPid_dec() {
        return pid_dec;
    }

    public int getPid_id() {
        return pid_id;
    }

    public String getPid_name() {
        return pid_name;
    }

    public String getPid_unit() {
        return pid_unit;
    }

    public void setAbnormal_data_dec(String abnormal_data_dec) {
        this.abnormal_data_dec = abnormal_data_dec;
    }

    public void setCondition_max(Double condition_max) {
        this.condition_max = condition_max;
    }

    public void setCondition_min(Double condition_min) {
        this.condition_min = condition_min;
    }

    public void setCondition_name(String condition_name) {
        this.condition_name = condition_name;
    }

    public void setNormal_data_dec(String normal_data_dec) {
        Normal_data_dec = normal_data_dec;
    }

    public void setPid_dec(String pid_dec) {
        this.pid_dec = pid_dec;
    }

    public void setPid_id(int pid_id) {
        this.pid_id = pid_id;
    }

    public void setPid_name(String pid_name) {
        this.pid_name = pid_name;
    }

    public void setPid_unit(String pid_unit) {
        this.pid_unit = pid_unit;
    }

    /**
     * Reads in exactly this order: one int, four strings, two flagged doubles, then two strings.
     * Whatever wrote the Parcel must use the same order, or values land in the wrong fields.
     * isSuper is not read and keeps its default.
     */
    public OpenData(Parcel in) {
        pid_id = in.readInt();
        pid_name = in.readString();
        pid_dec = in.readString();
        pid_unit = in.readString();
        condition_name = in.readString();
        // A zero flag byte means no bound, giving null, and no double follows. Any other byte
        // means a double follows. For example, the bytes 0, then 1 followed by 12.5, give a null
        // min and a max of 12.5.
        if (in.readByte() == 0) {
            condition_min = null;
        } else {
            condition_min = in.readDouble();
        }
        if (in.readByte() == 0) {
            condition_max = null;
        } else {
            condition_max = in.readDouble();
        }
        abnormal_data_dec = in.readString();
        Normal_data_dec = in.readString();
    }
}
