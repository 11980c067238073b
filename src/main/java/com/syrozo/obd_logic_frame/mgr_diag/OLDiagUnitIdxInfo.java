/*
 * Describes one diagnostic unit entry: ids, title, description, version and parent version, owner
 * details, download count, creation time and an attr code that also carries a share state.
 * fromBaseUnitModel fills the entry from a UnitModel. isShare and setShare read and flip the share
 * state inside attr. The Parcelable pair moves the entry between Android components, and CREATOR
 * builds instances through the public constructor taking a UnitIdxInfoCtorTag, which forwards to
 * the private Parcel reader.
 */
package com.syrozo.obd_logic_frame.mgr_diag;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.UnitModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

import java.util.Date;

public class OLDiagUnitIdxInfo implements Parcelable {
    public OLUuid uuid = new OLUuid();
    public String title = "";
    public String desc = "";
    public int vehicleType = 0;
    public int version = 0;
    public OLUuid parentUuid = new OLUuid();
    public int parentVersion = 0;
    public int attr = 0;
    public int downloadCnt = 0;
    public String ownerName = "";
    public String ownerLoginName = "";
    public String ownerAvatarUrl = "";
    public int ownerID = 0;
    public String comment = "";
    /**
     * Left null by the no-argument constructor, but never null after a parcel round trip.
     */
    public Date creatTime;
    public OLDiagUnitIdxInfo() {

    }

    /**
     * The tag value is ignored, and CREATOR passes null.
     */
    public OLDiagUnitIdxInfo(Parcel in, UnitIdxInfoCtorTag tag) {
        this(in);
    }

    /**
     * The ids, title and description become null, while the owner strings and comment become empty
     * strings.
     */
    public void Clear(){
        this.uuid = null;
        this.title = null;
        this.desc = null;
        this.vehicleType = 0;
        this.version = 0;
        this.parentUuid = null;
        this.parentVersion = 0;
        this.attr = 0;
        this.downloadCnt = 0;
        this.ownerName = "";
        this.ownerLoginName = "";
        this.ownerAvatarUrl = "";
        this.ownerID = 0;
        this.comment = "";
        this.creatTime = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies every field except attr, which keeps its current value; both id strings are turned
     * into OLUuid by the controller that OLMgrCtrl.GetCtrl() returns. A null vehicle type maps to
     * 0.
     */
    public void fromBaseUnitModel(UnitModel unitModel) {
        uuid = OLMgrCtrl.GetCtrl().GetUuidFromString(unitModel.getUnitID());
        parentUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(unitModel.getParentID());
        title = unitModel.getTitle();
        desc = unitModel.getDescription();
        vehicleType = unitModel.getVehicleType() != null ? unitModel.getVehicleType() : 0;
        version = unitModel.getVersionNo();
        parentVersion = unitModel.getParentVersionNo();
        ownerID = unitModel.getOwnerID();
        downloadCnt = unitModel.getDownloads();
        ownerName = unitModel.getOwnerName();
        ownerLoginName = unitModel.getlogin_name();
        ownerAvatarUrl = unitModel.getOwnerAvatarUrl();
        creatTime = unitModel.getUpdateTime();
        comment = unitModel.getcomment();
    }

    /**
     * attr values 2 and 5 mean shared; 1 and 4 are their unshared counterparts.
     */
    public boolean isShare() {
        return attr == 2 || attr == 5;
    }

    /**
     * Moves attr only between 1 and 2 or between 4 and 5, and leaves any other value untouched.
     * Example: attr 4 with true becomes 5, after which isShare returns true; attr 3 stays 3 either
     * way.
     */
    public void setShare(boolean needShare) {
        if (needShare) {
            if (attr == 1) {
                attr = 2;
            } else if (attr == 4) {
                attr = 5;
            }
        } else {
            if(attr == 2) {
                attr = 1;
            } else if(attr == 5) {
                attr = 4;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the private Parcel constructor field by field, so any change
        // to one needs the same change to the other.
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
        // Always write the time so the reader, which always reads it, stays aligned.
        dest.writeLong(this.creatTime != null ? this.creatTime.getTime() : 0);
    }

    private OLDiagUnitIdxInfo(Parcel in) {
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
        // A null creatTime was written as 0, so it comes back as a Date at millisecond 0 rather
        // than null.
        this.creatTime = new Date(in.readLong());
    }

    public static final Creator<OLDiagUnitIdxInfo> CREATOR = new Creator<OLDiagUnitIdxInfo>() {
        @Override
        public OLDiagUnitIdxInfo createFromParcel(Parcel in) {
            return new OLDiagUnitIdxInfo(in, null);
        }

        @Override
        public OLDiagUnitIdxInfo[] newArray(int size) {
            return new OLDiagUnitIdxInfo[size];
        }
    };
}
