package com.syrozo.DetectorFrame;

/**
 * An action the detector's native core reports; read through the detector's JNI layer.
 */
public class DCSGAction {
}
