package com.syrozo.obd_logic_frame;

/**
 * A vehicle brand, group or type of the native core's vehicle type table.
 */
public class OLVehicleType {
    public int typeID = 0;
    public String name;
    public String picFilePath;
}
