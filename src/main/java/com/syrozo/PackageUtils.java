/*
 * Caches the app's package name, version name, version code and a formatted user-agent string in
 * static fields, filled once by init from PackageManager. The getters only return those fields, so
 * before a successful init they give null or 0. If the package lookup fails, all fields are reset
 * and initialized stays false, so a later init call tries again.
 */
package com.syrozo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public final class PackageUtils {

    /** Application package name. */
    public static volatile String packageName = null;

    /** User Agent string include package information and device information. */
    public static volatile String userAgent = null;

    // ////////////////////////////////////////////////////////////////////
    // -------------------- Application information. ---------------------
    // ////////////////////////////////////////////////////////////////////

    /** Application version name. */
    public static volatile String versionName = null;

    /** Application version code. */
    public static volatile int versionCode = 0;

    /** Initialize flag. */
    public static boolean initialized = false;



    public static final String getPackageName() {
        return packageName;
    }

    public static final String getUserAgent() {
        return userAgent;
    }

    public static final int getVersionCode() {
        return versionCode;
    }

    public static final String getVersionName() {
        return versionName;
    }

    /**
     * Initialize.
     * 
     * @param context
     *            Application context.
     */
    public static final synchronized void init(Context context) {

        // Check initialize status.
        if (initialized) {
            // Skips later calls once a lookup has succeeded. The method is synchronized, so
            // concurrent first calls do not both fill the fields.
            return;
        }

        // Package name.
        packageName = context.getPackageName();

        // Only the version fields are used from the result, although GET_ACTIVITIES also asks for
        // the activity list.
        try {
            // Fetch package information.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);

            // Version.
            versionName = info.versionName;
            versionCode = info.versionCode;

            // Format user agent.
            userAgent = String.format(Locale.US, "%s/%s (Android %s/%s; %s/%s/%s/%s; %s)",
                    getPackageName(), getVersionName(), Build.VERSION.RELEASE, Build.ID,
                    Build.BRAND, Build.MODEL, Build.VERSION.CODENAME, Build.VERSION.INCREMENTAL,
                    Build.TYPE);

            // Mark as initialized.
            initialized = true;
        } catch (PackageManager.NameNotFoundException e) {

            // Log error.
            Log.e(PackageUtils.class.getSimpleName(), "无法获取包信息", e);

            // Reset package information.
            packageName = null;
            // Clearing everything keeps a failed lookup from leaving a partly filled state behind.
            versionName = null;
            versionCode = 0;
            userAgent = null;

            return;
        }

    }

}
