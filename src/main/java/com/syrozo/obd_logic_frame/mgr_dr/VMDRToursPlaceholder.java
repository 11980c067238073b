package com.syrozo.obd_logic_frame.mgr_dr;

/**
 *
 * 占位类
 * */
public final class VMDRToursPlaceholder {}
