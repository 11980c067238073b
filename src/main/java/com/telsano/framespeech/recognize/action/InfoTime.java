/*
 * Describes a spoken time as one of three kinds: a single InfoTimePoint, an InfoTimeLine range, or
 * the raw original text. The kind field decides which of the point, line or timeOriginal fields
 * toString reports.
 */
package com.telsano.framespeech.recognize.action;

public class InfoTime extends InfoBase {
    public static final int KIND_POINT = 0;
    public static final int KIND_LINE = 1;
    public static final int KIND_ORIGINAL = 2;
    /**
     * Defaults to 0, which is KIND_POINT.
     */
    public int kind;
    public InfoTimePoint point;
    public InfoTimeLine line;
    public String timeOriginal;

    public InfoTime() {

    }

    public int getKind() {
        return kind;
    }

    public InfoTimePoint getPoint() {
        return point;
    }

    public boolean isPointValid() {
        return null != point;
    }

    public InfoTimeLine getLine() {
        return line;
    }

    public boolean isLineValid() {
        return null != line;
    }

    public String getTimeOriginal() {
        return timeOriginal;
    }

    public boolean isTimeOriginalValid() {
        return isValid(timeOriginal);
    }

    @Override
    public String toString() {
        String tmpRet = "TimeInfo:\r\n";
        tmpRet += attrToString("kind", kind, true);
        // A kind outside 0 to 2 matches no case, so only the kind line is printed.
        switch (kind) {
        case KIND_POINT:
            if (isPointValid()) {
                tmpRet += attrToString("point", point, false);
            }else
                tmpRet += "point=null";
            break;
        case KIND_LINE:
            if (isLineValid()) {
            tmpRet += attrToString("line", line, false);
            }else
                tmpRet += "line=null";
            break;
        case KIND_ORIGINAL:
            tmpRet += attrToString("timeOriginal", timeOriginal, false);
            break;
        }
        return tmpRet;
    }
}
