/*
 * Base for app fragments: it applies the app locale to the resources when the view is created, on
 * resume and on configuration changes, and tracks whether the fragment is resumed. It owns at most
 * one progress dialog, replacing it on each showProgress and cancelling it on pause and destroy.
 * It also supplies empty hooks for speech results and device back handling, reacts to one
 * recognized command id, and offers an IOLGobalDelegate with empty callbacks plus a debounced
 * click listener for subclasses to extend.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import com.telsano.framespeech.recognize.action.SpeechAction;
import com.telsano.vehiclemgrui.CustomProgressDialog;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.util.Calendar;

public class BaseFragment extends MyFragment {
    /**
     * Null until the first showProgress; each new call cancels the previous dialog before
     * replacing it.
     */
    CustomProgressDialog progressDialog;
    /**
     * True from onResume until onPause, so subclasses can tell whether the fragment is in the
     * foreground.
     */
    protected boolean mActivityResumed = false;

    /**
     * Applies the app locale to the fragment's resource configuration through
     * StaticTools.applyAppLocale, then pushes that configuration into the activity's resources so
     * later string lookups use it. getActivity() must be non-null, so this runs only while
     * attached.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void SetLang() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        StaticTools.applyAppLocale(configuration, getActivity());
        getActivity().getResources().updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public boolean isLandScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        // Orientations that are neither landscape nor portrait also count as not landscape.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Applies the app locale again after the system hands over a new configuration.
        SetLang();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before super creates the view so inflated layout strings resolve with the app
        // locale.
        SetLang();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only cancels the dialog; the field keeps its reference.
        if (progressDialog != null) progressDialog.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivityResumed = false;
        if (progressDialog != null) progressDialog.cancel();
    }

    @Override
    public void onResume() {
        // Locale is applied before super.onResume so resumed UI reads localized resources.
        SetLang();
        super.onResume();
        mActivityResumed = true;
    }

    public void showProgress(int strID) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // The text is resolved through the activity's resources, which SetLang has updated to the
        // app locale.
        progressDialog = new CustomProgressDialog(getActivity(), getActivity().getResources().getString(strID));
        progressDialog.show();
    }

    public void showProgress(String str) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CustomProgressDialog(getActivity(), str);
        progressDialog.show();
    }

    public void setProgressText(int strID) {
        // Does nothing if showProgress has never been called.
        if (progressDialog != null) {
            String str = getResources().getString(strID);
            progressDialog.setProgressText(str);
        }
    }

    public void setProgressText(String str) {
        if (progressDialog != null) {
            progressDialog.setProgressText(str);
        }
    }


    /**
     * Empty hook for subclasses that react to speech recognition results.
     */
    public void speechRecognizeOnResult(SpeechAction speechAction) {

    }

    public void procRecognizeCmdId(int cmdId) {
        // Only command id 55 is handled here, calling VehicleMgrApp.mApp.keepOneActivity(); every
        // other id is ignored unless a subclass overrides this.
        if (55 == cmdId) {
            VehicleMgrApp.mApp.keepOneActivity();
        }
    }

    /**
     * Empty hook for subclasses to handle a device going back.
     */
    public void bleDeviceGoBack() {

    }

    /**
     * Implements every IOLGobalDelegate callback with an empty body, so subclasses override only
     * the events they need.
     */
    public class MyIOLGobalDelegate implements IOLGobalDelegate {
        public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo encourageStatus) {
        }

        public void OnUserOnline(OLUserEncourageStatusInfo encourageStatus) {
        }

        public void OnUserOffline() {
        }

        public void OnUserLoginedOnline(boolean bIsOnLine, OLUserEncourageStatusInfo encourageStatus) {
        }

        public void OnUserLoginedFailed(int iErrorCode) {
        }

        public void OnUserLogout() {
        }

        public void OnVehicleSelChanged() {
        }

        public void OnVehicleDRUpdate(OLUuid sDevUuid) {
        }

        public void OnVehicleFuelUpdate(OLUuid sDevUuid) {
        }

        public void OnVehicleMileageUpdate(OLUuid sDevUuid) {
        }

        public void OnVehiclePosUpdate(OLUuid sDevUuid) {
        }

        public void OnVehicleDriveInfoUpdate(OLUuid sDevUuid) {
        }

        public void OnVehicleStatusUpdated(OLUuid uuidVehicle, OLConnectStatusContent oRoadInfoStatus) {
        }

        public void OnVehicleWarnUnitHappened(OLUuid uuidVehicle, OLUuid sDevUuid, OLWarningContent oWarningContent) {
        }

        public void OnTourBegined() {
        }

        public void OnTourPause(OLTourSample sample) {
        }

        public void OnTourResume() {
        }

        public void OnTourFinished(OLTourSample info) {
        }

        public void OnEnterPause() {
        }

        public void OnRemainSecondEnterPause(int iRemainSeconds) {
        }

        public void OnAutoDiagBegin(String url) {
        }

        public void OnAutoDiagStep(String desc, int progress) {
        }

        public void OnAutoDiagFinish(int iErrorCode, OLUuid sDiagSessionUuid) {
        }
    }

    // Ignores clicks that follow the previous accepted click within MIN_CLICK_DELAY_TIME ms
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        /**
         * Starting at 0 makes the first click always pass, since the current time is far beyond
         * 1000 ms.
         */
        private long lastClickTime = 0;

        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();

            // Strict comparison: with the last accepted click at t, a click at t+1000 is dropped
            // and one at t+1001 is accepted. Dropped clicks leave lastClickTime unchanged.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        /**
         * Subclasses override this with the real click action; the default does nothing.
         */
        public void onNoDoubleClick(View v) {
        }
    }

}
