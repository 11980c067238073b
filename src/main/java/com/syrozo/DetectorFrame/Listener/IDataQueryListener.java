package com.syrozo.DetectorFrame.Listener;

/**
 * Told when the detector's current points have been read anew.
 */
public interface IDataQueryListener {
    void onPoiDataUpdated();
}
