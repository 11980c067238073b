/*
 * Carries one scanned device's name, address and RSSI, plus a 0 to 100 signal intensity and a 0 to
 * 6 distance that setRssi derives from the RSSI. It moves these values through Android Parcels,
 * and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.telsano.vehiclemgrui.MgrBleAssist;

import android.os.Parcel;
import android.os.Parcelable;

public class BleAssistDeviceInfo implements Parcelable {

    public String mName;
    public String mAddress;
    public int mRssi;
    public int mDistance;
    public int mSignalIntensity;//信号强度 0-100

    private int calcSignalIntensity(int rssi){
        //-100 及以下视为无信号，-50 及以上视为满信号，0 视为无信号
        int signalIntensity;
        // Any RSSI above -50 counts as full signal, except 0, which counts as no signal.
        if(rssi > -50){
            if(rssi == 0) rssi = -100; else rssi = -50;
        }else if(rssi < -100){
            rssi = -100;
        }
       // Maps the clamped range -100..-50 linearly onto 0..100, for example -70 gives 30/50*100 =
       // 60.
       signalIntensity = (int)((rssi+100)/50.0*100);
        return signalIntensity;
    }

    public void setRssi(int rssi) {
        this.mRssi = rssi;
        mSignalIntensity = calcSignalIntensity(rssi);
        // Scales the missing intensity onto 0..6 and truncates, for example intensity 60 gives
        // 40/100*6 = 2.4, stored as 2.
        mDistance = (int)((100-mSignalIntensity)/100.0*6);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(mName);
        out.writeString(mAddress);
        // The Parcel constructor reads the ints back in this same sequence, so both must change
        // together.
        out.writeInt(mSignalIntensity);
        out.writeInt(mRssi);
        out.writeInt(mDistance);
    }

    public static final Parcelable.Creator<BleAssistDeviceInfo> CREATOR = new Parcelable.Creator<BleAssistDeviceInfo>()
    {
        @Override
        public BleAssistDeviceInfo createFromParcel(Parcel in) {
            return new BleAssistDeviceInfo(in);
        }

        @Override
        public BleAssistDeviceInfo[] newArray(int size) {
            return new BleAssistDeviceInfo[size];
        }
    };

    public BleAssistDeviceInfo(){

    }

    public BleAssistDeviceInfo(Parcel in) {
        mName=in.readString();
        mAddress=in.readString();
        mSignalIntensity=in.readInt();
        mRssi=in.readInt();
        mDistance=in.readInt();
    }
}
