/*
 * Declares an empty class in the drive-record package, holding no fields or methods.
 */
package com.syrozo.obd_logic_frame.mgr_dr;

public class OLSTSSearchInfo {
}
