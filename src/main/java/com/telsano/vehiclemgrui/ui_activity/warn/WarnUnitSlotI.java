/*
 * Declares an empty final class that has no fields, methods or subclasses.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

public final class WarnUnitSlotI {
}
