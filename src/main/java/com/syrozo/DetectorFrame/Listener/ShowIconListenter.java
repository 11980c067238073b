package com.syrozo.DetectorFrame.Listener;

/**
 * What the detector shows: an action with its icon at a place, its end, new points, the icon.
 */
public interface ShowIconListenter {
    void actionBegin(int sgaIndex, int adcpIndex, int iconType, int x, int y);

    void actionEnd(int sgaIndex);

    void gpDataUpdate();

    void showIcon();
}
