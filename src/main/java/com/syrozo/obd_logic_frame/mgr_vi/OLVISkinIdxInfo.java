/*
 * Carries the index record of a skin and lets Android pass it between components as a Parcelable.
 * The record holds identity, text, vehicle type, sample picture path, version lineage, download
 * count and owner name. writeToParcel and the Parcel constructor must use the same field order,
 * because Parcel data carries no field names.
 */
package com.syrozo.obd_logic_frame.mgr_vi;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLUuid;

public class OLVISkinIdxInfo implements Parcelable {
    public OLUuid 			uuid		= null;						//唯一标识;
    public String			title		= null;						//显示区域的 标题);
    public String			desc		= null;						//显示区域的描述);
    public int				vehicleType	= 0;						//支持的车型(参考OLVehicleInfo中的类型定义);
    public String			samplePicFilePath	= null;				//样本图片的文件路径;
    public int				version		= 0;						//版本号;
    public OLUuid			parentUuid	= null;						//上个版本的UUID,如果为0,说明没有上个版本);
    public int				parentVersion	= 0;					//上个版本的版本号,如果为0,说明是新增的数据;
    public int				downloadCnt	= 0;						//下载总次数;
    public String			ownerName	= "";						//帐户名;

    /**
     * The constructor and Clear leave the same state: null references, zero counters, and an empty
     * ownerName rather than null.
     */
    public OLVISkinIdxInfo(){
        uuid			= null;
        title			= null;
        desc			= null;
        vehicleType		= 0;
        samplePicFilePath	= null;
        version			= 0;
        parentUuid		= null;
        parentVersion	= 0;
        ownerName		= "";
        downloadCnt		= 0;
    }

    public void Clear(){
        uuid			= null;
        title			= null;
        desc			= null;
        vehicleType		= 0;
        samplePicFilePath	= null;
        version			= 0;
        parentUuid		= null;
        parentVersion	= 0;
        downloadCnt		= 0;
        ownerName		= "";
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size typed arrays when
     * it unparcels lists.
     */
    public static final Parcelable.Creator<OLVISkinIdxInfo> CREATOR  = new Parcelable.Creator<OLVISkinIdxInfo>() {
        public OLVISkinIdxInfo createFromParcel(Parcel in) {
            return new OLVISkinIdxInfo(in);
        }

        public OLVISkinIdxInfo[] newArray(int size) {
            return new OLVISkinIdxInfo[size];
        }
    };
    @Override
    public int describeContents() {
        // Returning 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The uuid is written as a nested Parcelable; a null uuid is accepted by writeParcelable
        // and reads back as null.
        dest.writeParcelable(uuid, flags);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(vehicleType);
        dest.writeString(samplePicFilePath);
        dest.writeInt(version);
        dest.writeParcelable(parentUuid, flags);
        dest.writeInt(parentVersion);
        // downloadCnt follows parentVersion here and in the reader; swapping one side would
        // silently exchange the two ints.
        dest.writeInt(downloadCnt);
        dest.writeString(ownerName);
    }

    //The order must same as above write;
    public OLVISkinIdxInfo(Parcel in) {
        // The OLUuid class loader is passed so the nested object's creator can be found while
        // reading.
        uuid		= in.readParcelable(OLUuid.class.getClassLoader());
        title		= in.readString();
        desc		= in.readString();
        vehicleType	= in.readInt();
        samplePicFilePath	= in.readString();
        version		= in.readInt();
        parentUuid		= in.readParcelable(OLUuid.class.getClassLoader());
        parentVersion	= in.readInt();
        downloadCnt	= in.readInt();
        ownerName	= in.readString();
    }
}
