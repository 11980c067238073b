/*
 * Declares an empty final class that has no members and cannot be subclassed.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

public final class PlaceholderL {}
