/*
 * Enumerates three meter board view modes; no behaviour is attached here.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

public enum VMMeterBoardViewMod
{
    VMMeterBoardViewMod_Normal,
    VMMeterBoardViewMod_Hud,
    VMMeterBoardViewMod_ReverseHud
}
