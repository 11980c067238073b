package com.syrozo.obd_logic_frame.mgr_vi;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Draws the picture of a searched instrument unit into a file, for the unit search's list.
 */
public interface callBackDrawVIToFile {
    void DrawPicToFile(OLUuid unitUuid, String filePathName);
}
