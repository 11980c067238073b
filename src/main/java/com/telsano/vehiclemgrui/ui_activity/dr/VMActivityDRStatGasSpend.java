/*
 * Fuel-cost variant of the fuel statistic page. Every total adds the driving and idling spend of
 * the samples, and each list row shows the two parts next to their sum. Labels come from string
 * resources, and the base class's onCreate passes graph kind 3 to the graph view.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;

public class VMActivityDRStatGasSpend extends VMActivityDRStatFuelBase{
    @Override
    public String getTVTitle() {
        return StaticTools.getString(VMActivityDRStatGasSpend.this,R.string.VMDRStatSegmentTitle_GasSpend);
    }

    @Override
    public int getStatGraphicKind() {
        return 3;
    }

    @Override
    public String getStatTitle() {
        return StaticTools.getString(VMActivityDRStatGasSpend.this,R.string.VMFuelStatMoneyTotalTitle);
    }

    @Override
    public String getStatValue() {

        // Sums each sample's driving and idling spend, and an empty list gives 0. The two float
        // fields are added in float before being widened into the double total; for example, 1.25
        // + 0.5 adds 1.75 for that sample.
        int nCount = mSrcSamples.size();
        double fTotal = 0;
        for (int i = 0; i < nCount; i++) {
            OLDriveRecordSample it = mSrcSamples.get(i);
            fTotal+=it.driveFuelSpend+it.idlingFuelSpend;
        }
        return StaticTools.formatTwoDecimals(fTotal);
    }

    @Override
    public String getListItemTotalTitle() {
        return StaticTools.getString(VMActivityDRStatGasSpend.this,R.string.VMFuelStatListItem_MoneyTotolTitle);
    }

    @Override
    public String getListItemTotalValue(int nPos) {
        OLDriveRecordSample it = mSrcSamples.get(nPos);
        // The row total is the same float sum as in the page total, taken for the single sample at
        // nPos.
        double v=it.driveFuelSpend+it.idlingFuelSpend;
        return StaticTools.formatTwoDecimals(v);
    }

    @Override
    public String getListItemDriveTitle() {
        return StaticTools.getString(VMActivityDRStatGasSpend.this,R.string.VMFuelStatListItem_MoneyDriveTitle);
    }

    @Override
    public String getListItemDriveValue(int nPos) {
        OLDriveRecordSample it = mSrcSamples.get(nPos);
        // The single parts stay float and use the float formatter, unlike the totals, which are
        // widened to double.
        float v=it.driveFuelSpend;
        return StaticTools.formatFloatTwoDecimals(v);
    }

    @Override
    public String getListItemIdleTitle() {
        return StaticTools.getString(VMActivityDRStatGasSpend.this,R.string.VMFuelStatListItem_MoneyIdelTitle);
    }

    @Override
    public String getListItemIdleValue(int nPos) {
        OLDriveRecordSample it = mSrcSamples.get(nPos);
        float v=it.idlingFuelSpend;
        return StaticTools.formatFloatTwoDecimals(v);
    }
}
