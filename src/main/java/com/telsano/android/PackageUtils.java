/*
 * Reads the app's package name, version and a derived user-agent string once, under the class
 * lock. It publishes them through volatile static fields, which the getters read without locking.
 * The getters return null or 0 until init succeeds.
 */
package com.telsano.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

import org.apache.http.annotation.ThreadSafe;

@ThreadSafe
public final class PackageUtils {

	public static volatile String packageName;
	public static volatile String versionName;
	public static volatile int versionCode;
	public static volatile String userAgent;

	public static boolean initialized;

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
	 * Returns at once after a successful run; on NameNotFoundException the fields are reset and
	 * initialized stays false, so a later call tries again.
	 */
	public static final synchronized void init(final Context context) {
		if (initialized) {
			return;
		}
		packageName = context.getPackageName();
		try {
			final PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(
							packageName,
							PackageManager.GET_ACTIVITIES);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
			// Layout is package/version (Android release/build id;
			// brand/model/codename/incremental; build type), formatted with Locale.US so digits
			// and separators do not vary by device locale.
			userAgent = String.format(
					Locale.US,
					"%s/%s (Android %s/%s; %s/%s/%s/%s; %s)",
					getPackageName(), getVersionName(), Build.VERSION.RELEASE,
					Build.ID, Build.BRAND, Build.MODEL,
					Build.VERSION.CODENAME, Build.VERSION.INCREMENTAL,
					Build.TYPE);
			initialized = true;
		} catch (final PackageManager.NameNotFoundException e) {
			Log.e(PackageUtils.class.getSimpleName(), "无法获取包信息", e);
			packageName = null;
			versionName = null;
			versionCode = 0;
			userAgent = null;
		}
	}

}
