/*
 * Declares an empty final class with no fields or methods.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

public final class EmptyUnitHolder {
}
