/*
 * Groups the four parts of a vehicle record and converts the whole record to and from a
 * VehicleModel by handing each part to its own converter. The constructor creates all four parts,
 * so fromVehicleModel and toVehicleModel can call them without null checks.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.VehicleModel;

public class OLNVehicleInfo {
	public OLNVehicleBaseInfo 		baseInfo;			// 基本信息
	public OLNVehicleMaintainInfo	maintainInfo; 		// 保养信息
	public OLNVehicleDynaInfo 		dynaInfo; 			// 动态信息
	public OLNVehicleDevice 		device; 			// OBD设备信息

	///////////////////////////////////////////////////////////////////////////
	public OLNVehicleInfo() {
		baseInfo = new OLNVehicleBaseInfo();
		maintainInfo = new OLNVehicleMaintainInfo();
		dynaInfo = new OLNVehicleDynaInfo();
		device = new OLNVehicleDevice();
	}
	
	public void fromVehicleModel(VehicleModel model) {
		if (model == null)
			return;
		// Each part converter checks its own input for null, so a missing part leaves that part's
		// fields unchanged.
		baseInfo.fromVehicleFundamentalModel(model.getBasic());
		maintainInfo.fromVehicleMaintenanceModel(model.getMaintenance());
		dynaInfo.fromVehicleDynamicModel(model.getDynamic());
		device.fromVehicleDeviceBindingModel(model.getDevice());
	}
	
	public VehicleModel toVehicleModel() {
		VehicleModel veh = new VehicleModel();
		veh.setBasic(baseInfo.toVehicleFundamentalModel());
		veh.setMaintenance(maintainInfo.toVehicleMaintenanceModel());
		veh.setDynamic(dynaInfo.toVehicleDynamicModel());
		veh.setDevice(device.toVehicleDeviceBindingModel());
		return veh;
	}
}
