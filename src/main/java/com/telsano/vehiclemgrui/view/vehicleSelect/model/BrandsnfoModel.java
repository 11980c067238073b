package com.telsano.vehiclemgrui.view.vehicleSelect.model;

/**
 * The tapped entry of a VehicleBrandsSelectView: its name and, as extra, its brand or type id.
 */
public class BrandsnfoModel {
    private final String name;
    private final int extra;

    public BrandsnfoModel(String name, int extra) {
        this.name = name;
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public int getExtra() {
        return extra;
    }
}
