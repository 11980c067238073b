package com.telsano.vehiclemgrui.ui_activity;

/**
 * The date picker of the trip and search screens: a date, the time of day of "DateTime" kept.
 */
public class ActivityTimePicker extends VMActivityTimePicker2 {
}
