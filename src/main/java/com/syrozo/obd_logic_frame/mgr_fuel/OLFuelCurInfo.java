package com.syrozo.obd_logic_frame.mgr_fuel;

/**
 * The current fuel figures: instant and average consumption, fuel used and its cost while
 * driving (dynamic) and standing (static), and how they were reckoned (gasCalcKind).
 */
public class OLFuelCurInfo {
    public int gasCalcKind = 0;
    public float instantGas = 0.0f;
    public float avgGas = 0.0f;
    public float dynamicGasUse = 0.0f;
    public float staticGasUse = 0.0f;
    public float dynamicGasSpend = 0.0f;
    public float staticGasSpend = 0.0f;

    public void Clear() {
        gasCalcKind = 0;
        instantGas = 0.0f;
        avgGas = 0.0f;
        dynamicGasUse = 0.0f;
        staticGasUse = 0.0f;
        dynamicGasSpend = 0.0f;
        staticGasSpend = 0.0f;
    }
}
