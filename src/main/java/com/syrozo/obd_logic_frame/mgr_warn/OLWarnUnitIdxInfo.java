/*
 * Describes one warning package for listing and transfer: identity, title and description, version
 * and parent version, owner details, a download count and a time. fromBaseUnitModel fills it from
 * a UnitModel, and isShare and setShare read and flip the shared state kept in attr. The Parcel
 * pair carries it between components, with the constructor reading the fields in exactly the order
 * writeToParcel writes them.
 */
package com.syrozo.obd_logic_frame.mgr_warn;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.UnitModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

import java.util.Date;

public class OLWarnUnitIdxInfo implements Parcelable{
    public OLUuid           uuid = null;			// 标识
    public String             title = "";			// 标题
    public String             desc = "";			// 描述
    public int                vehicleType = 0;	// 车型类型
    public int                version = 0;			// 版本号
    public OLUuid          parentUuid = null;		// 父标识，如果不是当前的，表示是从其他lib导入过来
    public int                parentVersion = 0;		// 父版本号:引用该软件的版本，该字段无效
    public int                attr = 0;				// 属性
    public int 				  downloadCnt;          ///< 升级包下载的数量
    public String           ownerName = "";//pkg拥有者的名称
    public String           ownerLoginName = "";//pkg拥有者的登录名称
    public String           ownerAvatarUrl = "";//图标
    public int              ownerID = 0;
    public String           comment="";//点评
    public Date             creatTime;

    public OLWarnUnitIdxInfo()
    {

    }

    public void Clear()
    {
        this.uuid = null;			// 标识
        // Unlike the field defaults, Clear leaves title and desc null while the owner strings go
        // back to empty, so code reading a cleared instance must accept a null title.
        this.title = null;			// 标题
        this.desc = null;			// 描述
        this.vehicleType = 0;		// 车型类型
        this.version = 0;			// 版本号
        this.parentUuid = null;		// 父标识，如果不是当前的，表示是从其他lib导入过来
        this.parentVersion = 0;		// 父版本号:引用该软件的版本，该字段无效
        this.attr = 0;				// 属性
        this.downloadCnt = 0;
        this.ownerName = "";//pkg拥有者的名称
        this.ownerLoginName = "";//pkg拥有者的登录名称
        this.ownerAvatarUrl = "";//图标
        this.ownerID = 0;
        this.comment="";//点评
        this.creatTime=null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void fromBaseUnitModel(UnitModel model)
    {
        // Both ids go through the controller's string-to-uuid conversion; what it returns for an
        // empty or unknown id is decided there.
        this.uuid = OLMgrCtrl.GetCtrl().GetUuidFromString(model.getUnitID());
        this.parentUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(model.getParentID());
        this.title = model.getTitle();
        this.desc = model.getDescription();
        // Vehicle type is the only field checked for null here; a missing type becomes 0, the same
        // value Clear uses.
        if (model.getVehicleType() != null)
            this.vehicleType = model.getVehicleType();
        else
            this.vehicleType = 0;
        this.version = model.getVersionNo();
        this.parentVersion = model.getParentVersionNo();
        this.ownerID = model.getOwnerID();
        this.downloadCnt = model.getDownloads();
        this.ownerName = model.getOwnerName();
        this.ownerLoginName = model.getlogin_name();
        this.ownerAvatarUrl = model.getOwnerAvatarUrl();
        // creatTime takes the model's update time.
        this.creatTime = model.getUpdateTime();
        this.comment = model.getcomment();
    }

    // 2 and 5 are the shared (published) states
    public boolean isShare()
    {
        return (this.attr == 2 || this.attr == 5);
    }
    /**
     * Moves only between paired states, 1 and 2 or 4 and 5: sharing attr 4 gives 5, and unsharing
     * 5 gives 4. Any other value, such as 0 or 3, is left unchanged, so setShare(true) on 0 still
     * leaves isShare false.
     */
    public void setShare(boolean share)
    {
        if (share)
        {
            if (this.attr == 1)
                this.attr = 2;
            else if (this.attr == 4)
                this.attr = 5;
        }
        else
        {
            if (this.attr == 2)
                this.attr = 1;
            else if (this.attr == 5)
                this.attr = 4;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes a null marker for a null uuid and readParcelable returns null for
        // it, so an unset uuid stays unset after the round trip.
        dest.writeParcelable(this.uuid, flags);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeInt(this.vehicleType);
        dest.writeInt(this.version);

        dest.writeParcelable(this.parentUuid, flags);
        dest.writeInt(this.parentVersion);
        dest.writeInt(this.attr);
        dest.writeInt(this.downloadCnt);
        dest.writeString(this.ownerName);
        dest.writeString(this.ownerLoginName);
        dest.writeString(this.ownerAvatarUrl);
        dest.writeInt(this.ownerID);
        dest.writeString(this.comment);
        // the reader always expects a long here
        if(this.creatTime!=null)
        dest.writeLong(creatTime.getTime());
        else
        dest.writeLong(0L);
    }
    public OLWarnUnitIdxInfo(Parcel in) {
        this.uuid = in.readParcelable(OLUuid.class.getClassLoader());
        this.title = in.readString();
        this.desc = in.readString();
        this.vehicleType = in.readInt();
        this.version = in.readInt();

        this.parentUuid = in.readParcelable(OLUuid.class.getClassLoader());
        this.parentVersion = in.readInt();
        this.attr = in.readInt();
        this.downloadCnt = in.readInt();
        this.ownerName = in.readString();
        this.ownerLoginName = in.readString();
        this.ownerAvatarUrl = in.readString();
        this.ownerID = in.readInt();
        this.comment = in.readString();
        // A null creatTime was written as 0, so it comes back as a Date at the epoch rather than
        // null; a reader cannot tell the two cases apart.
        this.creatTime=new Date( in.readLong());
    }

    public static final Creator<OLWarnUnitIdxInfo> CREATOR = new Creator<OLWarnUnitIdxInfo>() {
        @Override
        public OLWarnUnitIdxInfo createFromParcel(Parcel in) {
            return new OLWarnUnitIdxInfo(in);
        }

        @Override
        public OLWarnUnitIdxInfo[] newArray(int size) {
            return new OLWarnUnitIdxInfo[size];
        }
    };
}
