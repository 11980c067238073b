/*
 * Fuel-use statistics screen. The summary is the driving plus idle gas use summed over the display
 * samples. Each row shows the total, driving and idle use of the sample at its position, formatted
 * to two decimals by StaticTools, and the screen passes kind 1 to the chart.
 */
package com.telsano.vehiclemgrui.ui_activity.fuel;

import android.os.Bundle;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelGasSample;

public class VMActivityFuelStatGasUse extends VMActivityFuelStatBase {
    public String getTVTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatSegmentTitle_GasUse);
    }

    public String getStatTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatGasUseTotalTitle);
    }

    public String getStatValue() {
        // Accumulates in a double; an empty list gives a total of 0.
        int count = mSrcSamples.size();
        double total = 0;
        for (int index = 0; index < count; index++) {
            OLFuelGasSample s = mSrcSamples.get(index);
            total += (s.dynamicGasUse + s.staticGasUse);
        }

        return StaticTools.formatTwoDecimals(total);
    }

    public String getListItemTotalTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatListItem_GasUseTotleTitle);
    }

    public String getListItemDriveTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatListItem_GasUseDriveTitle);
    }

    public String getListItemIdleTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatListItem_GasUseIdleTitle);
    }

    public int getStatGraphicKind() {
        return 1;
    }

    public String getListItemTotalValue(int position) {
        OLFuelGasSample s = mSrcSamples.get(position);
        // The sum of the two parts is a double, so it goes to the double formatter, unlike the
        // single-field values below.
        double total = (s.dynamicGasUse + s.staticGasUse);
        return StaticTools.formatTwoDecimals(total);
    }

    /**
     * The fields are float and are read as the decimal they show. Example: 2.5 shows 2.50.
     */
    public String getListItemDriveValue(int position) {
        OLFuelGasSample s = mSrcSamples.get(position);
        float dynamic_gas = s.dynamicGasUse;
        return StaticTools.formatFloatTwoDecimals(dynamic_gas);
    }

    /**
     * Idle counterpart of the drive value, formatted the same way.
     */
    public String getListItemIdleValue(int position) {
        OLFuelGasSample s = mSrcSamples.get(position);
        float static_gas = s.staticGasUse;
        return StaticTools.formatFloatTwoDecimals(static_gas);
    }

    /**
     * These overrides only delegate to the base class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
