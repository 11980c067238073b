/*
 * Callback for scroll changes of an ObservableScrollView, receiving the new and old x and y.
 */
package com.telsano.vehiclemgrui.view;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView,
                                int x, int y, int oldx, int oldy);

}
