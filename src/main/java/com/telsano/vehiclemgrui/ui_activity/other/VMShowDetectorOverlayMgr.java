/*
 * Declares an empty class with no fields or methods.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

public class VMShowDetectorOverlayMgr
{

}
