package com.syrozo.obd_logic_frame;

/**
 * Progress of an action in steps, then its result.
 */
public interface IOLStepDelegate {
    void OnStepSteped(int step, String stepTitle);

    void OnStepFinished(int ret);
}
