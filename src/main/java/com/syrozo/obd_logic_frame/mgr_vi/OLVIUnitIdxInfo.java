/*
 * Carries the index record of a unit: identity, text, vehicle type, version lineage, an attribute
 * code, owner details, time and comment. It is filled either from a UnitModel through
 * fromBaseUnitModel or from a Parcel. isShare and setShare read and flip the sharing state encoded
 * in attr. writeToParcel and the Parcel constructor share one fixed field order, and creatTime
 * always travels as a long.
 */
package com.syrozo.obd_logic_frame.mgr_vi;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.UnitModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

import java.util.Date;

public class OLVIUnitIdxInfo implements Parcelable {
    public OLUuid 			uuid		= null;						//唯一标识;
    public String            title		= null;						//显示区域的 标题);
    public String			desc		= null;						//显示区域的描述);
    public int				vehicleType	= 0;						//支持的车型(参考OLVehicleInfo中的类型定义);
    public String			samplePicFilePath	= null;				//样本图片的文件路径;
    public int				version		= 0;						//版本号;
    public OLUuid			parentUuid	= null;						//上个版本的UUID,如果为0,说明没有上个版本);
    public int				parentVersion	= 0;					//上个版本的版本号,如果为0,说明是新增的数据;
    /**
     * The attr codes pair up, with the second of each pair being the shared form: 1 and 2, 4 and
     * 5.
     */
    public int				attr		= 0;						//OLUnit_Attribute;
    public String			ownerName	= "";						//帐户名;
    public String			ownerLoginName	= "";                    //登录名
    public String            ownerAvatarUrl	= ""; //头像地址
    public int				ownerID		= 0;						//所属用户ID;
    public Date                creatTime = null;  //创建时间
    public int				downloadCnt	= 0;						//下载总次数;
    /**
     * comment has no initializer and the no-arg constructor does not set it, so it stays null
     * until Clear or fromBaseUnitModel assigns it.
     */
    public String			comment;

    public OLVIUnitIdxInfo(){
        uuid			= null;
        title			= null;
        desc			= null;
        vehicleType		= 0;
        samplePicFilePath	= null;
        version			= 0;
        parentUuid		= null;
        parentVersion	= 0;
        ownerID			= 0;
        attr			= 0;
        downloadCnt		= 0;
        ownerName		= "";
        ownerLoginName		= "";
        ownerAvatarUrl      ="";
        creatTime      = null;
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
        ownerID			= 0;
        attr			= 0;
        downloadCnt		= 0;
        ownerName		= "";
        ownerLoginName		= "";
        ownerAvatarUrl     = "";
        creatTime      = null;
        comment="";
    }

    public static final Parcelable.Creator<OLVIUnitIdxInfo> CREATOR  = new Parcelable.Creator<OLVIUnitIdxInfo>() {
        public OLVIUnitIdxInfo createFromParcel(Parcel in) {
            return new OLVIUnitIdxInfo(in);
        }

        public OLVIUnitIdxInfo[] newArray(int size) {
            return new OLVIUnitIdxInfo[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both uuids are parsed from the model's string ids through the OLMgrCtrl singleton.
     * samplePicFilePath and attr are not taken from the model and keep their current values.
     */
    public void fromBaseUnitModel(UnitModel unitModel){
        this.uuid			= OLMgrCtrl.GetCtrl().GetUuidFromString(unitModel.getUnitID());
        this.parentUuid		= OLMgrCtrl.GetCtrl().GetUuidFromString(unitModel.getParentID());
        this.title			= unitModel.getTitle();
        this.desc			= unitModel.getDescription();
        // getVehicleType returns an object that may be null; checking first avoids unboxing null
        // into the int field and falls back to 0.
        if(unitModel.getVehicleType() != null){
            vehicleType =  unitModel.getVehicleType();
        }else{
            vehicleType	= 0;
        }
        this.version		= unitModel.getVersionNo();
        this.parentVersion	= unitModel.getParentVersionNo();
        this.ownerID		= unitModel.getOwnerID();
        this.downloadCnt	= unitModel.getDownloads();
        this.ownerName		= unitModel.getOwnerName();
        this.ownerLoginName		= unitModel.getlogin_name();
        this.ownerAvatarUrl     =unitModel.getOwnerAvatarUrl();
        // creatTime takes the model's update time.
        this.creatTime     =unitModel.getUpdateTime();
        this.comment=unitModel.getcomment();
    }

    /**
     * Example: attr 2 or 5 gives true; attr 1, 4 or any other code gives false.
     */
    public boolean isShare(){
        return attr == 2 || attr == 5;
    }
    /**
     * Example: attr 1 with true becomes 2, and false then returns it to 1; 4 maps to 5 and back.
     * Any other code, such as 0 or 3, is left as is, and asking for the state attr already has
     * changes nothing.
     */
    public void setShare(boolean isShare){
        if(isShare){
            switch(attr){
                case 1:
                    attr = 2;
                    break;
                case 4:
                    attr = 5;
                    break;
            }
        }else{
            switch(attr){
                case 2:
                    attr = 1;
                    break;
                case 5:
                    attr = 4;
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uuid, flags);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(vehicleType);
        dest.writeString(samplePicFilePath);
        dest.writeInt(version);
        dest.writeParcelable(parentUuid, flags);
        dest.writeInt(parentVersion);
        dest.writeInt(ownerID);
        dest.writeInt(attr);
        dest.writeInt(downloadCnt);
        dest.writeString(ownerName);
        dest.writeString(ownerLoginName);
        dest.writeString(ownerAvatarUrl);
        // The Date is sent as milliseconds since the epoch.
        if(creatTime!=null){
            dest.writeLong(creatTime.getTime());
        }else{
            //读取时总会读一个long,这里必须占位;
            dest.writeLong(0);
        }
        dest.writeString(comment);
    }

    //The order must same as above write;
    public OLVIUnitIdxInfo(Parcel in) {
        // Reads must mirror writeToParcel one for one, so a new field has to be added at the same
        // place on both sides.
        uuid		= in.readParcelable(OLUuid.class.getClassLoader());
        title		= in.readString();
        desc		= in.readString();
        vehicleType	= in.readInt();
        samplePicFilePath	= in.readString();
        version		= in.readInt();
        parentUuid	= in.readParcelable(OLUuid.class.getClassLoader());
        parentVersion	= in.readInt();
        ownerID	= in.readInt();
        attr	= in.readInt();
        downloadCnt	= in.readInt();
        ownerName	= in.readString();
        ownerLoginName	= in.readString();
        ownerAvatarUrl     =in.readString();
        // A null creatTime was written as 0, so it comes back as a Date at epoch millisecond 0,
        // never as null.
        creatTime =new Date(in.readLong());
        comment=in.readString();
    }
}
