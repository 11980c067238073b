package com.syrozo.obd_logic_frame.mgr_user;

/**
 * A member of a service provider's team.
 */
public class OLSPMember {
    public String name;
    public String tel;
    public String brief;
    public String portraitFilePath;
}
