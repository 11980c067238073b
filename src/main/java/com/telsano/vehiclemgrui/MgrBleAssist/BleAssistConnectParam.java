/*
 * Holds the Bluetooth LE service and characteristic UUIDs, as full 128-bit strings, for writing an
 * immediate alert and reading a key state.
 */
package com.telsano.vehiclemgrui.MgrBleAssist;

public class BleAssistConnectParam {

    public String mUuidServiceImmediateAlert = "00001802-0000-1000-8000-00805f9b34fb";//立即提醒 服务
    public String mUuidCharacteristicWriteImmediateAlert = "00002a06-0000-1000-8000-00805f9b34fb";//写入 00：无提醒  01：提醒

    public String mUuidServiceKeyState = "0000ffe0-0000-1000-8000-00805f9b34fb";//键值 服务
    public String mUuidCharacteristicReadKeyStateWatch = "0000ffe1-0000-1000-8000-00805f9b34fb";//读按键值
}
