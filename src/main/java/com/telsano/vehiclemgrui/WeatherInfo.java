package com.telsano.vehiclemgrui;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The weather service's client: the area of a position, its current weather and its daily
 * driving hints (car wash, plate restriction), which are kept for the environment page. Calls
 * block, so they run on a worker thread; a failed call gives "" (or nothing stored).
 */
public class WeatherInfo {
    /** The weather service's base URL. */
    public static String url = "http://weather.example/";

    private static final String SETTING_NAME = "weather_info";

    private static String httpGet(String path) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url + path).openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The weather area of a position: China's areas start with "101". */
    public static String getAreaId(double lat, double lon, Context context) {
        try {
            String body = httpGet(String.format(Locale.ROOT, "area?lat=%f&lon=%f", lat, lon));
            return body.length() == 0 ? "" : new JSONObject(body).optString("areaid", "");
        } catch (Exception e) {
            return "";
        }
    }

    /** The current weather of a Chinese area, as the service's JSON. */
    public static String getSk_2d(String areaId) {
        return httpGet("sk_2d/" + areaId);
    }

    public static String getSk_2dOverseas(String areaId) {
        return httpGet("sk_2d_overseas/" + areaId);
    }

    /** Today's hints of a Chinese area, as the service's JSON. */
    public static String getWeather_index(String areaId, Context context) {
        return httpGet("index/" + areaId);
    }

    public static String getWeather_indexOverseas(String areaId, Context context) {
        return httpGet("index_overseas/" + areaId);
    }

    /** The next seven days' hints of a Chinese area, kept for the page. */
    public static List<WeatherData> getWeatherIndex7Day(String areaId, Context context) {
        List<WeatherData> list = new ArrayList<>();
        try {
            String body = httpGet("index7d/" + areaId);
            if (body.length() == 0) {
                return list;
            }
            list = parse(new JSONObject(body).getJSONArray("days"));
            storeWeatherData(list, context);
        } catch (Exception e) {
        }
        return list;
    }

    private static List<WeatherData> parse(JSONArray days) throws Exception {
        List<WeatherData> list = new ArrayList<>();
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            list.add(new WeatherData(day.optString("date"), new WeatherIndex(day.optString("carWashHint"),
                    day.optString("carWashDesc"), day.optString("limit"))));
        }
        return list;
    }

    public static void storeWeatherData(List<WeatherData> list, Context context) {
        JSONArray days = new JSONArray();
        try {
            for (WeatherData data : list) {
                JSONObject day = new JSONObject();
                day.put("date", data.getDate());
                day.put("carWashHint", data.getIndex().getCarWashHint());
                day.put("carWashDesc", data.getIndex().getCarWashDesc());
                day.put("limit", data.getIndex().getLimit());
                days.put(day);
            }
        } catch (Exception e) {
            return;
        }
        context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).edit().putString("days", days.toString()).commit();
    }

    public static List<WeatherData> getStoredWeatherData(Context context) {
        String stored = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).getString("days", null);
        if (stored == null) {
            return new ArrayList<>();
        }
        try {
            return parse(new JSONArray(stored));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
