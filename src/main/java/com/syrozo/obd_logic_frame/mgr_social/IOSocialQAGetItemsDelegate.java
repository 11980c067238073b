/*
 * Callback for a question query: OLSocialQuestionQueryItem list on success, tip message on error.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import java.util.List;

public interface IOSocialQAGetItemsDelegate {
    /**
     * 查询结果回调
     * @param items
     */
    void onSuccess(List<OLSocialQuestionQueryItem> items);
    void onError(String tip);
}
