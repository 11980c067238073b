/*
 * Two global mutable flags, both false until some caller sets them.
 */
package com.telsano.vehiclemgrui;

public class Configure {
    static public boolean mIsOnlyMOBDDevice = false;
    static public boolean mIsNeedAutoStartupActivityWhenSysRestart = false;
}
