package com.syrozo.obd_logic_frame;

/**
 * Told when the frame has finished its init and its uninit, and when the native core has thrown.
 */
public interface IEnvListener {
    void onInited();

    void onUninited();

    void happenJniException();
}
