package com.syrozo.DetectorFrame;

/**
 * A point the detector's native core reports; read through the detector's JNI layer.
 */
public class DCSGPoi {
}
