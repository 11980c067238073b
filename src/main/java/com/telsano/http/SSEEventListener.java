/*
 * Receives server-sent event payload strings, with one callback for each event kind.
 */
package com.telsano.http;

public interface SSEEventListener {
    void onChatReject(String data);
    void onChatPower(String data);
    void onDataReceived(String data);
    void onSystem(String data);
    void onDone(String data);
    void onError(String data);
}
