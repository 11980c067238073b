/*
 * Tracks an init/uninit lifecycle through the status inherited from MgrObject, and attaches or
 * detaches location listeners on the location manager held by OLMgrCtrl. init stores the context
 * and moves IDLE to INITING. uninit succeeds only from INITED, which neither method here sets, and
 * moves to UNINITING. The GPS methods read controller settings, login state and the selected
 * vehicle's connect status. Each call adds or removes one of two listener instances, so calling it
 * again after a state change brings that subscription up to date.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.content.Context;
import android.location.Location;

import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_location.OLMgrLocation;

public class MgrDetector  extends MgrObject {
    /**
     * Thread whose run calls SDKVehicleMgr.uninit, so that teardown runs off the caller's thread
     * once start is called.
     */
    public class UninitThread extends Thread
    {
        public UninitThread()
        {

        }
        @Override
        public void run() {
            SDKVehicleMgr.uninit();
        }
    };
    /**
     * Callback pair that receives the MgrObd, once on init and once on uninit.
     */
    public interface OnListen
    {
        void onInit(MgrObd aMgr);
        void onUninit(MgrObd aMgr);
    }

    private Context mCtx;

    //-----------------------------------------------------------------------------------------------------
    static private MgrDetector msInstance=null;
    /**
     * Lazy singleton: the first call creates the instance and later calls return that same object.
     */
    static public MgrDetector instance(){
        if(msInstance==null)
            msInstance=new MgrDetector();
        return msInstance;
    }

    @Override
    public boolean init(Context aCtx){
        if(mCtx!=null){
            return false;
        }
        if(mStatus!=MgrObject.STATUS_IDLE){
            return false;
        }
        mCtx=aCtx;
        mStatus=STATUS_INITING;
        return true;
    }
    @Override
    public boolean uninit(){
        if(mStatus!=MgrObject.STATUS_INITED){
            return false;
        }
        mStatus=STATUS_UNINITING;
        return true;
    }

    private MyDetectorLocListener mMyDetectorLocListener=new MyDetectorLocListener();
    public class MyDetectorLocListener implements OLMgrLocation.PosListener
    {
        public MyDetectorLocListener()
        {

        }
        @Override
        public void onLocationChanged(Location location) {
        }
    }

    /**
     * A separate instance from mMyDetectorLocListener, so the auto-start path and the
     * connect-status path add and remove their own subscriptions independently.
     */
    private MyDetectorLocListener mAutoStartLocListener=new MyDetectorLocListener();
    /**
     * Adds the auto-start listener only when auto-start GPS is on and the auto-start YunGo setting
     * is off; every other combination removes it.
     */
    public void autoStartGPSStatusUpdate(){
        if(OLMgrCtrl.GetCtrl().SettingIsAutoStartupGPS()) {
            if(!OLMgrCtrl.GetCtrl().SettingIsAutoStartupYunGo())
                OLMgrCtrl.GetCtrl().mMgrLocation.addPosListener(mAutoStartLocListener);
            else
                OLMgrCtrl.GetCtrl().mMgrLocation.removePosListener(mAutoStartLocListener);
        }else{
            OLMgrCtrl.GetCtrl().mMgrLocation.removePosListener(mAutoStartLocListener);
        }
    }
    /**
     * Removes only the auto-start listener; the detector listener is left as it is.
     */
    public void startGPSStatusUpdate(){
        OLMgrCtrl.GetCtrl().mMgrLocation.removePosListener(mAutoStartLocListener);
    }
    /**
     * Not being logged in removes the detector listener, whatever the vehicle status.
     */
    public void detectorGPSStatusUpdate(){
        if(OLMgrCtrl.GetCtrl().IsLogined()){
            OLUuid carUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            // listen for positions only while the selected vehicle is connected (status 3)
            if(OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(carUuid)== 3) {
                OLMgrCtrl.GetCtrl().mMgrLocation.addPosListener(mMyDetectorLocListener);
            }else{
                OLMgrCtrl.GetCtrl().mMgrLocation.removePosListener(mMyDetectorLocListener);
            }
        }else{
            OLMgrCtrl.GetCtrl().mMgrLocation.removePosListener(mMyDetectorLocListener);
        }
    }
}
