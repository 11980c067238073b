// Stand-in for Umeng push (com.umeng.umsdk:push, Umeng's push server): a push message read from its JSON
// (msg_id, task_id, title/text/ticker at the top level or in "body", and the "extra" object).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String message_id;
    public String task_id;
    public String title;
    public String text;
    public String ticker;
    public Map<String, String> extra = new HashMap<>();

    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        message_id = json.optString("msg_id");
        task_id = json.optString("task_id");
        JSONObject body = json.optJSONObject("body");
        title = field(json, body, "title");
        text = field(json, body, "text");
        ticker = field(json, body, "ticker");
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.getString(key));
            }
        }
    }

    private static String field(JSONObject json, JSONObject body, String name) {
        if (json.has(name) || body == null) return json.optString(name);
        return body.optString(name);
    }

    public JSONObject getRaw() {
        return raw;
    }
}
