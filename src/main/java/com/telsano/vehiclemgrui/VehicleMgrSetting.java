/*
 * Lazily created singleton over the app's private "vm_ui_setting" SharedPreferences file, holding
 * the startup page id, a no-ask-me version number and the camera flash mode. Every accessor
 * fetches the preferences again through VehicleMgrApp.mApp, so that application object must exist
 * before any call.
 */
package com.telsano.vehiclemgrui;

import android.content.Context;
import android.content.SharedPreferences;

public class VehicleMgrSetting
{
    private  static final String SETTING_NAME = "vm_ui_setting";
    private  static final String NO_ASK_ME_Version = "NoAskMeVersion";
    /** 与 {@link #getStartupPageId()} / {@link #setStartupPageId(String)}、{@link StartupPageHelper} 的 id 字符串一致 */
    private  static final String STARTUP_PAGE_ID = "startup_page_id";
    private static VehicleMgrSetting msInstance = null;

    /**
     * Stores one of the FLASH_MODE values 0 (auto), 1 (on) or 2 (off).
     */
    private static final String CAMERA_FLASH_MODE = "camera_flash_mode";
    // 摄像头闪光灯模式
    public static final int FLASH_MODE_AUTO = 0;        // 自动
    public static final int FLASH_MODE_OPEN = 1;        // 打开
    public static final int FLASH_MODE_CLOSE = 2;       // 关闭

    public static VehicleMgrSetting instance() {
        if (msInstance==null) {
            msInstance = new VehicleMgrSetting();
        }
        return msInstance;
    }
    private VehicleMgrSetting(){
    }
    public void setStartupPageId(String pageId) {
        Context app = VehicleMgrApp.mApp.getContext();
        SharedPreferences sharedPref =
                app.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(STARTUP_PAGE_ID, pageId);
        // apply() updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }

    public String getStartupPageId() {
        Context app = VehicleMgrApp.mApp.getContext();
        SharedPreferences sharedPref =
                app.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
        // The default matches StartupPageHelper.ID_DASHBOARD, so an unset preference opens the
        // dashboard.
        return sharedPref.getString(STARTUP_PAGE_ID, "dashboard");
    }

    public void setNoAskMeVersion(int Version){
        Context app = VehicleMgrApp.mApp.getContext();
        SharedPreferences sharedPref = app.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(NO_ASK_ME_Version, Version);
        editor.apply();
    }

    public int getNoAskMeVersion(){
        Context app = VehicleMgrApp.mApp.getContext();
        SharedPreferences sharedPref =
                app.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
        // Returns 0 when never set.
        return sharedPref.getInt(NO_ASK_ME_Version, 0);
    }

    public void setCameraFlashMode(int mode) {
        Context app = VehicleMgrApp.mApp.getContext();
        SharedPreferences sharedPref =
                app.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(CAMERA_FLASH_MODE, mode);
        // commit() writes synchronously, unlike the other setters.
        editor.commit();
    }

    public int getCameraFlashMode() {
        Context app = VehicleMgrApp.mApp.getContext();
        SharedPreferences sharedPref =
                app.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
        // An unset preference reads as auto.
        return sharedPref.getInt(CAMERA_FLASH_MODE, FLASH_MODE_AUTO);
    }
}
