// Stand-in for the meter link library (com.torvetec.cbt, a Bluetooth device): the answer to a send.
package com.torvetec.cbt.callback;

public interface SendDataCallback {
    void sendSuccess();

    void sendError(Throwable throwable);
}
