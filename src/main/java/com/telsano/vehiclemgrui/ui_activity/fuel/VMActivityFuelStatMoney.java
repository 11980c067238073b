/*
 * Fuel spending statistics screen. It has the same shape as the gas-use screen but reads the
 * driving and idle spend fields instead of the use fields, and it passes kind 0 to the chart.
 */
package com.telsano.vehiclemgrui.ui_activity.fuel;

import android.os.Bundle;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelGasSample;

public class VMActivityFuelStatMoney extends VMActivityFuelStatBase {
    public String getTVTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatSegmentTitle_Money);
    }

    public String getStatTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatMoneyTotalTitle);
    }

    public String getStatValue() {
        // Sums driving plus idle spend over every display sample; an empty list gives 0.
        int count = mSrcSamples.size();
        double total = 0;
        for (int index = 0; index < count; index++) {
            OLFuelGasSample s = mSrcSamples.get(index);
            total += (s.dynamicGasSpend + s.staticGasSpend);
        }

        return StaticTools.formatTwoDecimals(total);
    }

    public String getListItemTotalTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatListItem_MoneyTotolTitle);
    }

    public String getListItemDriveTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatListItem_MoneyDriveTitle);
    }

    public String getListItemIdleTitle() {
        return StaticTools.getString(this, R.string.VMFuelStatListItem_MoneyIdelTitle);
    }


	public int getStatGraphicKind() {
		return 0;
	}

	public String getListItemTotalValue(int position) {
		OLFuelGasSample s = mSrcSamples.get(position);
		// The row total is the double sum of both spend fields at that position.
		double total = (s.dynamicGasSpend + s.staticGasSpend);
		return StaticTools.formatTwoDecimals(total);
	}

	public String getListItemDriveValue(int position) {
		OLFuelGasSample s = mSrcSamples.get(position);
		// A single float field goes to the float formatter; the idle value below does the same
		// with the idle spend.
		float dynamic_money = s.dynamicGasSpend;
		return StaticTools.formatFloatTwoDecimals(dynamic_money);
	}

	public String getListItemIdleValue(int position) {
		OLFuelGasSample s = mSrcSamples.get(position);
		float static_money = s.staticGasSpend;
		return StaticTools.formatFloatTwoDecimals(static_money);
	}

    /**
     * These overrides only delegate; all state handling lives in the base class.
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
