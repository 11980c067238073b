/*
 * Callback that receives a list of owner attention models or an error message.
 */
package com.syrozo.obd_logic_frame.mgr_homepage;

import java.util.List;

public interface IOGetOwnerAttentionsDelegate {
    void onSuccess(List<OLOwnerAttentionModel> dataList);

    void onError(String error);
}
