package com.syrozo.obd_logic_frame.mgr_user;

import java.io.Serializable;

/**
 * A member of a service provider's team.
 */
public class OLSPMember implements Serializable {
    public String name;
    public String tel;
    public String brief;
    public String portraitFilePath;
}
