package com.syrozo.obd_logic_frame;

/**
 * A position reported by the device's GPS, handed on to the GPS watch screen.
 */
public class OLGpsPositionInfo {
}
