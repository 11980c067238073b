/*
 * Holds one application's display name and package name, with checks that treat null or
 * zero-length values as absent and a two-line text dump built from InfoBase.attrToString.
 */
package com.telsano.framespeech.recognize.action;

public class InfoApp extends InfoBase{
    public String appName;
    public String packageName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isValidAppName() {
        return isValid(appName);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isValidPackageName() {
        return  isValid(packageName);
    }

    @Override
    public String toString() {
        // The output is "appName:X\r\npackageName:Y" with no header, and a null or empty field
        // prints as null.
        String tmpRet = "";
        tmpRet += attrToString("appName", appName, true);
        tmpRet += attrToString("packageName", packageName, false);
        return tmpRet;
    }
}
