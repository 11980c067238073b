/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

public final class ReservedOtherH {
}
