/*
 * Holds one weather record as optional text fields plus two dates, with a validity check per field
 * and a toString that prints each field on its own CRLF-terminated line. All fields start null;
 * the string checks also reject zero-length values, while the date checks test only for null.
 */
package com.telsano.framespeech.recognize.action;

import java.util.Date;

public class InfoWeatherData extends InfoBase {
    public String airQuality;
    /**
     * The record's day, printed date-only through SpeechAction.msDateFormat.
     */
    public Date date;
    /**
     * Printed to the minute through SpeechAction.msDateTimeFormat.
     */
    public Date lastUpdateTime;
    public String city;
    public String wind;
    public String windLevel;
    public String humidity;
    public String weather;
    /**
     * Kept as free text, not parsed into numbers.
     */
    public String tempRange;
    public String province;

    public InfoWeatherData() {

    }

    public String getAirQuality() {
        return airQuality;
    }

    public boolean isValidAirQuality() {
        return isValid(airQuality);
    }

    public Date getDate() {
        return date;
    }

    public boolean isValidDate() {
        return null != date;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public boolean isValidLastUpdateTime() {
        return null != lastUpdateTime;
    }

    public String getCity() {
        return city;
    }

    public boolean isValidCity() {
        return isValid(city);
    }

    public String getWind() {
        return wind;
    }

    public boolean isValidWind() {
        return isValid(wind);
    }

    public String getWindLevel() {
        return windLevel;
    }

    public boolean isValidWindLevel() {
        return isValid(windLevel);
    }

    public String getHumidity() {
        return humidity;
    }

    public boolean isValidHumidity() {
        return isValid(humidity);
    }

    public String getWeather() {
        return weather;
    }

    public boolean isValidWeather() {
        return isValid(weather);
    }

    public String getTempRange() {
        return tempRange;
    }

    public boolean isValidTempRange() {
        return isValid(tempRange);
    }

    public String getProvince() {
        return province;
    }

    public boolean isValidProvince() {
        return isValid(province);
    }

    @Override
    public String toString() {
        String tmpRet = "";
        tmpRet += attrToString("airQuality", airQuality, true);
        // date and lastUpdateTime use different formatters, so the first shows only yyyy-MM-dd
        // while the second adds HH:mm.
        tmpRet += attrToString("date", date, SpeechAction.msDateFormat, true);
        tmpRet += attrToString("lastUpdateTime", lastUpdateTime, SpeechAction.msDateTimeFormat, true);
        tmpRet += attrToString("city", city, true);
        tmpRet += attrToString("wind", wind, true);
        tmpRet += attrToString("windLevel", windLevel, true);
        tmpRet += attrToString("humidity", humidity, true);
        tmpRet += attrToString("weather", weather, true);
        tmpRet += attrToString("tempRange", tempRange, true);
        // Every line, the last included, ends in CRLF, so the extra CRLF that InfoWeather adds
        // after each entry leaves a blank line between entries.
        tmpRet += attrToString("province", province, true);
        return tmpRet;
    }
}
