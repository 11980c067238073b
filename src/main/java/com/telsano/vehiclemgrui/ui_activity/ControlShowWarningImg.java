/*
 * Declares an interface with no methods, so it carries only its type.
 */
package com.telsano.vehiclemgrui.ui_activity;

public interface ControlShowWarningImg {
}
