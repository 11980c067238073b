/*
 * Callback that receives a list of owner dynamic-state records or an error message.
 */
package com.syrozo.obd_logic_frame.mgr_homepage;

import java.util.List;

public interface IOHomePageGetOwnerDynamicStateDelegate {
    void onSuccess(List<OLOwnerModeldynamicState> dataList);

    void onError(String error);
}
