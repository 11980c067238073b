// Stand-in for the meter link library (com.torvetec.cbt, a Bluetooth device): no meter is ever connected,
// so each send fails, on the library's "cbt" thread, and the answer comes back on the main thread.
package com.torvetec.cbt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvetec.cbt.callback.SendDataCallback;
import com.torvetec.cbt.utils.CbtExecutor;

import java.io.IOException;
import java.util.List;

public class CbtManager {
    private static final CbtManager INSTANCE = new CbtManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    private CbtManager() {
    }

    public static CbtManager getInstance() {
        return INSTANCE;
    }

    /** Hands the library the context whose preferences keep the last values sent. */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public void sendData(List<byte[]> frames, SendDataCallback callback) {
        CbtExecutor.getInstance().execute(() -> {
            IOException error = new IOException("no meter connected");
            handler.post(() -> callback.sendError(error));
        });
    }
}
