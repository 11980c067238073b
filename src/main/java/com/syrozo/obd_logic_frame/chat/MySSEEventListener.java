/*
 * Receives server-sent events from a com.telsano HttpClient stream and prints the streamed answer
 * text to standard output. onDataReceived handles each data chunk. A chunk containing [DONE] ends
 * the session and closes the connection, and any other chunk is parsed as chat-completion JSON.
 * The connection can be closed only if setSSEHttpClient was called first. The other event
 * callbacks do nothing.
 */
package com.syrozo.obd_logic_frame.chat;

import com.telsano.http.HttpClient;
import com.telsano.http.SSEEventListener;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySSEEventListener implements SSEEventListener {
    private HttpClient sseHttpClient = null;
    @Override
    public void onDataReceived(String data) {
        // 判断流是否结束
        if (data.contains("[DONE]")) {
            System.out.println("Session completed.");
            // With no client set through setSSEHttpClient, the stream is left open here, and a
            // close failure surfaces as an unchecked RuntimeException.
            if (sseHttpClient != null){
                try {
                    sseHttpClient.closeSSEConnection();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            return;
        }

        // 解析data json
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray choices = jsonObject.optJSONArray("choices");
            // Only the first choice's delta is read. A chunk with no choices, an empty array or no
            // delta prints nothing, and malformed JSON only logs a stack trace.
            if (choices != null && choices.length() > 0) {
                JSONObject firstChoice = (JSONObject)choices.get(0);
                JSONObject delta = firstChoice.optJSONObject("delta");
                if (delta != null) {
                    String content = delta.optString("content");
                    if (content != null) {
                        System.out.println("AI Response:" + content);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSystem(String data) {
    }

    @Override
    public void onError(String data) {
    }

    @Override
    public void onChatPower(String data) {
        // 仅校验数据是否为合法 JSON，解析失败时忽略
        try {
            JSONObject jsonObject = new JSONObject(data);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onChatReject(String data) {
    }

    @Override
    public void onDone(String data) {
    }

    public void setSSEHttpClient(HttpClient sseHttpClient) {
        this.sseHttpClient = sseHttpClient;
    }
}
