/*
 * Declares an empty final class that has no fields or methods.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

public final class DrivePlaceholderV {
}
