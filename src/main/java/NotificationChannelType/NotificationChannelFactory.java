package NotificationChannelType;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.os.Build;

/**
 * Makes the notification channels that the app's services post into (Android O and later).
 */
@TargetApi(Build.VERSION_CODES.O)
public class NotificationChannelFactory {

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return create(id, name, importance);
    }
}
