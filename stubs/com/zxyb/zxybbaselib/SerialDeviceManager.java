// Stand-in for the pen SDK's serial-board manager: hex commands go to the SerialPort's stream.
package com.zxyb.zxybbaselib;

import android.graphics.RectF;

import android_serialport_api.DeviceInfo;
import android_serialport_api.SerialPort;
import android_serialport_api.XYDataAvailableCallback;
import android_serialport_api.XYEnvNotifyProcCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialDeviceManager {
    private static final SerialDeviceManager instance = new SerialDeviceManager();
    public SerialPort serialPort;
    public OutputStream outputStream;
    public InputStream inputStream;
    public volatile boolean reading;
    public boolean isExp;
    public boolean standby;
    public DeviceInfo deviceInfo;
    public RectF workRegion;
    public float deviceWidth;
    public float deviceHeight;
    public XYDataAvailableCallback dataAvailableCallback;
    public final HashMap<XYEnvNotifyProcCallback, XYEnvNotifyProcCallback> envNotifyCallbacks = new HashMap<>();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Reads the board's replies until reading is cleared or the input ends. */
    public final Runnable readTask = () -> {
        try {
            while (reading && inputStream.read() >= 0) {
            }
        } catch (IOException e) {
            reading = false;
        }
    };

    public static SerialDeviceManager getInstance() {
        return instance;
    }

    /** Writes the hex text as bytes; 0 when written, -1 when no port is open or the write fails. */
    public int writeCommand(String hexCommand) {
        if (outputStream == null) {
            return -1;
        }
        try {
            outputStream.write(toBytes(hexCommand));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
