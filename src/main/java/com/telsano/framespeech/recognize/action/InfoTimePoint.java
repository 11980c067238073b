/*
 * Holds one point in time as a Date plus a textual description, both optional.
 */
package com.telsano.framespeech.recognize.action;

import java.util.Date;

public class InfoTimePoint extends InfoBase {
    public String dateDesc;
    public Date date;

    public String getDateDesc() {
        return dateDesc;
    }

    public boolean isDateDescValid() {
        return isValid(dateDesc);
    }

    public Date getDate() {
        return date;
    }

    public boolean isDateValid() {
        return null != date;
    }

    @Override
    public String toString() {
        String tmpRet = "";
        // The date is rendered to the minute with SpeechAction's shared yyyy-MM-dd HH:mm
        // formatter, or as null when absent.
        tmpRet += attrToString("date", date, SpeechAction.msDateTimeFormat, true);
        tmpRet += attrToString("dateDesc", dateDesc, false);
        return tmpRet;
    }
}
