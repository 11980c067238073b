/*
 * Holds one recording's vehicle, owner, location, weather and clear-run results as public fields.
 * The fields can be filled from a JSONObject with convertFromJSONObject or carried across Android
 * Parcels. Parcel data has no field names, so writeToParcel and the private Parcel constructor
 * must handle fields in exactly the same order and with the same types. CREATOR rebuilds instances
 * through the public tag constructor, which delegates to the private one.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SafeRecordingObject implements Parcelable
{
    /**
     * Defaults to 1, the same fallback that convertFromJSONObject uses when the JSON lacks
     * clearStatus.
     */
    public int clearStatus = 1;         //结果
    public int vehicle_type_code;
    public long start_time;
    public long end_time;
    public String vehicleNumber;
    public String vehicle_type;
    public String vehicle_displacement;
    public String APPVersion = "";
    public String City = "";
    public String CityCode = "";
    public String mWindDesc = "";       //风力
    public String mWeather = "";        //天气情况
    public String mWindTemp = "";       //温度

    public String owner_id;
    public String owner_nickName;
    public String vehicle_uuid;
    /**
     * Starts true, which matches the fallback used when parsing JSON; it crosses a Parcel as a
     * single byte.
     */
    public boolean clearResult = true;   //吹灰结果
    public String clearBefore = "";     //吹灰前数值
    public String clearLater = "";      //吹灰后数值
    public String clearRPM = "";        //吹灰时转速

    /**
     * The tag argument is ignored and may be null, as CREATOR passes it; this signature is the
     * public entry to the private Parcel reader.
     */
    public SafeRecordingObject(Parcel parcel, SafeRecordingObjectConstructorTag tag)
    {
        this(parcel);
    }

    /**
     * Overwrites every field from the object. Missing numeric keys become 0 and missing string
     * keys become empty strings, except that clearResult falls back to true and clearStatus to 1.
     * Example: an object with only {"end_time":5} gives start_time 0, end_time 5, vehicleNumber ""
     * and clearStatus 1.
     */
    public void convertFromJSONObject(JSONObject object)
    {
        start_time = object.optLong("start_time");
        end_time = object.optLong("end_time");
        vehicleNumber = object.optString("vehicleNumber");
        vehicle_type = object.optString("vehicle_type");
        vehicle_type_code = object.optInt("vehicle_type_code");
        vehicle_displacement = object.optString("vehicle_displacement");
        APPVersion = object.optString("APPVersion","");
        City = object.optString("City","");
        CityCode = object.optString("CityCode","");
        mWindDesc = object.optString("mWindDesc","");
        mWeather = object.optString("mWeather","");
        mWindTemp = object.optString("mWindTemp","");
        owner_id = object.optString("owner_id","");
        owner_nickName = object.optString("owner_nickName","");
        vehicle_uuid = object.optString("vehicle_uuid","");
        clearResult = object.optBoolean("clearResult",true);
        clearBefore = object.optString("clearBefore","");
        clearLater = object.optString("clearLater","");
        clearRPM = object.optString("clearRPM","");
        clearStatus = object.optInt("clearStatus",1);
    }

    public static final Parcelable.Creator<SafeRecordingObject> CREATOR
            = new Parcelable.Creator<SafeRecordingObject>() {
        @Override
        public SafeRecordingObject createFromParcel(Parcel source) {
            return new SafeRecordingObject(source, null);
        }

        @Override
        public SafeRecordingObject[] newArray(int size) {
            return new SafeRecordingObject[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here is the wire format. Adding or moving a field means changing the
        // private constructor in step; otherwise every later read shifts onto the wrong value.
        dest.writeLong(start_time);
        dest.writeLong(end_time);
        dest.writeString(vehicleNumber);
        dest.writeString(vehicle_type);
        dest.writeInt(vehicle_type_code);
        dest.writeString(vehicle_displacement);
        dest.writeString(APPVersion);
        dest.writeString(City);
        dest.writeString(CityCode);
        dest.writeString(mWindDesc);
        dest.writeString(mWeather);
        dest.writeString(mWindTemp);
        dest.writeString(owner_id);
        dest.writeString(owner_nickName);
        dest.writeString(vehicle_uuid);
        // Stored as byte 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (clearResult ? 1 : 0));
        dest.writeString(clearBefore);
        dest.writeString(clearLater);
        dest.writeString(clearRPM);
        dest.writeInt(clearStatus);
    }

    /**
     * Leaves clearStatus at 1, clearResult true, and the location, weather and clear strings
     * empty. The vehicle and owner strings stay null.
     */
    public SafeRecordingObject()
    {

    }
    /**
     * Reads fields in the exact order writeToParcel wrote them; strings that were written as null
     * come back as null.
     */
    private SafeRecordingObject(Parcel in)
    {
        start_time = in.readLong();
        end_time = in.readLong();
        vehicleNumber = in.readString();
        vehicle_type = in.readString();
        vehicle_type_code = in.readInt();
        vehicle_displacement = in.readString();
        APPVersion = in.readString();
        City = in.readString();
        CityCode = in.readString();
        mWindDesc = in.readString();
        mWeather = in.readString();
        mWindTemp = in.readString();
        owner_id = in.readString();
        owner_nickName = in.readString();
        vehicle_uuid = in.readString();
        clearResult = in.readByte() != 0;
        clearBefore = in.readString();
        clearLater = in.readString();
        clearRPM = in.readString();
        clearStatus = in.readInt();


    }
}
