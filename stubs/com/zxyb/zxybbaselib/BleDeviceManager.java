// Stand-in for the pen SDK's BLE manager: scan and GATT through the platform Bluetooth API.
package com.zxyb.zxybbaselib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.RectF;

import android_serialport_api.DeviceInfo;
import android_serialport_api.XYDataAvailableCallback;
import android_serialport_api.XYEnvNotifyProcCallback;

import com.zxyb.zxybbaselib.ble.listener.XYScanDeviceCallback;
import com.zxyb.zxybbaselib.ble.listener.XYStoragePageCallback;

import java.util.HashMap;
import java.util.UUID;

public class BleDeviceManager {
    private static final BleDeviceManager instance = new BleDeviceManager();
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public Context context;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;
    public int connectState;
    public boolean scanning;
    public DeviceInfo deviceInfo;
    public RectF workRegion;
    public float deviceWidth;
    public float deviceHeight;
    public int totalPage;
    public int transferredCount;
    public int transferState;
    public int resumeOffset;
    public XYStoragePageCallback storagePageCallback;
    public XYDataAvailableCallback dataAvailableCallback;
    public final HashMap<XYScanDeviceCallback, XYScanDeviceCallback> scanCallbacks = new HashMap<>();
    public final HashMap<XYEnvNotifyProcCallback, XYEnvNotifyProcCallback> envNotifyCallbacks = new HashMap<>();
    /** The stand-in knows no pen advertisement, so found devices are not reported. */
    public final BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) -> {
    };
    /**
     * The GATT callback here has an empty body, so connection changes and pen notifications set no
     * field: connectState, deviceInfo, deviceWidth, deviceHeight and the page counters change only
     * when callers set them. A pen SDK's manager would update these as the pen connects and
     * reports.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
    };

    public static BleDeviceManager getInstance() {
        return instance;
    }

    public void stopScan() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        scanning = false;
    }

    public void closeGatt() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /** A connected pen takes the request; the stand-in pen then sends no pages. */
    public boolean requestPage(int page) {
        return bluetoothGatt != null;
    }

    /** Writes the hex text to the pen's write characteristic; 0 when written, -1 otherwise. */
    public int writeCommand(String hexCommand) {
        if (bluetoothGatt == null) {
            return -1;
        }
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).addCharacteristic(characteristic);
        characteristic.setValue(SerialDeviceManager.toBytes(hexCommand));
        return bluetoothGatt.writeCharacteristic(characteristic) ? 0 : -1;
    }
}
