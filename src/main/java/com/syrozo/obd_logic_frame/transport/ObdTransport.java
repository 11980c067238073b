/*
 * Contract for an OBD link: connect to an address, exchange raw bytes, query state, then
 * disconnect and release.
 */
package com.syrozo.obd_logic_frame.transport;

/**
 * Transport interface for OBD communication.
 */
public interface ObdTransport {
    void release();
    int connect(String address, boolean isSecure);
    void disconnect();
    boolean isConnected();
    String getConnectedDeviceName();
    int write(byte[] data);
    byte[] read();
}
