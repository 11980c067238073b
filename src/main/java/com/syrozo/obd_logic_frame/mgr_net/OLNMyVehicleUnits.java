/*
 * Links one vehicle UUID to the UUIDs of the units attached to it, with a lookup by unit.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.syrozo.obd_logic_frame.OLUuid;

public class OLNMyVehicleUnits {
    public OLUuid vehicleUuid;
    public OLUuid[] unitUuids;

    /** 是否有指定的单元。
     * @param uuid 单元uuid。
     * @return 如果有则返回true。
     */
    public boolean hasUnit(OLUuid uuid){
        // Linear scan over the array; a null array gives false.
        for (int i = 0; unitUuids != null && i < unitUuids.length; i++)
            if (unitUuids[i].IsEqual(uuid))
                return true;
        return false;
    }
}
