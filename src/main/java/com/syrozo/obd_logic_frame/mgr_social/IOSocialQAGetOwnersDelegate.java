/*
 * Callback for an owner query: OLSocialOwnerItem list on success, tip on error.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import java.util.List;

public interface IOSocialQAGetOwnersDelegate {
    /**
     * 查询结果回调
     * @param Owners
     */
    void onSuccess(List<OLSocialOwnerItem> Owners);
    void onError(String tip);
}
