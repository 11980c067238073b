package com.syrozo.obd_logic_frame.mgr_user;

/**
 * A hotline of a service provider.
 */
public class OLSPHotline {
    public String title;
    public String tel;
}
