/*
 * Declares the callbacks through which the unit-comment manager reports each request's outcome: an
 * integer result code, an error message (empty when none), and, for the two query requests, the
 * parsed response model or null.
 */
package com.syrozo.obd_logic_frame.mgr_unitComment;

import com.telsano.http.QueryResult;
import com.telsano.model.UnitCommentContentModel;
import com.telsano.model.UnitCommentPointStatModel;

public interface IOLCommentDelegate {
    public void OnDeleteFinished(int result, String message);
    public void OnCommentContentFinished(int result, String message, QueryResult<UnitCommentContentModel> commentContentQueryResult);
    public void OnSaveCommentPointFinished(int result, String message);
    public void OnSaveCommentContentFinished(int result, String message);
    public void OnCommentPointStatFinished(int result, String message, UnitCommentPointStatModel pointStat);
    public void OnGetPortraitFinished(int result, String message);
}
