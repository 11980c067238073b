/*
 * Converts a vehicle's changing data (total mileage, last trip and last position) between the app
 * fields and a VehicleDynamicModel. Missing numbers become 0, while a missing travel part or
 * position leaves the earlier values in place.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.LocationModel;
import com.telsano.model.VehicleDynamicModel;
import com.telsano.model.VehicleLocationModel;
import com.telsano.model.VehicleTravelModel;
import com.syrozo.obd_logic_frame.OLShapePoint;

public class OLNVehicleDynaInfo {
	public OLShapePoint	 	lastPos;  				//车辆上次位置 lastPos.x 经度｜ lastPos.y 纬度
	public int 				totalDist; 				// 累计里程
	public int 				driveTime; 				// 驾驶时间
	public int 				driveDist; 				// 驾驶里程

	///////////////////////////////////////////////////////////////////////////
	public OLNVehicleDynaInfo() {
		// null means no known position; toVehicleDynamicModel then sends no location.
		lastPos = null;
	}
	
	public void fromVehicleDynamicModel(VehicleDynamicModel model) {
        if (model != null) {
            if (model.getCurrentMileage() != null)
                totalDist = model.getCurrentMileage();
            else
                totalDist = 0;
            VehicleTravelModel travel = model.getTravel();
            // Without a travel part, driveDist and driveTime keep their earlier values.
            if (travel != null) {
                if (travel.getMileage() != null)
                    driveDist = travel.getMileage();
                else
                    driveDist = 0;
                if (travel.getTime() != null)
                    driveTime = travel.getTime();
                else
                    driveTime = 0;
            }
            LocationModel location = model.getLocation();
            if (location != null) {
                // A position needs both coordinates; if either is missing, lastPos stays as it was
                // instead of getting a half-filled point.
                if (location.getLongitude() != null && location.getLatitude() != null) {
                    // A new point is made each time, so a point handed out earlier is not changed.
                    lastPos = new OLShapePoint();
                    lastPos.x = location.getLongitude(); // 经度
                    lastPos.y = location.getLatitude(); // 纬度
                }
            }
        }
	}
	
	public VehicleDynamicModel toVehicleDynamicModel() {
		VehicleDynamicModel model = new VehicleDynamicModel();
		model.setCurrentMileage(totalDist);
		// A travel part is always sent, with 0 values if nothing was read.
		VehicleTravelModel travel = new VehicleTravelModel();
		travel.setMileage(driveDist);
		travel.setTime(driveTime);
		model.setTravel(travel);
		if (lastPos != null) {
			// Sending uses VehicleLocationModel while reading accepts a LocationModel; in both
			// directions x is longitude and y is latitude.
			VehicleLocationModel loc = new VehicleLocationModel();
			loc.setLongitude(lastPos.x);
			loc.setLatitude(lastPos.y);
			model.setLocation(loc);
		}
		return model;
	}
}
