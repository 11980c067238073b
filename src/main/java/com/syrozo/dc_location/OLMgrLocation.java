/*
 * Forwards GPS fixes from the Android LocationManager to the detector controller and, optionally,
 * to one external OutPosChangedListener. Two holders share a single update registration: the
 * internal one through Begin and End, and the external one through setOutPosListener and
 * removeOutPosListener. Each holder sets its own flag, and procBegin or procEnd runs only when the
 * first holder arrives or the last one leaves. Init must run first because it supplies
 * mLocationMgr. prepareUninit silences every listener callback ahead of Uninit.
 */
package com.syrozo.dc_location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.OLDetecorCtrl;

public class OLMgrLocation implements IOLMgr{


    /**
     * Gets the raw Location after its scaled values have been passed to the detector controller.
     */
    public interface OutPosChangedListener {
        void onLocationChanged(Location location);
    }


    public LocationManager mLocationMgr = null;

    public MyLocationListener mMyLocationListner = new MyLocationListener();


    public OutPosChangedListener mOutPosListener;

    /**
     * True only while the listener is actually registered with the LocationManager. mOutBegined
     * and mInBegined each record one holder's claim on it.
     */
    public boolean mBegined = false;
    public boolean mOutBegined = false;
    public boolean mInBegined = false;
    /**
     * Whether the GPS provider was enabled at the last successful procBegin. The provider
     * callbacks compare against it to decide whether to re-register.
     */
    public boolean mEnableGPSWatch = false;
    public boolean mBeginedWhenPaused = false;

    public Context mCtx = null;


    /**
     * Nothing here clears this flag once it is set.
     */
    public boolean mIsPrepareUninit = false;


    @Override
    public boolean Init(Context ctx){



        mCtx = ctx;

        // procBegin needs this manager, and calling it before Init throws inside its try block,
        // which leaves mBegined false.
        mLocationMgr = (LocationManager)mCtx.getSystemService(Context.LOCATION_SERVICE);



        return true;
    }


    public boolean Uninit(){

        // Both holds are released, and whichever goes last calls procEnd, so the registration is
        // removed in either order.
        removeOutPosListener();
        End();
        mLocationMgr = null;
        mCtx = null;


        return true;
    }

    public boolean memoryWarning(){



        return true;
    }



    public void prepareUninit(){
        mIsPrepareUninit = true;
    }


    /**
     * End keeps the registration if the external listener still holds it.
     */
    public void Pause(){
        // Remembers whether Begin was holding updates, so Resume restarts them through Begin.
        mBeginedWhenPaused = mInBegined;
        End();
    }

    public void Resume(){
        if ( mBeginedWhenPaused )
            Begin();
    }



    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if ( mIsPrepareUninit )
                return;

            // Degrees become fixed-point integers with five decimals, truncated toward zero:
            // 12.345678 gives 1234567.
            int longi = (int)(location.getLongitude() * 100000);
            int lati = (int)(location.getLatitude() * 100000);

            try {
                Log.i("Detector","OLMgrLocation onLocationChanged");


                // An exception here is swallowed, and it also skips the external listener for this
                // fix.
                OLDetecorCtrl.GetCtrl().mDetectorCtrl.SetGPSInfo(lati, longi, location.getSpeed(), location.getBearing(), (int) location.getAltitude());

                if ( mOutPosListener != null )
                mOutPosListener.onLocationChanged(location);

            } catch (Exception e) {

            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if ( mIsPrepareUninit )
                return;

            // Restarts only when the provider state differs from the one recorded, and procBegin
            // then records the new state.
            if (provider.equals(LocationManager.GPS_PROVIDER) && mEnableGPSWatch) {
                procEnd();
                procBegin();
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if ( mIsPrepareUninit )
                return;

            if (provider.equals(LocationManager.GPS_PROVIDER) && !mEnableGPSWatch) {
                procEnd();
                procBegin();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }


    /**
     * Returns false when Init has not run or the query throws.
     */
    public boolean isGPSEnable() {
        try {
            return mLocationMgr != null && mLocationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isLocationEnable() {
        try {
            if (mLocationMgr != null &&
                    (mLocationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || mLocationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                return true;
            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public void procBegin() {
        if ( !mBegined) {
            try {
                if (isGPSEnable()) {
                    // Asks for updates at most every 1000 ms, with no minimum distance.
                    mLocationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mMyLocationListner);
                    mEnableGPSWatch = true;
                } else {
                    // Still registers while GPS is off, so onProviderEnabled arrives when it returns.
                    mEnableGPSWatch = false;
                    mLocationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mMyLocationListner);
                }
                // Set even when GPS is off. Further procBegin calls do
                // nothing until procEnd runs.
                mBegined = true;

                Log.i("Detector","OLMgrLocation procBegin");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void procEnd() {
        if (mBegined) {
            try {
                // mBegined stays true if removeUpdates throws.
                mLocationMgr.removeUpdates(mMyLocationListner);
                mBegined = false;

                Log.i("Detector","OLMgrLocation procEnd");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only the first call starts updates, and later calls just replace the listener. Passing null
     * keeps the hold but stops forwarding.
     */
    public void setOutPosListener(OutPosChangedListener listener){
        if ( !mOutBegined ){
            procBegin();
            mOutBegined = true;
        }
        mOutPosListener = listener;
    }

    /**
     * Keeps the registration if Begin still holds it.
     */
    public void removeOutPosListener(){
        if ( mOutBegined ) {
            if ( !mInBegined ) {
                procEnd();
            }
            mOutBegined = false;
        }
        mOutPosListener = null;
    }



    /**
     * Repeated calls are ignored until End runs.
     */
    public void Begin(){
        if ( !mInBegined ){
            procBegin();
            mInBegined = true;
        }
    }

    public void End(){
        if (  mInBegined ){
            if ( !mOutBegined ) {
                procEnd();
            }
            mInBegined = false;
        }
    }
}
