package com.syrozo.DetectorFrame;

/**
 * What the detector's native core starts with: its config file, work folder and which of its
 * functions are on.
 */
public class DCInitParam {
    public String configFileName;
    public String workDir;
    public boolean needSG = false;
    public int sgKindMask = 0;
}
