/*
 * Represents a time range as two InfoTimePoint ends, either of which may be null; toString nests
 * both end points' dumps under their names.
 */
package com.telsano.framespeech.recognize.action;

public class InfoTimeLine extends InfoBase {
    public InfoTimePoint beginPoint;
    public InfoTimePoint endPoint;

    public InfoTimeLine() {

    }
    public InfoTimePoint getBeginPoint() {
        return beginPoint;
    }

    public boolean isBeginPointValid() {
        return null != beginPoint;
    }

    public InfoTimePoint getEndPoint() {
        return endPoint;
    }

    public boolean isEndPointValid() {
        return null != endPoint;
    }

    @Override
    public String toString() {
        String tmpRet = "";
        // Each end goes through the InfoBase overload, so a null end prints as
        // "beginPoint:\r\nnull".
        tmpRet += attrToString("beginPoint", beginPoint, true);
        tmpRet += attrToString("endPoint", endPoint, false);
        return tmpRet;
    }
}
