/*
 * Extends BaseUnitModel with a vehicles string under "vs" and a status under "s" for Gson. It also
 * carries a raw byte buffer through the ByteArrayObject getData and setData pair.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telsano.http.ByteArrayObject;

import java.io.Serializable;

/**
 * 描述：个人车联内容
 */
public class MyUnitModel extends BaseUnitModel implements ByteArrayObject, Serializable {

    /**
     * The status constants below span 0 to 5 and combine who created the unit with whether it was
     * opened or added. They are plain ints while status is a boxed Integer.
     */
    private static final long serialVersionUID = -1911791329290717883L;
    /**
     * 未知
     */
    public static final int UNIT_STATUS_UNKNOWN = 0;
    /**
     * 本人新建的，未打开（修改）过
     */
    public static final int UNIT_STATUS_CREATED_BY_SELF_AND_NOT_OPENED = 1;
    /**
     * 本人新建的，被打开（修改）过
     */
    public static final int UNIT_STATUS_CREATED_BY_SELF_AND_OPENED = 2;
    /**
     * 别人新建的，未被添加、未打开
     */
    public static final int UNIT_STATUS_CREATED_BY_OTHER_AND_NOT_OPENED_AND_NOT_MODIFIED = 3;
    /**
     * 别人新建的，未被添加、但被打开（可能是修改过）
     */
    public static final int UNIT_STATUS_CREATED_BY_OTHER_AND_NOT_OPENED_AND_MODIFIED = 4;
    /**
     * 别人新建的，被添加、打开（可能是修改过）
     */
    public static final int UNIT_STATUS_CREATED_BY_OTHER_AND_OPENED_AND_MODIFIED = 5;

    @Expose
    @SerializedName("vs")
    private String vehicles;
    /**
     * Boxed, so it is null when the JSON has no "s" key. Unboxing it to compare with the int
     * constants then throws a NullPointerException, so check for null first.
     */
    @Expose
    @SerializedName("s")
    private Integer status;
    //传输数据
    private byte[] data = null;

    /**
     * Returns the stored array itself, not a copy, so a caller's changes to it show up here.
     */
    @Override
    public final byte[] getData() {
        return this.data;
    }

    public final Integer getStatus() {
        return this.status;
    }

    public final String getVehicles() {
        return vehicles;
    }

    @Override
    public final void setData(byte[] data) {
        this.data = data;
    }

    public final void setStatus(Integer status) {
        this.status = status;
    }

    public final void setVehicles(String vehicles) {
        this.vehicles = vehicles;
    }


}
