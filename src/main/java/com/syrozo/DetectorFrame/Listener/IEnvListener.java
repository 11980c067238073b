package com.syrozo.DetectorFrame.Listener;

/**
 * Told when the detector (OLDetecorCtrl) has finished its init and its uninit. The frame's own
 * com.syrozo.obd_logic_frame.IEnvListener adds happenJniException, which the detector never sends.
 */
public interface IEnvListener {
    void onInited();

    void onUninited();
}
