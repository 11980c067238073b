package com.syrozo.obd_logic_frame;

/**
 * Result of one action a manager ran for its caller.
 */
public interface IOLDelegate {
    void OnFinished(int ret);
}
