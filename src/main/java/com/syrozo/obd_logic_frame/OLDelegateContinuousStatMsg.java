package com.syrozo.obd_logic_frame;

/**
 * A continuous statistic message of the native core; the frame parses it and reads
 * nothing from it.
 */
public class OLDelegateContinuousStatMsg {
}
