package com.syrozo.obd_logic_frame;

/**
 * Progress of the sync of the device's files.
 */
public interface IOLDeviceFileOptDelegate {
    void OnFileStatRecved(int fileCount);

    void OnSyncFileProcStep(int fileId, int ratio);

    void OnSyncFileFinished(int fileId, int ret);

    void OnSyncFileDeling(int fileId);

    void OnSyncFileDeled(int fileId, int ret);

    void OnVehicleNotConnected();
}
