// Stand-in for Tencent GDT ads (com.qq.e, not served): no ad service; its global settings are accepted and dropped.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {
    private GlobalSetting() {
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }
}
