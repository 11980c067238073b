/*
 * Describes one stored rule that ties an inclusive RPM range on one vehicle to selected selViUnit
 * and selSkinUnit id and name pairs, with an enable flag and a reason code. Items sort by their
 * lower RPM bound and convert to and from JSON with Gson. DynamicCfgTool matches items by Id and
 * VehicleId and checks their RPM bounds for overlap.
 */
package com.telsano.vehiclemgrui.config;

import com.google.gson.Gson;

public class DynamicCfgItem implements Comparable<DynamicCfgItem> {
    /**
     * Values for Reason; a new item starts with Enable_reson1.
     */
    public static final int Enable_reson1=1;
    public static final int Enable_reson2=2;
    public static final int Enable_reson3=3;
    public static final int Enable_reson4=4;

    private int rpmMin;
    private int rpmMax;
    private String Id;
    private String selViUnitId;
    private String selViUnitName;
    private String selSkinUnitId;
    private String selSkinUnitName;
    private int createTime;
    private String VehicleId;
    private Boolean isEnable;
    private int Reason;
    /**
     * Every field starts non-null, so the equals calls on Id and VehicleId in DynamicCfgTool work
     * on a fresh item. Gson also runs this constructor, so fields missing from the JSON keep these
     * defaults.
     */
    public DynamicCfgItem() {
        isEnable = true;
        rpmMin = 0;
        rpmMax = 0;
        Id="";
        selViUnitId="";
        selViUnitName="";
        selSkinUnitId="";
        selSkinUnitName="";
        createTime=0;
        VehicleId="";
        Reason = Enable_reson1;
    }

    public int getCreateTime() {
        return createTime;
    }

    public Boolean getEnable() {
        return isEnable;
    }

    public String getId() {
        return Id;
    }

    public int getReason() {
        return Reason;
    }

    public int getRpmMax() {
        return rpmMax;
    }

    public int getRpmMin() {
        return rpmMin;
    }

    public String getSelSkinUnitId() {
        return selSkinUnitId;
    }

    public String getSelSkinUnitName() {
        return selSkinUnitName;
    }

    public String getSelViUnitId() {
        return selViUnitId;
    }

    public String getSelViUnitName() {
        return selViUnitName;
    }

    public String getVehicleId() {
        return VehicleId;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setEnable(Boolean enable) {
        isEnable = enable;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setReason(int reason) {
        Reason = reason;
    }

    public void setRpmMax(int rpmMax) {
        this.rpmMax = rpmMax;
    }

    public void setRpmMin(int rpmMin) {
        this.rpmMin = rpmMin;
    }

    public void setSelSkinUnitId(String selSkinUnitId) {
        this.selSkinUnitId = selSkinUnitId;
    }

    public void setSelSkinUnitName(String selSkinUnitName) {
        this.selSkinUnitName = selSkinUnitName;
    }

    public void setSelViUnitId(String selViUnitId) {
        this.selViUnitId = selViUnitId;
    }

    public void setSelViUnitName(String selViUnitName) {
        this.selViUnitName = selViUnitName;
    }

    public void setVehicleId(String vehicleId) {
        VehicleId = vehicleId;
    }

    /**
     * Ignores this instance and returns a new item parsed from str; Gson returns null for a null
     * or empty string.
     */
    public  DynamicCfgItem toObj(String str)
    {
        Gson gson = new Gson();
        DynamicCfgItem obj  = gson.fromJson(str, DynamicCfgItem.class);
        return obj;
    }

    /**
     * Serializes the item passed in, not this one, so the result is the JSON that toObj reads
     * back.
     */
    public  String toString(DynamicCfgItem obj)
    {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * Sorts ascending by rpmMin. For example, 1000 compared with 3000 gives -2000, which places
     * the 1000 item first.
     */
    @Override
    public int compareTo(DynamicCfgItem another) {
        return getRpmMin()-another.getRpmMin();
    }
}
