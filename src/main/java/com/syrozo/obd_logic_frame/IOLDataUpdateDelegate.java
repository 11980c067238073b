package com.syrozo.obd_logic_frame;

/**
 * Told when new values of the watched monitor unit have come in.
 */
public interface IOLDataUpdateDelegate {
    void OnDataUpdated();
}
