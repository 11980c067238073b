/*
 * Carries the result of a request to open or exit an application: the operation code, the spoken
 * app name and the list of matching InfoApp entries. Callers pick the first match through
 * infoApp(), and toString nests each entry's own dump under its index.
 */
package com.telsano.framespeech.recognize.action;

import java.util.List;

public class InfoAppLanch extends InfoBase {
    public static final int OPERATION_LANCH = 0;
    public static final int OPERATION_EXIT = 1;

    public int operation;
    public String appName;
    public List<InfoApp> appList;

    public InfoAppLanch() {
        // New instances default to launching, so OPERATION_EXIT has to be set explicitly.
        operation = OPERATION_LANCH;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isValidAppName() {
        return isValid(appName);
    }

    public List<InfoApp> getAppList() {
        return appList;
    }

    public InfoApp infoApp() {
        // Returns the first match, or null when the list is null or empty.
        if (null != appList && appList.size() > 0)
            return appList.get(0);
        return null;
    }

    public boolean isValidAppList() {
        return  null != appList && appList.size() > 0;
    }

    @Override
    public String toString() {
        String tmpRet = "LanchAppInfo:";
        tmpRet += attrToString("appName", appName, false);
        if (isValidAppList()) {
            int i = 0;
            for (InfoApp app : appList) {
                tmpRet += "\r\n\r\n";
                tmpRet += i;
                tmpRet += "th:";
                tmpRet += app.toString();
                i++;
            }
        }else
            tmpRet += "null";
        return tmpRet;
    }
}
