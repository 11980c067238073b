/*
 * Holds a navigation request's start and end places, optional coordinates and a distance; only the
 * two place names appear in toString.
 */
package com.telsano.framespeech.recognize.action;

public class InfoNavi extends InfoBase {
    /**
     * The place strings start empty rather than null, so the getters return non-null text, but the
     * validity checks still report false until real values are set.
     */
    public String beginPos = "";
    public String endPos = "";
    public Double startLat;
    public Double startLon;
    public Double endLat;
    public Double endLon;
    public String endPosLong = "";
    public double distance;

    public InfoNavi() {

    }

    public String getBeginPos() {
        return beginPos;
    }

    public String getEndPos() {
        return endPos;
    }

    public boolean isBeginPosValid() {
        return isValid(beginPos);
    }

    public boolean isEndPosValid() {
        return isValid(endPos);
    }

    public double getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        String tmpRet = "NaviInfo:\r\n";
        tmpRet += attrToString("beginPos", beginPos, true);
        tmpRet += attrToString("endPos", endPos, false);
        return tmpRet;
    }
}
