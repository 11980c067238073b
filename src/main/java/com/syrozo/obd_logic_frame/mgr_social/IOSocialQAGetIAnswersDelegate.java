/*
 * Callback for an answer query: OLSocialAnswerQueryItem list on success, tip message on error.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import java.util.List;

public interface IOSocialQAGetIAnswersDelegate {
    /**
     * 查询结果回调
     * @param items
     */
    void onAnswerSuccess(List<OLSocialAnswerQueryItem> items);
    void onAnswerError(String tip);
}
