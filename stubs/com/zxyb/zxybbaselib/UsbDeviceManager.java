// Stand-in for the pen SDK's USB manager: opens the chosen board through the platform UsbManager.
package com.zxyb.zxybbaselib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import android_serialport_api.DeviceInfo;
import android_serialport_api.XYDataAvailableCallback;
import android_serialport_api.XYEnvNotifyProcCallback;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class UsbDeviceManager {
    private static final UsbDeviceManager instance = new UsbDeviceManager();
    public Context context;
    public UsbManager usbManager;
    public UsbDevice usbDevice;
    public UsbDeviceConnection connection;
    public ThreadPoolExecutor executor;
    public DeviceInfo deviceInfo;
    public RectF workRegion;
    public float deviceWidth;
    public float deviceHeight;
    public XYDataAvailableCallback dataAvailableCallback;
    public final HashMap<XYEnvNotifyProcCallback, XYEnvNotifyProcCallback> envNotifyCallbacks = new HashMap<>();
    /** Opens the board once the user grants permission. */
    public final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ZXYB.USB.PERMISSION".equals(intent.getAction())
                    && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                openDevice();
            }
        }
    };

    public static UsbDeviceManager getInstance() {
        return instance;
    }

    public void openDevice() {
        connection = usbManager.openDevice(usbDevice);
    }

    public void close() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    public void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
