package com.syrozo.obd_logic_frame;

/**
 * Progress and result of a diagnosis (a check, a trace, a mode diagnosis, a clearing of codes).
 */
public interface IOLDiagDelegate {
    void OnDiagFinished(int ret, OLUuid reportId);

    void OnDiagTraceDiagBegin();

    void OnDiagTraceDiagUpdate();

    void OnDiagModeDiagBegined(String stepTitle);

    void OnDiagModeDiagStepd(String stepTitle, int stepPercent);
}
