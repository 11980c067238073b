/*
 * Declares an empty final class with no fields or methods.
 */
package com.telsano.vehiclemgrui.ui_activity;

public final class PlaceholderThree {
}
