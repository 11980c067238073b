/*
 * Base for managers with a lifecycle status; subclasses implement init and uninit and move mStatus
 * among the four constants, starting idle.
 */
package com.telsano.vehiclemgrui;

import android.content.Context;

public abstract class MgrObject {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_INITING = 1;
    public static final int STATUS_INITED = 2;
    public static final int STATUS_UNINITING = 3;
    protected int mStatus = STATUS_IDLE;

    public MgrObject() {
    }

    public int getStatus() {
        return this.mStatus;
    }

    abstract public boolean init(Context context);

    abstract public boolean uninit();
}
