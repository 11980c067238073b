package compat;

import android.app.NotificationChannel;

/**
 * The channel factory under the name the trip worker imports; see NotificationChannelType.
 */
public class NotificationChannelFactory {

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return NotificationChannelType.NotificationChannelFactory.create(id, name, importance);
    }
}
