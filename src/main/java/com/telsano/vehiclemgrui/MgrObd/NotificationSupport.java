/*
 * Holds a single static method whose body is empty, so calling it does nothing.
 */
package com.telsano.vehiclemgrui.MgrObd;

public final class NotificationSupport {
  public static void ensureNotificationSupport() {
  }
}
