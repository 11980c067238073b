/*
 * Holds environment information for a city: weather, temperatures, when the weather was fetched,
 * tail numbers under driving restriction, and fuel type and price.
 */
package com.syrozo.obd_logic_frame;

import java.util.List;

public class OLEnvWarnInfo {
    public String mCityName = "";
    public String mRegionCode = "";

    public String mWeather = "";
    public String mWind = "";
    public String mCurTemperature = "";
    public String mTemperatureRange = "";

    public String mGetWeatherTime = "";// 获取天气信息时间：yyyy-MM-dd HH:mm:ss

    /**
     * Null until set, so readers must check it before iterating.
     */
    public List<Integer> mLimitVehicleTailNos = null;// 当前限行车尾号：例如：1,4,5,6,9

    public String mOilType = "";
    public float mOilPrice = 0.0f;
}
