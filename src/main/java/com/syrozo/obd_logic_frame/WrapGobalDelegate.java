/*
 * Implements IOLGobalDelegate with an empty body in every callback, so an instance receives each
 * login, vehicle, tour, warning and auto-diagnosis event and ignores it. The class is not
 * abstract, so it can be created directly as a listener that does nothing. It can also be
 * subclassed: a subclass overrides only the callbacks it needs, and the rest stay empty. No method
 * calls other code or keeps state, so each one returns at once and ignores its arguments.
 */
package com.syrozo.obd_logic_frame;

import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

/**
 * 
 * <br> ClassName:   WrapGobalDelegate
 * <br> Description: IOLGobalDelegate接口的包裹类
 */
public class WrapGobalDelegate implements IOLGobalDelegate {

	@Override
	public void OnUserLoginedFailed(int err) {
    	
	}

	@Override
	public void OnUserLogout() {
    	
	}

	@Override
	public void OnTourFinished(OLTourSample dr) {
    	
	}

	@Override
	public void OnUserLoginedOnline(boolean bFirstLogin, OLUserEncourageStatusInfo encourageStatusInfo) {
    	
	}

	@Override
	public void OnUserOnline(OLUserEncourageStatusInfo encourageStatusInfo) {
    	
	}

	@Override
	public void OnUserOffline() {
    	
	}

	@Override
	public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo encourageStatusInfo) {
		
	}

	@Override
	public void OnVehicleStatusUpdated(OLUuid vehicleUuid, OLConnectStatusContent connectStatus) {
    	
	}

	@Override
	public void OnVehicleSelChanged() {
    	
	}

	@Override
	public void OnVehicleFuelUpdate(OLUuid vehicleUuid) {
    	
	}

	@Override
	public void OnVehicleMileageUpdate(OLUuid vehicleUuid) {
    	
	}

	@Override
	public void OnVehiclePosUpdate(OLUuid vehicleUuid) {
    	
	}

	@Override
	public void OnVehicleWarnUnitHappened(OLUuid vehicleUuid, OLUuid warnUnitUuid, OLWarningContent warning) {
    	
	}

	@Override
	public void OnTourBegined() {
    	
	}

	@Override
	public void OnTourPause(OLTourSample dr) {
    	
	}

	@Override
	public void OnTourResume() {
    	
	}

	@Override
	public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid) {
    	
	}

	@Override
	public void OnAutoDiagBegin(final String pathName) {
		
	}

	@Override
	public void OnAutoDiagStep(final String itemName, int progressPercent) {
		
	}

	@Override
	public void OnAutoDiagFinish(int result, OLUuid dsUuid) {
		
	}

	@Override
    public void OnRemainSecondEnterPause(int numSecond) {
    	
    }

	@Override
    public void OnEnterPause() {
    	
    }

	@Override
	public void OnVehicleDRUpdate(OLUuid vehicleUuid) {
		
	}
}
