package com.telsano.vehiclemgrui.MgrObd;

/**
 * Declares an empty final class with no fields or methods.
 */
public final class ObdConfigHolder {
}
