/*
 * Same callback shape as IOSocialQAGetIAnswersDelegate: answer list on success, tip on error.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import java.util.List;

public interface IOSocialQAGetIAnswertemsDelegate {
    /**
     * 查询结果回调
     * @param items
     */
    void onAnswerSuccess(List<OLSocialAnswerQueryItem> items);
    void onAnswerError(String tip);
}
