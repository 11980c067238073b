/*
 * Declares callbacks only and keeps no state, so a listener must implement every method, even
 * those it ignores. The events cover the user's login and online state; vehicle updates, all of
 * which except OnVehicleSelChanged carry the vehicle's OLUuid; a tour's begin, pause, resume and
 * finish; and an auto diagnosis that begins with a path name, steps with an item name and percent,
 * and finishes with a result and an OLUuid.
 */
package com.syrozo.obd_logic_frame;

import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

/**
 * The frame's global events (login, vehicle, tour, auto diagnosis, pause), which OLMgrCtrl hands
 * to every listener added with AddListener.
 */
public interface IOLGobalDelegate {
    void OnUserLoginedFailed(int err);

    void OnUserLogout();

    void OnTourFinished(OLTourSample dr);

    void OnUserLoginedOnline(boolean bFirstLogin, OLUserEncourageStatusInfo encourageStatusInfo);

    void OnUserOnline(OLUserEncourageStatusInfo encourageStatusInfo);

    void OnUserOffline();

    void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo encourageStatusInfo);

    void OnVehicleStatusUpdated(OLUuid vehicleUuid, OLConnectStatusContent connectStatus);

    void OnVehicleSelChanged();

    void OnVehicleFuelUpdate(OLUuid vehicleUuid);

    void OnVehicleMileageUpdate(OLUuid vehicleUuid);

    void OnVehiclePosUpdate(OLUuid vehicleUuid);

    void OnVehicleWarnUnitHappened(OLUuid vehicleUuid, OLUuid warnUnitUuid, OLWarningContent warning);

    void OnTourBegined();

    void OnTourPause(OLTourSample dr);

    void OnTourResume();

    void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid);

    void OnAutoDiagBegin(String pathName);

    void OnAutoDiagStep(String itemName, int progressPercent);

    void OnAutoDiagFinish(int result, OLUuid dsUuid);

    void OnRemainSecondEnterPause(int numSecond);

    void OnEnterPause();

    void OnVehicleDRUpdate(OLUuid vehicleUuid);
}
