/*
 * Converts maintenance settings between a VehicleMaintenanceModel and app fields that use metres
 * and seconds.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.VehicleMaintenanceModel;

import java.util.Date;

public class OLNVehicleMaintainInfo {
	public Date 	lastDate; 			// 上次保养日期
	public int 		lastDist; 			// 上次保养里程
	public int 		distSpan; 			// 保养周期里程间隔 单位 : m
	public int 		timeSpan; 			// 保养周期时间间隔 单位 : 秒
	public boolean	isAwoked; 			// 是否提醒
	
	public void fromVehicleMaintenanceModel(VehicleMaintenanceModel model) {
        if (model != null) {
            lastDate = model.getLastMaintainDate();
            if (model.getLastMaintainMileage() != null)
                lastDist = model.getLastMaintainMileage();
            else
                lastDist = 0;
            // Multiplying by 1000 turns the model value into metres, e.g. 5 becomes 5000.
            if (model.getPeriodicMaintainMileage() != null)
                distSpan = 1000 * model.getPeriodicMaintainMileage().intValue();
            else
                distSpan = 0;
            // A month is counted as 30 days, or 2592000 seconds, so 6 becomes 15552000.
            if (model.getPeriodicMaintainTime() != null)
                timeSpan = 60 * 60 * 24 * 30 * model.getPeriodicMaintainTime().intValue();
            else
                timeSpan = 0;
            if (model.isRemindMaintenance() != null)
                isAwoked = model.isRemindMaintenance();
            else
                isAwoked = false;
        }
	}
	
	public VehicleMaintenanceModel toVehicleMaintenanceModel() {
		VehicleMaintenanceModel model = new VehicleMaintenanceModel();
		model.setLastMaintainDate(lastDate);
		model.setLastMaintainMileage(lastDist);
		// The reverse conversions use integer division and drop any remainder: 15552000 seconds
		// gives back 6, and 5500 metres gives 5.
		model.setPeriodicMaintainMileage(distSpan / 1000);
		model.setPeriodicMaintainTime(timeSpan / 30 / 3600 / 24);
		model.setRemindMaintenance(isAwoked);
		return model;
	}
}
