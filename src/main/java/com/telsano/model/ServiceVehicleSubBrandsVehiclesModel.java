package com.telsano.model;

/**
 * One vehicle of a sub-brand type: the server sends it with the same fields as the type itself.
 */
public class ServiceVehicleSubBrandsVehiclesModel extends ServiceVehicleSubBrandsTypeModel {
}
