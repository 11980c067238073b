/*
 * Caches the display names and package names of installed apps for substring lookups.
 * ReadAppInfoThread queries the PackageManager on its own thread and posts the list as message 0
 * to the static handler. The handler passes the list to the singleton's updateAppList, which
 * replaces the cache and notifies the weakly held listener. init must set the context before the
 * thread runs, and uninit clears the cache and the context.
 */
package com.telsano.framespeech.recognize;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.telsano.framespeech.recognize.action.InfoApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MgrApp {

    public static MgrApp sInstance;
    public static MgrApp instance(){
        if (null == sInstance) {
            sInstance = new MgrApp();
        }
        return sInstance;
    }

    public Context context;
    public WeakReference<MgrApp.Listen> listenRef;
    public List<InfoApp> appList=new ArrayList<InfoApp>();
    /**
     * Created with the instance, so it delivers on the Looper of the thread that first calls
     * instance().
     */
    public MyMsgHandler handler=new MyMsgHandler();
    public interface Listen{
        void onLoadFinished();
    }

    public class ReadAppInfoThread extends  Thread
    {
        @Override
        public void run() {
            super.run();
            List<InfoApp> list=getAllPackInfo();

            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj=list;
            msg.sendToTarget();
        }
        public List<InfoApp> getAllPackInfo(){
            // context must already have been set by init.
            PackageManager pm =context.getPackageManager();
            List<InfoApp> appList=new ArrayList<InfoApp>();
            try {
                List<android.content.pm.PackageInfo>packInfos= pm.getInstalledPackages(0);
                for (int i = 0; i <packInfos.size(); i++) {
                    PackageInfo pkg= packInfos.get(i);
                    // getApplicationInfo can throw NameNotFoundException; because the catch is
                    // outside the loop, one failure ends the scan and returns the apps gathered so
                    // far.
                    CharSequence label=pm.getApplicationLabel(pm.getApplicationInfo(pkg.packageName, 0));
                    // A null label becomes an empty name, so getMatchAppList can call contains on
                    // every entry.
                    String appName=(null == label) ? null : label.toString();
                    if (null == appName){
                        appName="";
                    }
                    InfoApp info=new InfoApp();
                    info.setAppName(appName);
                    info.setPackageName(pkg.packageName);
                    appList.add(info);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return appList;
        }
    }
    public void updateAppList(List<InfoApp> list){
        appList.clear();
        appList.addAll(list);
        if (listenRef != null) {
            if (listenRef.get() != null) {
                listenRef.get().onLoadFinished();
            }
        }

    }
    public List<InfoApp> getMatchAppList(String matchName) {
        List<InfoApp> matchList=new ArrayList<InfoApp>();
        for (InfoApp app:appList)
        {
            // Case-sensitive substring match, so an empty matchName returns every cached app.
            if (app.getAppName().contains(matchName)) {
                matchList.add(app);
            }
        }
        return matchList;
    }


    public static class MyMsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    MgrApp.instance().updateAppList((List<InfoApp>)msg.obj);
                    break;
            }
        }
    }
    /**
     * Takes effect only while context is null, that is, before the first init or after uninit; a
     * null listener keeps any earlier listenRef.
     */
    public void  init(Context context,Listen Listen){
        if (null == this.context) {
            this.context=context;
            if (Listen != null) {
                listenRef = new WeakReference<>(Listen);
            }
        }
    }
    public void uninit(){
        appList.clear();
        context=null;
    }
}
