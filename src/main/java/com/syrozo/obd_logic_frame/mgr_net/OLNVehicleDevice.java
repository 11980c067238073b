/*
 * Holds the name and address of the device bound to a vehicle, copied to and from a
 * VehicleDeviceBindingModel.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.VehicleDeviceBindingModel;

public class OLNVehicleDevice {
	public String 	name; 			// 设备名称
	public String 	addr; 			// OBD Mac 地址或者设备号
	
	public void fromVehicleDeviceBindingModel(VehicleDeviceBindingModel model) {
		if (model != null) {
			// The address travels in the model's password field, both in and out.
			addr = model.getPassword();
			name = model.getName();
		}
	}
	
	public VehicleDeviceBindingModel toVehicleDeviceBindingModel() {
		// With no address there is nothing to bind, so this returns null and
		// OLNVehicleInfo.toVehicleModel sets a null device.
		if (addr == null || addr.length() == 0) {
			return null;
		}
		VehicleDeviceBindingModel model = new VehicleDeviceBindingModel();
		model.setType(1); // 设备连接方式
		model.setPassword(addr);
		model.setName(name);
		return model;
	}
}
