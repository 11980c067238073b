/*
 * Callback that receives a list of UnitModel objects or an error message.
 */
package com.syrozo.obd_logic_frame.mgr_homepage;

import com.telsano.model.UnitModel;

import java.util.List;

public interface IOHomePageGetUnitDelegate {
    void onSuccess(List<UnitModel> units);

    void onError(String error);
}
