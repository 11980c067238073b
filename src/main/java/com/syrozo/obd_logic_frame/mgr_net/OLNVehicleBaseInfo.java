/*
 * Converts a vehicle's base data between the app fields and a VehicleFundamentalModel. On the way
 * in, missing numeric values become 0, except the gearbox, which becomes
 * OLCBN_GEAR_BOX_KIND_Other. The last inspection date and the inspection span are not kept in
 * LastInspectDate or inspectRegulation. They are written to and read back from the controller's
 * msaveProperty store.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.VehicleFundamentalModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

import java.util.Date;

public class OLNVehicleBaseInfo {
	public OLUuid 		uuid; 					// ID
	public int 			vehicleType; 			// 车型 ? 样子
	public int 			gasKind; 				// 燃油型号 93 , 97 0#柴油 10#柴油
	public float 		vehicleED; 				// 发动机排量 L
	public float 		gasPrice; 				// 燃油价格 元/升
	public int			gearBoxKind; 			// 变速箱类型
	public Date			buyDate; 				// 购车日期
	public String 		vehicleId; 				// 车牌号
	public String 		engineId; 				// 发动机ID
	public String 		portraitID; 			// 车辆图形的id
	public Date 		LastInspectDate; 		// 上次审车时间
	public int 			inspectRegulation; 		// 审车周期

	//常用的档描述BOX_KIND_MT 手动｜ BOX_KIND_AUTO 自动 ｜ BOX_KIND_HALF_AUTO 手自一体
	//售后：自动新增 无级CVT ﹑ 无极变速MT一体化 、 电无级变速eCVT 、 双离合 、连续手自一体
	//取值范围
	public static final	int OLCBN_GEAR_BOX_KIND_Other = 0xFF;// 其它档位
	/**
	 * gearBoxKind takes one of the values 1 to 9 below, or the 0xFF Other value declared above.
	 */
	public static final int OLCBN_GEAR_BOX_KIND_MT = 1;		// 手动
	public static final int OLCBN_GEAR_BOX_KIND_AUTO = 2;	// 自动
	public static final int OLCBN_GEAR_BOX_KIND_HALF_AUTO = 3;	// 手自一体	
	public static final int OLCBN_GEAR_BOX_KIND_MT_A = 4;		// 自动模拟手动
	public static final int OLCBN_GEAR_BOX_KIND_CVT = 5;		// 无级变速CVT
	public static final int OLCBN_GEAR_BOX_KIND_Stepless_MT_integrated = 6;// 无级变速MT一体化
	public static final int OLCBN_GEAR_BOX_KIND_ECVT = 7;			// 电无级变速eCVT  
	public static final int OLCBN_GEAR_BOX_KIND_Continuous_tiptronic = 8;			// 连续手自一体
	public static final int OLCBN_GEAR_BOX_KIND_Dual_Clutch = 9;			// 双离合 	
	
	///////////////////////////////////////////////////////////////////////////
	public OLNVehicleBaseInfo() {
	}
	
	public void fromVehicleFundamentalModel(VehicleFundamentalModel model) {
		if(model != null) {
			uuid = OLMgrCtrl.GetCtrl().GetUuidFromString(model.getVehicleID());
			if (model.getVehicleType() != null)
				vehicleType = model.getVehicleType();
			else
				vehicleType = 0;
			if (model.getFuelNo() != null)
				gasKind = model.getFuelNo();
			else
				gasKind = 0;
			if (model.getDisplacement() != null)
				vehicleED = model.getDisplacement();
			else
				vehicleED = 0.0f;
			if (model.getFuelPrice() != null)
				gasPrice = model.getFuelPrice();
			else
				gasPrice = 0.0f;
			// A missing transmission type maps to the Other constant (255) rather than 0, a value
			// none of the constants uses.
			if (model.getTransmissionType() != null) {
                gearBoxKind = model.getTransmissionType();
            } else {
                gearBoxKind = OLCBN_GEAR_BOX_KIND_Other;
            }
			buyDate = model.getPurchaseDate();
			vehicleId = model.getVehicleNumber();
			engineId = model.getEngineNumber();
			portraitID = model.getAvatarID();
			// Stored as milliseconds since the epoch; unlike the span below, this save call takes
			// no vehicle ID.
			if (model.getLastInspectDate() != null) {
                OLMgrCtrl.GetCtrl().msaveProperty.saveVehicleCheckLastDate(model.getLastInspectDate().getTime());
            }
			if (model.getInspectRegulation() != null) {
                // The span is saved as an int under this vehicle's ID string.
                OLMgrCtrl.GetCtrl().msaveProperty.saveVehicleCheckSpan(model.getVehicleID(), model.getInspectRegulation().intValue());
            }
		}
	}
	
	public VehicleFundamentalModel toVehicleFundamentalModel() {
		VehicleFundamentalModel model = new VehicleFundamentalModel();
		// The UUID is turned back into its string form through the controller, the reverse of
		// fromVehicleFundamentalModel.
		model.setVehicleID(OLMgrCtrl.GetCtrl().GetUuidToString(uuid));
		model.setVehicleType(vehicleType);
		model.setFuelNo(gasKind);
		model.setDisplacement(vehicleED);
		model.setFuelPrice(gasPrice);
		model.setTransmissionType(gearBoxKind);
		model.setPurchaseDate(buyDate);
		model.setVehicleNumber(vehicleId);
		model.setEngineNumber(engineId);
		model.setAvatarID(portraitID);
		// Always sent, built from the stored millisecond value and the stored span rather than
		// from this object's fields.
		model.setLastInspectDate(new Date(OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate()));
		model.setInspectRegulation(OLMgrCtrl.GetCtrl().msaveProperty.getVehicleCheckSpan());
		return model;
	}
}
