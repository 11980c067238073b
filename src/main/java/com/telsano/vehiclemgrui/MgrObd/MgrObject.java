/*
 * Abstract base for managers with a four-value status (idle, initing, inited, uninitting) that
 * subclasses move through in their init and uninit.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.content.Context;

/**
 * 功能管理基类
 */
public abstract class MgrObject {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_INITING = 1;
    public static final int STATUS_INITED = 2;
    public static final int STATUS_UNINITING = 3;
    /**
     * Starts at STATUS_IDLE; only subclasses write it, and getStatus exposes it for reading.
     */
    protected int mStatus = STATUS_IDLE;

    abstract public boolean init(Context aCtx);

    abstract public boolean uninit();

    public int getStatus() {
        return mStatus;
    }
}
