/*
 * Fuel-rate statistics screen. Distance-based values are gas use divided by distance and scaled by
 * 100000, and the idle value is idle gas use per 3600 units of idle time. Every value is printed
 * with two truncated decimals, and a zero divisor leads to a fixed 50 as each method describes.
 */
package com.telsano.vehiclemgrui.ui_activity.fuel;

import android.os.Bundle;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelGasSample;

import java.util.Locale;

public class VMActivityFuelStatGasRate extends VMActivityFuelStatBase {
    public String getTVTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatSegmentTitle_GasRate);
    }

    public String getStatTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatGasRateAvgTitle);
    }

    public String getStatValue() {
        // Sums gas use and distance over all display samples, then divides once, so each sample is
        // weighted by its distance. Example: uses 0.3 and 0.5 with distances 4000 and 6000 give
        // 0.8 / 10000 * 100000 = 8.00. A zero total distance keeps the default 50, even for an
        // empty list.
        int count = mSrcSamples.size();
        double total = 0;
        double total_dris = 0;
        for (int index = 0; index < count; index++) {
            OLFuelGasSample s = mSrcSamples.get(index);
            total += (s.dynamicGasUse + s.staticGasUse);
            total_dris += s.distance;
        }

        double gas_8L = 50;
        if (total_dris != 0) {
            gas_8L = (total / total_dris) * 100000.0;
        }

        // Both parts are truncated, not rounded: 7.456 prints 7.45.
        return String.format(Locale.getDefault(), "%d.%02d", (int) (gas_8L),
                (int) ((gas_8L - (int) (gas_8L)) * 100));
    }

    public String getListItemTotalTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatListItem_GasRateTotalTitle);
    }

    public String getListItemDriveTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatListItem_GasRateDriveTitle);
    }

    public String getListItemIdleTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatListItem_GasRateIdleTitle);
    }

    public int getStatGraphicKind() {
        return 2;
    }

    public String getListItemTotalValue(int position) {
        OLFuelGasSample s = mSrcSamples.get(position);
        double rate = (s.dynamicGasUse + s.staticGasUse);
        // Zero or negative use is shown unchanged. Only positive use with zero distance becomes
        // 50.
        if (rate > 0) {
            if (s.distance == 0)
                rate = 50;
            else
                rate = rate / s.distance * 100000.0;
        }
        return String.format(Locale.getDefault(), "%d.%02d", (int) (rate),
                (int) ((rate - (int) (rate)) * 100));
    }

    public String getListItemDriveValue(int position) {
        OLFuelGasSample s = mSrcSamples.get(position);
        double dynamicRate = s.dynamicGasUse;
        // Same rule as the total, applied to the driving use alone.
        if (dynamicRate > 0) {
            if (s.distance == 0)
                dynamicRate = 50;
            else
                dynamicRate = s.dynamicGasUse / s.distance * 100000.0F;
        }
        return String.format(Locale.getDefault(), "%d.%02d", (int) (dynamicRate),
                (int) ((dynamicRate - (int) (dynamicRate)) * 100));
    }

    public String getListItemIdleValue(int position) {
        OLFuelGasSample s = mSrcSamples.get(position);
        double staticRate = s.staticGasUse;
        // Divides by idle time instead of distance and multiplies by 3600. Example: use 0.5 over
        // staticTime 1800 gives 1.00. Positive use with zero staticTime becomes 50.
        if (staticRate > 0) {
            if (s.staticTime == 0)
                staticRate = 50;
            else
                staticRate = s.staticGasUse / s.staticTime * 60 * 60;
        }
        return String.format(Locale.getDefault(), "%d.%02d", (int) (staticRate),
                (int) ((staticRate - (int) (staticRate)) * 100));
    }

    /**
     * These overrides only delegate; all state and views come from the base class.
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
