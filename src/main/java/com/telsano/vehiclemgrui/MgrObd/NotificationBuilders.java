/*
 * Creates an Android Notification.Builder for the given context and notification channel id.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilders {
  public static Notification.Builder createNotificationBuilder(Context ctx, String ChannelId) {
    return new Notification.Builder(ctx, ChannelId);
  }
}
