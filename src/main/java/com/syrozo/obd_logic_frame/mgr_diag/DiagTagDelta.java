/*
 * Empty final class with no members that cannot be extended by another class.
 */
package com.syrozo.obd_logic_frame.mgr_diag;

public final class DiagTagDelta {
}
