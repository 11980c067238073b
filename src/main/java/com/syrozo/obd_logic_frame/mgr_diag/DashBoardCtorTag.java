/*
 * Empty final marker type that gives a public OLDiagTraceDashBoard constructor its distinct
 * parameter list.
 */
package com.syrozo.obd_logic_frame.mgr_diag;

public final class DashBoardCtorTag {
}
