/*
 * Callback that receives a result code and the extra trip information when the request finishes.
 */
package com.syrozo.obd_logic_frame;

public interface IOLGetAddTourInfoDelegate {
    void onFinish(int retInt, OLAddTourInfo addtourinfovalue);
}
