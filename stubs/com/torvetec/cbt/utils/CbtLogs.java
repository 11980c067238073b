// Stand-in for the meter link library (com.torvetec.cbt, a Bluetooth device): its log.
package com.torvetec.cbt.utils;

import android.util.Log;

public class CbtLogs {
    private static final String TAG = "cbt";

    private CbtLogs() {
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
