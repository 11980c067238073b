/*
 * Java side of a bridge to the native "obd_logic" library. The private constructor builds one
 * adapter object per domain, and the Bluetooth methods forward to the Bluetooth manager held by
 * the OLMgrCtrl singleton. The native methods run inside the loaded library. Instances come only
 * from Create, which lazily makes one shared instance that Release drops. createThread starts a
 * MyThread that prepares a Looper and then enters the native thread entry with the pointer it was
 * given.
 */
package com.syrozo.obd_logic_frame.jni;

import android.os.Looper;
import android.util.Log;

import com.syrozo.obd_logic_frame.OLMgrBluetooth;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class JniCtrlLayer
{
    private JniCtrlLayer()
    {
        // Each adapter is created once per instance, so after Release the next Create builds a
        // fresh set while older references keep the old ones.
        mAdapterGlobal = new AdapterGlobal();
        mAdapterLocation = new AdapterLocation();
        mAdapterUser = new AdapterUser();
        mAdapterVI = new AdapterVI();
        mAdapterDiag = new AdapterDiag();
        mAdapterWarn = new AdapterWarn();
        mAdapterDR = new AdapterDR();
        mAdapterFuel = new AdapterFuel();
        mAdapterNet = new AdapterNet();
    }

    //连接设备
    public int BT_Connect(String addr, String name, String primaryUrl, String secondaryUrl)
    {
        // The Bluetooth manager is looked up on every call rather than cached, and a missing
        // manager is reported as -1 instead of being dereferenced.
        OLMgrBluetooth bt = OLMgrCtrl.GetCtrl().mMgrBluetooth;
        if (bt == null)
            return -1;
        return bt.connect(addr, name);
    }

    //连接断开
    public int BT_Close()
    {
        // Same -1 convention as BT_Connect; the log line is written only when a manager exists.
        OLMgrCtrl ctrl = OLMgrCtrl.GetCtrl();
        if (ctrl.mMgrBluetooth == null)
            return -1;
        Log.e("Ble", "jni BT_Close");
        return ctrl.mMgrBluetooth.disconnect();
    }

    //重新建立连接
    public int BTL_RebuildAndConnect(String addr, String name, String primaryUrl, String secondaryUrl)
    {
        OLMgrBluetooth bt = OLMgrCtrl.GetCtrl().mMgrBluetooth;
        if (bt == null)
            return -1;
        return bt.rebuildConnect(addr, name);
    }

    //获取连接设备名称
    public String BT_GetConnectedDeviceName()
    {
        return OLMgrCtrl.GetCtrl().mMgrBluetooth.getConnectedDeviceName();
    }

    //---------------------------------------------

    //搜索蓝牙设备
    public int BT_SearchNearbyBthDev()
    {
        // The count getter and the per-index name and address getters below read back the results
        // of this search.
        return OLMgrCtrl.GetCtrl().mMgrBluetooth.searchDevice(false);
    }


    //获取搜索到设备数量
    public int BT_GetSearchedBthDevCount()
    {
        return OLMgrCtrl.GetCtrl().mMgrBluetooth.getSearchedDeviceCount();
    }

    //获取设备名称
    public String BT_GetSearchedBthDevNameByIdx(int idx)
    {
        return OLMgrCtrl.GetCtrl().mMgrBluetooth.getSearchedDeviceNameByIdx(idx);
    }

    //获取设备地址
    public String BT_GetSearchedBthDevAddrByIdx(int idx)
    {
        return OLMgrCtrl.GetCtrl().mMgrBluetooth.getSearchedDeviceAddrByIdx(idx);
    }

    //-----------------------------------------------

    //蓝牙打开
    public int BT_Open(int timeOutTime)
    {
        return 0;
    }

    //接收蓝牙发送的数据
    public byte[] BT_ReceiveData()
    {
        return OLMgrCtrl.GetCtrl().mMgrBluetooth.read();
    }

    //发送数据给蓝牙设备
    public int BT_SendData(byte[] data)
    {
        return OLMgrCtrl.GetCtrl().mMgrBluetooth.write(data);
    }

    private String byteToString(byte[] bytes)
    {
        StringBuffer buff = new StringBuffer();
        char[] test = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++)
        {
            if (bytes[i] == 0x0A)
                test[i] = 'r';
            else if (bytes[i] == 0x0D)
                test[i] = 'n';
            else
                test[i] = (char) bytes[i];
        }
        buff.append(test);

        return buff.toString();
    }

    public void BT_Exited()
    {

    }

    //--------------------------------------------------------------


    //领域核心业务接口
    public AdapterGlobal mAdapterGlobal;
    //领域定位业务接口
    public AdapterLocation mAdapterLocation;
    //领域用户业务接口
    public AdapterUser mAdapterUser;
    public AdapterVI mAdapterVI;
    //领域车辆诊断接口
    public AdapterDiag mAdapterDiag;
    //领域车辆预警接口
    public AdapterWarn mAdapterWarn;
    //领域车辆驾驶记录接口
    public AdapterDR mAdapterDR;
    //领域车辆油耗计算接口
    public AdapterFuel mAdapterFuel;
    //领域网络业务接口
    public AdapterNet mAdapterNet;

    //----------------------------------------------------------------

    static {
        // Runs once when the class is initialized, so the library is loaded before any native
        // method here can be called; a missing library fails class initialization.
        System.loadLibrary("obd_logic");
    }
    //逻辑层接口
    public native int  OBDLogic_JniCtrl_Init();
    public native int  OBDLogic_JniCtrl_UnInit();
    public native int  OBDLogic_JniCtrl_CheckCrash(String strPath);
    public native void OBDLogic_JniCtrl_ThreadEntry(long timerContainerPtr);
    public native void OBDLogic_JniCtrl_SetNetTimeStamp(int iTimeStamp);

    public static void happenJniException()
    {
        OLMgrCtrl.GetCtrl().happenJniException();
    }

    //创建线程
    public void createThread(long timerContainerPtr){
        // Each call starts a new thread, and nothing here keeps or joins it.
        MyThread m = new MyThread(timerContainerPtr);
        m.start();
    }

    //---------------------------------------------------------------
    //静态单例接口
    private static JniCtrlLayer msJniCtrlLayer;
    /**
     * Returns the same instance until Release clears it; the first call after that constructs a
     * new one.
     */
    public static JniCtrlLayer Create()
    {
        if (msJniCtrlLayer == null)
            msJniCtrlLayer = new JniCtrlLayer();
        return msJniCtrlLayer;
    }
    public static void Release()
    {
        msJniCtrlLayer = null;
    }
    //---------------------------------------------------------------

    public static class MyThread extends Thread{
        /**
         * The pointer value is stored untouched and only passed back to native code.
         */
        long mPtr;
        public MyThread(long timerContainerPtr){
            mPtr = timerContainerPtr;
        }
        @Override
        public void run(){
            super.run();
            // Gives this thread a Looper so Android Handlers can be created on it, since
            // constructing a Handler on a thread without one throws; the native entry then runs on
            // this thread and run ends when it returns.
            Looper.prepare();
            // Create returns the shared instance, or builds a new one if Release was called since.
            JniCtrlLayer.Create().OBDLogic_JniCtrl_ThreadEntry(mPtr);
        }
    }
}
