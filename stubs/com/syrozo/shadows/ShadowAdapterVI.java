// Stand-in for the instruments part of the native OBD core (libobd_logic, not in this repo): it holds no skins, so a skin it is asked for comes back as an empty record.
package com.syrozo.shadows;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The instrument boards compare the skin they show with a new one by idxInfo.uuid, so the empty
 * record carries the id that was asked for (none, when no id was given).
 */
@Implements(AdapterVI.class)
public class ShadowAdapterVI {

    @Implementation
    protected boolean OBDLogic_VI_GetSkinInfo(OLUuid skinUuid, OLVISkinInfo skinInfo) {
        skinInfo.Clear();
        skinInfo.idxInfo = new OLVISkinIdxInfo();
        skinInfo.idxInfo.uuid = new OLUuid();
        if (skinUuid != null) skinUuid.CopyTo(skinInfo.idxInfo.uuid);
        return false;
    }
}
