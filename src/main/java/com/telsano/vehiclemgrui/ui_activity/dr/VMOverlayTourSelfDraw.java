/*
 * Declares an empty class next to the Google map tour overlay; it has no members.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

public class VMOverlayTourSelfDraw
{
}
