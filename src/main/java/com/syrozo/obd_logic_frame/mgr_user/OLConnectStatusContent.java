package com.syrozo.obd_logic_frame.mgr_user;

/**
 * The connection status of a vehicle (status) with its text.
 */
public class OLConnectStatusContent {
    public int status = 0;
    public String statusContent;

    public void Clear() {
        status = 0;
        statusContent = null;
    }

    public void CopyTo(OLConnectStatusContent dest) {
        dest.status = status;
        dest.statusContent = statusContent;
    }
}
