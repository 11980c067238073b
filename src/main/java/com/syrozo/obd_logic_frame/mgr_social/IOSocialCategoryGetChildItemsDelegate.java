/*
 * Callback for a child-category query: OLCategoryItem list on success, tip message on error.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import java.util.List;

public interface IOSocialCategoryGetChildItemsDelegate {

    /**
     * 查询结果回调
     * @param Categorys
     */
    void onSuccess(List<OLCategoryItem> Categorys);
    void onError(String tip);
}
