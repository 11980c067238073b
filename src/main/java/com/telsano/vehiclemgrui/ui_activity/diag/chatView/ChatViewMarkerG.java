/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.telsano.vehiclemgrui.ui_activity.diag.chatView;

public final class ChatViewMarkerG {
}
