package com.syrozo.obd_logic_frame;

/**
 * Progress and result of the device's debug test.
 */
public interface IODeviceDebugTestDelegate {
    void OnStep(int ret, int ratio);

    void OnFinish(int ret);
}
