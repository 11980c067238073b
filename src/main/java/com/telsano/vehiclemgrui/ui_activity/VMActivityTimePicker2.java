package com.telsano.vehiclemgrui.ui_activity;

/**
 * Picks a date only; the time of day of "DateTime" is kept.
 */
public class VMActivityTimePicker2 extends VMActivityTimePicker {

    @Override
    protected boolean isTimePicked() {
        return false;
    }
}
