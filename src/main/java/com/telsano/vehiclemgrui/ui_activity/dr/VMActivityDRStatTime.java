/*
 * Time statistic page. Each total adds driving and idling time per sample and shows it as whole
 * hours plus two digits of hundredths of an hour. List rows end with the Hour string.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;

import java.util.Locale;

public class VMActivityDRStatTime extends VMActivityDRStatComBase{
    @Override
    public int getStatGraphicKind() {
        return 1;
    }

    @Override
    public String getTVTitle() {
        return StaticTools.getString(VMActivityDRStatTime.this,R.string.VMDRStatSegmentTitle_Time);
    }

    @Override
    public String getStatTitle() {
        return StaticTools.getString(VMActivityDRStatTime.this,R.string.VMDRStatTimeTotalTitle);
    }

    @Override
    public String getStatValue() {
        int nTotal = 0;
        for (int i = 0; i < mSrcSamples.size(); i++) {
            OLDriveRecordSample it = mSrcSamples.get(i);
            nTotal+=it.driveTime+it.idlingTime;
        }
        // hours with two decimal places
        int nHour = nTotal / 3600;
        // The remainder under 3600 becomes hundredths of an hour, truncated by the int cast. For
        // example, 5400 gives 1 and 50, shown as 1.50, and 3599 gives 0 and 99, shown as 0.99.
        int nM = (int) ((nTotal % 3600) * 1.0 / 3600 * 100);
        return String.format(Locale.getDefault(), "%d.%02d", nHour, nM);
    }

    @Override
    public String getListItemValue(int nPos) {
        OLDriveRecordSample it = mSrcSamples.get(nPos);
        // Same hour split as the page total, applied to one sample's driving plus idling time.
        int nHour = (it.driveTime + it.idlingTime) / 3600;
        int nM = (int) (((it.driveTime + it.idlingTime) % 3600) * 1.0 / 3600 * 100);
        return String.format("%d.%02d", nHour, nM) + "  " + StaticTools.getString(VMActivityDRStatTime.this,R.string.Hour);
    }
}
