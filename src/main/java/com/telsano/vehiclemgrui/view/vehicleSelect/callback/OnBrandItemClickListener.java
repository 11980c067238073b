package com.telsano.vehiclemgrui.view.vehicleSelect.callback;

import com.telsano.vehiclemgrui.view.vehicleSelect.model.BrandsnfoModel;

/**
 * Told which entry of a VehicleBrandsSelectView was tapped.
 */
public interface OnBrandItemClickListener {
    void onItemClick(BrandsnfoModel brand);
}
