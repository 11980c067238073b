package compat;

import android.os.Build;

/**
 * Checked before a channel is made: channels exist from Android O on.
 */
public class NotificationChannelInit {

    public static boolean prepare() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
