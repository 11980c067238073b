/*
 * Distance statistic page. It totals driveDistance over all samples, then shows that total and
 * each row's distance as a whole part plus a three-digit fraction. Row values end with the unit
 * title from GetUnitTitle with code 1.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;

import java.util.Locale;

public class VMActivityDRStatMileage extends VMActivityDRStatComBase {
    @Override
    public int getStatGraphicKind() {
        return 0;
    }

    @Override
    public String getTVTitle() {
        return StaticTools.getString(VMActivityDRStatMileage.this,R.string.VMDRStatSegmentTitle_MistoneTitle);
    }

    @Override
    public String getStatTitle() {
        // The unit title fills the format placeholder in the string resource.
        return String.format(StaticTools.getString(VMActivityDRStatMileage.this,R.string.VMDRStatMistoneTotalTitle), StaticTools.GetUnitTitle(VMActivityDRStatMileage.this, 1));
    }

    @Override
    public String getStatValue() {
        int nTotal = 0;
        for (int i = 0; i < mSrcSamples.size(); i++) {
            nTotal += mSrcSamples.get(i).driveDistance;
        }
        // The converted total is cast to int and split into thousands and remainder. For example,
        // 12345 prints as 12.345, and 7 prints as 0.007 because %03d pads with zeros.
        int nMeter = (int) StaticTools.LenghtUnitConversion(nTotal, false);
        int nKilo = nMeter / 1000;
        int nM = nMeter % 1000;
        return String.format(Locale.getDefault(), "%d.%03d", nKilo, nM);
    }

    @Override
    public String getListItemValue(int nPos) {
        // Same split as the page total, applied to one sample, with two spaces and the unit title
        // appended.
        int nMeter = (int) StaticTools.LenghtUnitConversion(mSrcSamples.get(nPos).driveDistance, false);
        int nKilo = nMeter / 1000;
        int nM = nMeter % 1000;
        return String.format("%d.%03d", nKilo, nM) + "  " + StaticTools.GetUnitTitle(this, 1);
    }
}
