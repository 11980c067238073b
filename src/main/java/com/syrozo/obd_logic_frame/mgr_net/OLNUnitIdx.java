/*
 * Converts a unit index record to and from the server models BaseUnitModel, UnitModel and
 * SkinModel by copying it field by field. UUID fields go through OLMgrCtrl.GetCtrl() to be turned
 * into strings and back. The unit and skin paths read the same fields, but a skin takes its ID
 * from getSkinID and gets a fixed owner. A UnitModel goes through the base path first and then
 * adds its owner name.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.BaseUnitModel;
import com.telsano.model.SkinModel;
import com.telsano.model.UnitModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

public class OLNUnitIdx {
	public OLUuid 	uuid;  					// 标识
	public OLUuid 	parentUuid;				// 父id
	public String 	ownerName;
	public String 	title;					// 名称
	public String 	desc;					// 描述
	public int 		vehicleType;			// 车型
	public int 		version;		// 版本号
	public int 		parentVersion;	// 父版本号
	public String   picId;					// 预览图标识
	public int      downloadCnt;			// 下载次数

	///////////////////////////////////////////////////////////////////////////
	public OLNUnitIdx() {
		// Starts as an empty string rather than null, so the owner is a string even before any
		// conversion, or when only fromBaseUnitModel is used.
		ownerName = "";
	}

	/**
	 * The model is used at once, so the caller must pass a non-null one; fromUnitModel checks for
	 * null before it delegates here.
	 */
	public void fromBaseUnitModel(BaseUnitModel model) {
		uuid = OLMgrCtrl.GetCtrl().GetUuidFromString(model.getUnitID());
		parentUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(model.getParentID());
		title = model.getTitle();
		desc = model.getDescription();
		// A missing vehicle type becomes 0, since the field is a primitive int.
		if (model.getVehicleType() != null) {
			vehicleType = model.getVehicleType();
		} else {
			vehicleType = 0;
		}
		version = model.getVersionNo();
		parentVersion = model.getParentVersionNo();
		picId = model.getImageID();
		downloadCnt = model.getDownloads();
	}

    public void fromUnitModel(UnitModel model) {
        if (model == null)
            return;
        fromBaseUnitModel(model);
        ownerName = model.getOwnerName();
    }

	public void fromSkinModel(SkinModel model){
		if(model == null)
			return;
        uuid = OLMgrCtrl.GetCtrl().GetUuidFromString(model.getSkinID());
        parentUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(model.getParentID());
		title = model.getTitle();
		desc = model.getDescription();
		if (model.getVehicleType() != null) {
            vehicleType = model.getVehicleType();
        } else {
            vehicleType = 0;
        }
		version = model.getVersionNo();
		parentVersion = model.getParentVersionNo();
		picId = model.getImageID();
		downloadCnt = model.getDownloads();
		// Skins carry no owner field here, so every skin gets this fixed owner name.
		ownerName = "skinmaker";
	}

	public void toBaseUnitModel(BaseUnitModel model) {
		model.setUnitID(OLMgrCtrl.GetCtrl().GetUuidToString(uuid));
		model.setParentID(OLMgrCtrl.GetCtrl().GetUuidToString(parentUuid));
		model.setTitle(title);
		model.setDescription(desc);
		model.setVehicleType(vehicleType);
		model.setVersionNo(version);
		model.setParentVersionNo(parentVersion);
		model.setImageID(picId);
	}

	public UnitModel toUnitModel() {
		UnitModel model = new UnitModel();
		// Only the fields set in toBaseUnitModel reach the new model; ownerName and downloadCnt
		// are not written to it.
		toBaseUnitModel(model);
		return model;
	}

	public SkinModel toSkinModel(){
		SkinModel model = new SkinModel();
		model.setSkinID(OLMgrCtrl.GetCtrl().GetUuidToString(uuid));
		model.setParentID(OLMgrCtrl.GetCtrl().GetUuidToString(parentUuid));
		model.setTitle(title);
		model.setDescription(desc);
		model.setVehicleType(vehicleType);
		model.setVersionNo(version);
		model.setParentVersionNo(parentVersion);
		model.setImageID(picId);
		return model;
	}
}
