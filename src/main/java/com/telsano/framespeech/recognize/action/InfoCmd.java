/*
 * Wraps a recognized command id, and at toString time looks up its title by that id through
 * RecongnizeCtrl.instance().getCmdTitle.
 */
package com.telsano.framespeech.recognize.action;

import com.telsano.framespeech.recognize.RecongnizeCtrl;

public class InfoCmd extends InfoBase {
    public int mCmdId;

    @Override
    public String toString() {
        String tmpRet = "InfoCmd:";
        tmpRet += attrToString("cmdId", mCmdId, true);
        String result = RecongnizeCtrl.instance().getCmdTitle(mCmdId);
        tmpRet += attrToString("cmdTitle", result, false);
        return tmpRet;
    }
}
