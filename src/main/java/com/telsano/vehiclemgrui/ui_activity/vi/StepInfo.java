/*
 * Declares an empty final class that has no fields, constructors or methods of its own.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

public final class StepInfo {}
