package com.telsano.vehiclemgrui.view;

/**
 * Called with a SwipeMenu so the implementer can populate it.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
