/*
 * Fuel-volume variant of the fuel statistic page. It works like the spend page but reads driveFuel
 * and idlingFuel instead of the spend fields. The page total, each row total and the two row parts
 * all come from those two fields, and the base class hands graph kind 2 to the graph view.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;

public class VMActivityDRStatGasUse extends VMActivityDRStatFuelBase {

    @Override
    public String getTVTitle() {
        return StaticTools.getString(VMActivityDRStatGasUse.this, R.string.VMDRStatSegmentTitle_GasUse);
    }

    @Override
    public int getStatGraphicKind() {
        return 2;
    }

    @Override
    public String getStatTitle() {
        return StaticTools.getString(VMActivityDRStatGasUse.this, R.string.VMFuelStatGasUseTotalTitle);
    }

    @Override
    public String getStatValue() {

        // Adds driving plus idling fuel over all samples; with no samples the total is 0.
        int nCount = mSrcSamples.size();
        double fTotal = 0;
        for (int i = 0; i < nCount; i++) {
            OLDriveRecordSample it = mSrcSamples.get(i);
            fTotal+=it.driveFuel+it.idlingFuel;
        }
        return StaticTools.formatTwoDecimals(fTotal);
    }

    @Override
    public String getListItemTotalTitle() {
        return StaticTools.getString(VMActivityDRStatGasUse.this,R.string.VMFuelStatListItem_GasUseTotleTitle);
    }

    @Override
    public String getListItemTotalValue(int nPos) {
        OLDriveRecordSample it = mSrcSamples.get(nPos);
        // Per-row total for the sample at nPos, widened to double and formatted like the page
        // total.
        double v=it.driveFuel+it.idlingFuel;
        return StaticTools.formatTwoDecimals(v);
    }

    @Override
    public String getListItemDriveTitle() {
        return StaticTools.getString(VMActivityDRStatGasUse.this,R.string.VMFuelStatListItem_GasUseDriveTitle);
    }

    @Override
    public String getListItemDriveValue(int nPos) {
        OLDriveRecordSample it = mSrcSamples.get(nPos);
        // Single parts are passed as float to the float formatter.
        float v=it.driveFuel;
        return StaticTools.formatFloatTwoDecimals(v);
    }

    @Override
    public String getListItemIdleTitle() {
        return StaticTools.getString(VMActivityDRStatGasUse.this,R.string.VMFuelStatListItem_GasUseIdleTitle);
    }

    @Override
    public String getListItemIdleValue(int nPos) {
        OLDriveRecordSample it = mSrcSamples.get(nPos);
        float v=it.idlingFuel;
        return StaticTools.formatFloatTwoDecimals(v);
    }
}
