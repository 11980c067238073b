/*
 * Holds a GPS satellite snapshot: a time, a count, and a list of per-satellite entries added
 * through addsatInfo.
 */
package com.syrozo.obd_logic_frame;

import java.util.ArrayList;
import java.util.Date;

public class OLGpsStarInfo {
    public Date time;
    public int num;
    /**
     * num is set separately and is not kept equal to this list's size.
     */
    public ArrayList<satInfo> satInfos = new ArrayList<satInfo>();

    public void addsatInfo(int satNo, int upAngle, int angle, int sn) {
        satInfos.add(new satInfo(satNo, upAngle, angle, sn));
    }

    /**
     * A non-static inner class, so each entry keeps a reference to its OLGpsStarInfo and must be
     * created through an instance, as addsatInfo does.
     */
    public class satInfo {
        // 卫星号 范围： 1-48 (传SatellitesInView)
        public int satNo;
        public int UpAngle;// 卫星仰角 范围：0-90度 (传Elevation)
        public int angle;// 卫星方位角 范围：0-359度 (传Azimuth)
        public int sn;// 信噪比 范围：0-99 (传SNR)

        public satInfo(int satno, int upangle, int angle, int sn) {
            this.satNo = satno;
            this.UpAngle = upangle;
            this.angle = angle;
            this.sn = sn;
        }
    }

}
