package com.syrozo.obd_logic_frame;

/**
 * Told by OLMgrCtrl once the frame has recovered.
 */
public interface RecoveryListener {
    void onRecoverySuccess();
}
