/*
 * Holds a date string and a WeatherIndex, both set only by the constructor and exposed through
 * getters.
 */
package com.telsano.vehiclemgrui;

public class WeatherData {
    private String date;
    private WeatherIndex index;

    public WeatherData(String date, WeatherIndex index) {
        this.date = date;
        this.index = index;
    }

    public String getDate() {
        return date;
    }

    public WeatherIndex getIndex() {
        return index;
    }
}
