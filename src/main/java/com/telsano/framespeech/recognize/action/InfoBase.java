/*
 * Base for the recognition result holders: it supplies validity checks and attrToString overloads
 * that each render one "name:value" pair, optionally followed by CRLF, so subclasses build
 * toString by concatenating them. Subclasses must implement toString because it is redeclared
 * abstract here.
 */
package com.telsano.framespeech.recognize.action;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class InfoBase {

    public static boolean isValid(Date date) {
        return null != date;
    }

    /**
     * Zero-length strings count as invalid, the same as null.
     */
    public static boolean isValid(String value) {
        return (null != value) && (value.length() > 0);
    }
    public static String attrToString(String name, String value, boolean newLine) {
        String tmpRet;
        tmpRet = name+":";
        // For example, attrToString("city", null, true) yields "city:null\r\n".
        if (isValid(value)) {
            tmpRet += value;
        }else
            tmpRet+="null";
        if (newLine)
            tmpRet +="\r\n";
        return tmpRet;
    }

    public static String attrToString(String name, boolean value, boolean newLine) {
        String tmpRet;
        tmpRet = name+":";
        if (value)
            tmpRet += "true";
        else
            tmpRet += "false";
        if (newLine)
            tmpRet +="\r\n";
        return tmpRet;
    }
    public static String attrToString(String name, int value, boolean newLine) {
        String tmpRet;
        tmpRet = name+":";
        tmpRet +=value;
        if (newLine)
            tmpRet +="\r\n";
        return tmpRet;
    }

    /**
     * The formatter is used only when the date is non-null, so a null date prints name:null
     * without touching the formatter.
     */
    public static String attrToString(String name, Date value, SimpleDateFormat dataTimeFormat, boolean newLine) {
        String tmpRet;
        tmpRet = name+":";
        if (isValid(value)) {
            tmpRet += dataTimeFormat.format(value);
        } else
            tmpRet += "null";
        if (newLine)
            tmpRet +="\r\n";
        return  tmpRet;
    }

    public String attrToString(String name, InfoBase value, boolean newLine) {
        String tmpRet;
        // The nested object's dump starts on its own line, and unlike the other overloads this one
        // is an instance method.
        tmpRet = name+":\r\n";
        if (value != null) {
            tmpRet += value.toString();
        }else
            tmpRet+="null";
        if (newLine)
            tmpRet +="\r\n";
        return tmpRet;
    }

    @Override
    abstract public String toString();
}
