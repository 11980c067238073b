package com.syrozo.obd_logic_frame.mgr_net;

/**
 * A notification the server sent; the frame hands the records to the native core as they are.
 */
public class OLNNotifyRecord {
}
