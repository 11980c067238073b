/*
 * Read-only view over a JSON error body held in an org.json JSONObject. Each getter reads one key
 * with an opt method, so a missing or wrongly typed key yields null instead of throwing.
 * innerException nests as another HttpError.
 */
package com.telsano.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HttpError {

    public final JSONObject json;

    public HttpError(JSONObject json) {
        // A null body becomes an empty object, so the getters never see a null json.
        this.json = json != null ? json : new JSONObject();
    }

    public final Integer getErrorCode() {
        // Integer.MIN_VALUE marks a missing or non-numeric errorCode and maps to null, so a body
        // carrying that exact value also reads as null.
        int errorCode = json.optInt("errorCode", Integer.MIN_VALUE);
        return errorCode != Integer.MIN_VALUE ? Integer.valueOf(errorCode) : null;
    }

    public final String getExceptionMessage() {
        return json.optString("exceptionMessage", null);
    }

    public final String getExceptionType() {
        return json.optString("exceptionType", null);
    }

    public final HttpError getInnerException() {
        JSONObject o = json.optJSONObject("innerException");
        return o != null ? new HttpError(o) : null;
    }

    public final String getMessage() {
        return json.optString("message", null);
    }

    public final String getMessageDetail() {
        return json.optString("messageDetail", null);
    }

    public final Map<String, List<String>> getModelState() {
        JSONObject modelState = json.optJSONObject("modelState");
        if (modelState == null) {
            return null;
        }

        // Returns null when modelState is missing or has no keys, but returns an empty map when
        // every key is skipped below.
        JSONArray jsonNames = modelState.names();
        if (jsonNames == null || jsonNames.length() <= 0) {
            return null;
        }

        String name;
        JSONArray jsonValues;
        ArrayList<String> values;

        Map<String, List<String>> result = new HashMap<>();
        for (int i = 0; i < jsonNames.length(); ++i) {
            if (!jsonNames.isNull(i)) {
                name = jsonNames.optString(i);
                jsonValues = modelState.optJSONArray(name);
                // Keys whose value is not a non-empty array are left out, and each element becomes
                // a string through optString.
                if (jsonValues != null && jsonValues.length() > 0) {
                    values = new ArrayList<>(jsonValues.length());
                    for (int j = 0; j < jsonValues.length(); ++j) {
                        values.add(jsonValues.optString(j));
                    }

                    result.put(name, values);
                }
            }
        }

        return result;
    }

    public final String getStackTrace() {
        return json.optString("stackTrace", null);
    }

    @Override
    public String toString() {
        return this.json.toString();
    }

}
