/*
 * Callback that receives fetched fuel-use records as OLUseFuelModelExtend items, or an error text.
 */
package com.syrozo.obd_logic_frame.mgr_oil;

import java.util.List;

public interface IOHomePageGetUseFuelDelegate {
    public void onSuccess(List<OLUseFuelModelExtend> mList);

    public void onError(String info);
}
