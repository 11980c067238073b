/*
 * Tracks the app's current activity and listens for the process coming to the foreground in order
 * to show an app-open ad. The constructor always registers for activity callbacks. It registers
 * for process lifecycle events only when the region type is not 0 and isneedShowAd is already
 * true, so that flag must be set before construction. onStart calls showAdIfAvailable only after
 * repeating these checks and a suppression check.
 */
package com.telsano.vehiclemgrui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

public class AppOpenManager
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String LOG_TAG = "AppOpenManager";
    public static String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * These static flags are shared by every instance and by any code that sets them.
     */
    public static boolean isShowingAd;
    public static boolean isFirstAd;
    public static boolean isneedShowAd;
    private final Application myApplication;
    /**
     * Millisecond timestamp used by the age check. With 0, the check is false for any positive
     * number of hours.
     */
    private long loadTime = 0;
    private Activity currentActivity;

    /** Constructor. */
    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        if (StaticTools.getRegionType(myApplication) == 0){
            return;
        }
        if (!isneedShowAd)
             return;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The constructor's checks are repeated on every move to the foreground, together with the
        // suppression check.
        if (StaticTools.getRegionType(myApplication) == 0)
            return;
        if (!isneedShowAd)
            return;
        if (StaticTools.shouldSuppressAllianceAdForPlusVehicle()){
            return;
        }
        showAdIfAvailable();
    }

    public void fetchAd() {

    }

    public void showAdIfAvailable() {

    }

    /* Check if ad was loaded more than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        // For numHours 4 the limit is 14,400,000 ms. A load time in the future gives a negative
        // difference and counts as recent.
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** ActivityLifecycleCallback methods. */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Updating on resume as well as on create keeps the reference on the activity that is in
        // front after switching back.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying any activity clears the reference, even one that is not the current activity.
        currentActivity = null;
    }
}
