/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.telsano.vehiclemgrui.ui_activity.mumber;

public final class MumberPlaceholderA {
}
