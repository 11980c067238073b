package com.syrozo.obd_logic_frame.mgr_user;

import java.io.Serializable;

/**
 * A hotline of a service provider.
 */
public class OLSPHotline implements Serializable {
    public String title;
    public String tel;
}
