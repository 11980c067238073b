package com.syrozo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The assist service ServiceObd's AssistServiceConnection binds to: its binder hands out the
 * service itself, so that ServiceObd can take it into and out of the foreground.
 */
public class BootstartService extends Service {

    public class LocalBinder extends Binder {
        public BootstartService getService() {
            return BootstartService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
