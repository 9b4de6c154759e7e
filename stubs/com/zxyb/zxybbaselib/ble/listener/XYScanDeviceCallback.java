// Stand-in for the pen SDK's BLE scan listener.
package com.zxyb.zxybbaselib.ble.listener;

public interface XYScanDeviceCallback {
    void onStartScan();
}
