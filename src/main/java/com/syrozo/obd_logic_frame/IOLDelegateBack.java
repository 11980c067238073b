package com.syrozo.obd_logic_frame;

/**
 * Result of one action with its error text and the data it brought back (null when none).
 */
public interface IOLDelegateBack {
    void OnFinished(int ret, String errorMsg, Object userData);
}
