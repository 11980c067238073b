/*
 * Callback contract: an implementation receives a SwipeMenu and fills it.
 */
package com.telsano.vehiclemgrui.view;

import com.yanzhenjie.recyclerview.SwipeMenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
