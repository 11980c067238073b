/*
 * Collects a weather answer: the queried location, the InfoTime it refers to, and one
 * InfoWeatherData entry per record, with infoWeatherData() returning the first entry or null.
 */
package com.telsano.framespeech.recognize.action;

import java.util.ArrayList;
import java.util.List;

public class InfoWeather extends InfoBase {
    public List<InfoWeatherData> weatherList;
    public String location;
    public InfoTime timeInfo;

    public InfoWeather() {
        // The list starts empty and non-null, and toString iterates it directly, so the field must
        // stay non-null.
        weatherList = new ArrayList<>();
    }

    public List<InfoWeatherData> getWeatherList() {
        return weatherList;
    }

    public InfoWeatherData infoWeatherData() {
        if (isValidWeatherList())
            return weatherList.get(0);
        return null;
    }

    public boolean isValidWeatherList() {
        return weatherList != null && weatherList.size() != 0;
    }

    public String getLocation() {
        return location;
    }

    public boolean isValidLocation() {
        return isValid(location);
    }

    public InfoTime getTimeInfo() {
        return timeInfo;
    }

    public boolean isValidTimeInfo() {
        return null != timeInfo;
    }

    @Override
    public String toString() {
        String tmpRet = "WeatherInfo:\r\n";
        tmpRet += attrToString("timeInfo", timeInfo, true);
        // The location ends with CRLF and another CRLF follows it, which leaves a blank line
        // before the first entry.
        tmpRet += attrToString("location", location, true);
        tmpRet += "\r\n";
        int i = 0;
        for (InfoWeatherData weather : weatherList) {
            // Entries are numbered from zero, giving headers like "Weather0th:" and "Weather1th:".
            tmpRet += "Weather" + i + "th:\r\n";
            tmpRet += weather.toString();
            tmpRet += "\r\n";
            i++;
        }
        return tmpRet;
    }
}
