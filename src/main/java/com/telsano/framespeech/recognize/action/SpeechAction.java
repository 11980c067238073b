/*
 * Top-level result of one speech recognition: the action code, a success flag, the recognized text
 * and a list of InfoBase details. The action code selects which Info subtype the typed accessors
 * expect at index 0 of mResults, and it also indexes ACTION_TITLES when the result is dumped as
 * text.
 */
package com.telsano.framespeech.recognize.action;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpeechAction {
    public static final int ACTION_UNKNOWN = 0;
    public static final int ACTION_CMD = 1;
    public static final int ACTION_CALL_PHONE = 2;
    public static final int ACTION_NAVI = 3;
    public static final int ACTION_WEATHER = 4;
    public static final int ACTION_LANCH_APP = 5;
    /**
     * Codes 1 to 5 are the recognized actions; ACTION_UNKNOWN (0) lies outside this range.
     */
    public static final int ACTION_VALID_MIN_NO = ACTION_CMD;
    public static final int ACTION_VALID_MAX_NO = ACTION_LANCH_APP;

    /**
     * Indexed by action code, so the entries must stay in the same order as the ACTION_ constants.
     */
    public static final String ACTION_TITLES[] = {"Unknown", "Cmd", "TelPhone", "Navi", "Weather" , "OpenApp"};

    /**
     * Shared formatters are built once, with the default locale, when the class loads;
     * InfoTimePoint and InfoWeatherData print their dates through them.
     */
    public static SimpleDateFormat msDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static SimpleDateFormat msDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.getDefault());
    public static SimpleDateFormat msDateTimeDetailFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());

    public int mAction;
    public boolean mIsOk = false;
    public String mContent;
    public List<InfoBase> mResults;

    public SpeechAction() {
        mAction = ACTION_UNKNOWN;
        mResults = new ArrayList<>();
    }

    public InfoCmd infoCmd() {
        // Returns null unless the action is a command with at least one result. The cast assumes
        // mResults[0] is an InfoCmd, and any other type would throw ClassCastException.
        if ((ACTION_CMD == mAction) && (null != mResults) && (mResults.size() > 0))
            return (InfoCmd)mResults.get(0);
        return  null;
    }

    public InfoPhone infoPhone() {
        if ((ACTION_CALL_PHONE == mAction) && (null != mResults) && (mResults.size() > 0))
            return (InfoPhone)mResults.get(0);
        return  null;
    }

    public InfoNavi infoNavi() {
        if ((ACTION_NAVI == mAction) && (null != mResults) && (mResults.size() > 0))
            return (InfoNavi)mResults.get(0);
        return  null;
    }

    public InfoWeather infoWeather() {
        if ((ACTION_WEATHER == mAction) && (null != mResults) && (mResults.size() > 0))
            return (InfoWeather)mResults.get(0);
        return  null;
    }

    public InfoAppLanch infoAppLanch() {
        if ((ACTION_LANCH_APP == mAction) && (null != mResults) && (mResults.size() > 0))
            return (InfoAppLanch)mResults.get(0);
        return  null;
    }

    @Override
    public String toString() {
        String tmpRet = "";
        tmpRet += "content=" + mContent + "\r\n";
        tmpRet += "isOk=" + mIsOk + "\r\n";
        // mAction must lie in 0 to 5 here, or the array lookup throws.
        tmpRet += "action=" + ACTION_TITLES[mAction];
        for (InfoBase info : mResults) {
            tmpRet += "\r\n\r\n" + info.toString();
        }
        return tmpRet;
    }
}
