/*
 * Routes a single set of static entry points to one of three singleton transport managers
 * (Bluetooth LE, serial, USB), choosing by the static mode field. XYInit must run first, because
 * it sets mode and gives the chosen manager its context and system services. Later calls such as
 * getDeviceInfo, setWorkRegion and the callback setters read mode again on every call. All state
 * lives in the managers' public fields, which these methods write directly. Some calls act on one
 * manager whatever the mode: close always tears down the serial port, the scan and storage-page
 * calls touch only Bluetooth LE, and XYSetActive touches only serial.
 */
package android_serialport_api;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zxyb.zxybbaselib.ActivateTask;
import com.zxyb.zxybbaselib.BleDeviceManager;
import com.zxyb.zxybbaselib.SerialDeviceManager;
import com.zxyb.zxybbaselib.UsbDeviceManager;
import com.zxyb.zxybbaselib.ble.listener.XYScanDeviceCallback;
import com.zxyb.zxybbaselib.ble.listener.XYStoragePageCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceApi {
    // 0 = Bluetooth LE, 1 = serial port, 2 = USB
    public static int mode;

    /**
     * Starts a paged transfer over Bluetooth LE and returns 0 once the page request is accepted,
     * otherwise -1. It goes ahead only when totalPage is positive and page is below it, so
     * totalPage 5 with page 5 returns -1. The counters are reset before requestPage runs.
     * resumeOffset is written only after a successful request and only when offset is positive, so
     * an offset of 0 leaves the earlier resumeOffset as it was.
     */
    public static int resumeTransfer(int totalPage, int page, int offset) {
        BleDeviceManager ble = BleDeviceManager.getInstance();
        if (page < totalPage && totalPage > 0) {
            ble.totalPage = totalPage;
            ble.transferredCount = 0;
            ble.transferState = 1;
            if (ble.requestPage(page)) {
                if (offset > 0) {
                    Log.e("\u65ad\u70b9\u7eed\u4f20", "\u5f00\u59cb:" + offset);
                    ble.resumeOffset = offset;
                }
                return 0;
            }
        }
        return -1;
    }

    /**
     * Tears down the transport for the current mode, then the serial port in every mode, and
     * always returns 0. In mode 0 it stops scanning, sets connectState to 4, closes the GATT
     * connection, clears deviceInfo and also closes USB. Mode 2 closes only USB before the serial
     * steps.
     */
    public static int close() {
        int currentMode = mode;
        if (currentMode != 0) {
            if (currentMode == 2) {
                UsbDeviceManager.getInstance().close();
            }
        } else {
            BleDeviceManager ble = BleDeviceManager.getInstance();
            ble.stopScan();
            ble.connectState = 4;
            ble.closeGatt();
            ble.deviceInfo = null;
            UsbDeviceManager.getInstance().close();
        }
        SerialDeviceManager serial = SerialDeviceManager.getInstance();
        Log.e("close", "close: ");
        try {
            // openSerialPort sets reading to true when it starts readTask, and this clears it
            // before the streams are closed.
            serial.reading = false;
            OutputStream outputStream = serial.outputStream;
            if (outputStream != null) {
                outputStream.close();
                Log.e("close", "close:mOutputStream ");
                serial.outputStream = null;
            }
            InputStream inputStream = serial.inputStream;
            if (inputStream != null) {
                inputStream.close();
                Log.e("close", "close:mInputStream ");
                serial.inputStream = null;
            }
            if (serial.serialPort != null) {
                // The inner try lets the port field be set to null even when closing the port
                // throws.
                try {
                    Log.e("close", "close:mSerialPort closing ");
                    serial.serialPort.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("close", "close:mSerialPort failed ");
                }
                Log.e("close", "close:mSerialPort ");
                serial.serialPort = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("close", "close:Exception ");
        }
        return 0;
    }

    /**
     * Mode 0 gives the Bluetooth LE info and mode 2 the USB info. Any other value, including 1,
     * gives the serial manager's info, which may be null.
     */
    public static DeviceInfo getDeviceInfo() {
        int currentMode = mode;
        if (currentMode != 0) {
            if (currentMode != 2) {
                return SerialDeviceManager.getInstance().deviceInfo;
            }
            return UsbDeviceManager.getInstance().deviceInfo;
        }
        return BleDeviceManager.getInstance().deviceInfo;
    }

    /**
     * Sets mode from deviceType and prepares that transport. For 2 it returns 1 after registering
     * usbReceiver for the permission, attach and detach actions and creating a two-thread executor
     * with an unbounded queue. For 1 it sets mode but returns -1. For any other value it returns
     * -1 and leaves mode unchanged. For 0 it returns 0 when the context, BluetoothManager or
     * adapter is missing, and 1 otherwise.
     */
    public static int XYInit(Context context, int deviceType) {
        int ret = 0;
        if (deviceType != 0) {
            if (deviceType != 1) {
                if (deviceType == 2) {
                    mode = 2;
                    UsbDeviceManager usb = UsbDeviceManager.getInstance();
                    usb.context = context;
                    usb.usbManager = (UsbManager) context.getSystemService("usb");
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("ZXYB.USB.PERMISSION");
                    filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
                    filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
                    context.registerReceiver(usb.usbReceiver, filter);
                    usb.executor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                    return 1;
                }
            } else {
                mode = 1;
            }
            return -1;
        }
        mode = 0;
        if (context == null) {
            return ret;
        }
        BleDeviceManager ble = BleDeviceManager.getInstance();
        ble.context = context;
        // The BluetoothManager is fetched only once, and later calls reuse the stored one.
        if (ble.bluetoothManager == null
                && (ble.bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth")) == null) {
            return ret;
        }
        BluetoothAdapter adapter = ble.bluetoothManager.getAdapter();
        ble.bluetoothAdapter = adapter;
        if (adapter == null) {
            return ret;
        }
        // enable() only asks for the adapter to be switched on, and the method returns 1 without
        // waiting for that.
        if (!adapter.isEnabled()) {
            ble.bluetoothAdapter.enable();
        }
        // The work region starts as an empty rectangle until setWorkRegion replaces it.
        ble.workRegion = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        return 1;
    }

    /**
     * Returns -1 when there is no adapter or the address is empty, -4 when the adapter is off, and
     * 0 once connectGatt has been started. The connection outcome arrives later through
     * gattCallback. BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for a
     * malformed address, and this method does not catch it.
     */
    public static int connectBluetooth(String address) {
        BleDeviceManager ble = BleDeviceManager.getInstance();
        ble.stopScan();
        int ret = -1;
        if (ble.bluetoothAdapter != null && !TextUtils.isEmpty(address)) {
            BluetoothAdapter adapter = ble.bluetoothAdapter;
            if (adapter == null || !adapter.isEnabled()) {
                ret = -4;
            } else {
                // The state is reset and the previous GATT connection closed before connecting, so
                // the manager holds only the new handle.
                ble.connectState = -1;
                ble.closeGatt();
                BluetoothDevice remoteDevice = ble.bluetoothAdapter.getRemoteDevice(address);
                if (remoteDevice != null) {
                    ble.bluetoothGatt = remoteDevice.connectGatt(ble.context, false, ble.gattCallback);
                    ret = 0;
                }
            }
        }
        return ret;
    }

    /**
     * com 1 opens /dev/ttyS1 and any other value opens /dev/ttyS2, at 115200 baud with flags 0.
     * The method does not change mode. It returns 0, or -2 if opening the port or its streams
     * throws IOException.
     */
    public static int openSerialPort(int com, boolean isExp) {
        String path = "/dev/ttyS2";
        if (com == 1) {
            path = "/dev/ttyS1";
        }
        SerialDeviceManager serial = SerialDeviceManager.getInstance();
        serial.isExp = isExp;
        int ret = 0;
        try {
            serial.serialPort = new SerialPort(new File(path), 115200, 0);
            serial.outputStream = serial.serialPort.getOutputStream();
            serial.inputStream = serial.serialPort.getInputStream();
            serial.reading = true;
            // The read task is running before the two start-up commands are written.
            serial.executor.execute(serial.readTask);
            Log.e("test", "writeSerialData: start");
            serial.writeCommand("FEFE7600000000");
            serial.writeCommand("FEFE0400000000");
            Log.e("test", "writeSerialData: write");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("test", "writeSerialData: printStackTrace");
            ret = -2;
        }
        return ret;
    }

    /**
     * Looks for an attached device whose vendor and product IDs match deviceItem: 4 gives
     * 12267/6184, 5 gives 12267/6188 and 6 gives 10473/6190. It returns -1 when there is no
     * UsbManager or no match. It returns 0 on a match, whether the device opens at once or
     * permission is only requested. An unsupported deviceItem throws IllegalStateException only
     * when at least one device is attached, because the IDs are chosen inside the loop after
     * hasNext.
     */
    public static int openUsbDevice(int deviceItem, boolean isExp) {
        UsbDeviceManager usb = UsbDeviceManager.getInstance();
        UsbManager usbManager = usb.usbManager;
        int ret = -1;
        if (usbManager != null) {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            Log.e("ZXYBUsbManager", "XYOpen: " + deviceList.size());
            Iterator<String> iterator = deviceList.keySet().iterator();
            UsbDevice device;
            int vendorId;
            int productId;
            do {
                if (!iterator.hasNext()) {
                    return ret;
                }
                device = deviceList.get(iterator.next());
                vendorId = 12267;
                if (deviceItem != 4) {
                    if (deviceItem != 5) {
                        if (deviceItem != 6) {
                            throw new IllegalStateException("Unexpected value: " + deviceItem);
                        }
                        productId = 6190;
                        vendorId = 10473;
                    } else {
                        productId = 6188;
                    }
                } else {
                    productId = 6184;
                }
            } while (device.getVendorId() != vendorId || device.getProductId() != productId);
            usb.usbDevice = device;
            if (usb.usbManager.hasPermission(device)) {
                usb.log("grand", "hasPermission");
                usb.openDevice();
            } else {
                // When the user answers the permission request, the reply arrives as the
                // "ZXYB.USB.PERMISSION" broadcast that XYInit registered usbReceiver for.
                PendingIntent broadcast = PendingIntent.getBroadcast(usb.context, 0, new Intent("ZXYB.USB.PERMISSION"), 0);
                usb.usbManager.requestPermission(usb.usbDevice, broadcast);
            }
            ret = 0;
        }
        return ret;
    }

    /**
     * Writes to the Bluetooth LE manager whatever the current mode.
     */
    public static void stopDevice() {
        BleDeviceManager.getInstance().writeCommand("FEFE7800000000");
    }

    /**
     * Checks the bounds, stores the rectangle in the manager for the current mode and returns it:
     * mode 2 uses USB, mode 0 uses Bluetooth LE and any other value uses serial. Equal edges pass
     * the checks. The stored object is the same one that the keep-ratio step then changes, so the
     * manager sees the adjusted bounds.
     */
    public static RectF setWorkRegion(int left, int top, int right, int bottom, boolean isKeepRatio) {
        Log.e("test", "XYSetWorkRegion: :" + mode);
        int currentMode = mode;
        if (currentMode != 0) {
            if (currentMode != 2) {
                SerialDeviceManager serial = SerialDeviceManager.getInstance();
                if (left > right) {
                    throw new IllegalArgumentException("left must left < right ");
                }
                if (top > bottom) {
                    throw new IllegalArgumentException("top must top < bottom ");
                }
                RectF region = new RectF(left, top, right, bottom);
                serial.workRegion = region;
                if (isKeepRatio) {
                    float width = right - left;
                    float height = bottom - top;
                    float ratio = serial.deviceWidth / serial.deviceHeight;
                    // The region is wider than the device ratio, so the height is kept and the
                    // width is cut down. With bounds 0,0,200,100 and a ratio of 1, scaled is 100,
                    // left becomes 0+(200-100)/2=50 and right becomes 150.
                    if (width / height > ratio) {
                        float scaled = height * ratio;
                        // The offset is measured from the given left, so the result stays centred.
                        region.right = (region.left = left + (width - scaled) / 2.0F) + scaled;
                    } else {
                        // The region is narrower, so the width is kept and the height is cut down.
                        // With bounds 0,0,100,300 and a ratio of 1, scaled is 100, top becomes 100
                        // and bottom becomes 200.
                        float scaled = width / ratio;
                        region.bottom = (region.top = top + (height - scaled) / 2.0F) + scaled;
                    }
                }
                return region;
            }
            // The USB branch repeats the serial logic against the USB manager's fields.
            UsbDeviceManager usb = UsbDeviceManager.getInstance();
            if (left > right) {
                throw new IllegalArgumentException("left must left < right ");
            }
            if (top > bottom) {
                throw new IllegalArgumentException("top must top < bottom ");
            }
            RectF region = new RectF(left, top, right, bottom);
            usb.workRegion = region;
            if (isKeepRatio) {
                float width = right - left;
                float height = bottom - top;
                float ratio = usb.deviceWidth / usb.deviceHeight;
                if (width / height > ratio) {
                    float scaled = height * ratio;
                    region.right = (region.left = left + (width - scaled) / 2.0F) + scaled;
                } else {
                    float scaled = width / ratio;
                    region.bottom = (region.top = top + (height - scaled) / 2.0F) + scaled;
                }
            }
            return region;
        }
        // The Bluetooth LE branch, for mode 0, repeats the same logic.
        BleDeviceManager ble = BleDeviceManager.getInstance();
        if (left > right) {
            throw new IllegalArgumentException("must left < right  ");
        }
        if (top > bottom) {
            throw new IllegalArgumentException("must top < bottom  ");
        }
        RectF region = new RectF(left, top, right, bottom);
        ble.workRegion = region;
        if (isKeepRatio) {
            float width = right - left;
            float height = bottom - top;
            float ratio = ble.deviceWidth / ble.deviceHeight;
            if (width / height > ratio) {
                float scaled = height * ratio;
                region.right = (region.left = left + (width - scaled) / 2.0F) + scaled;
            } else {
                float scaled = width / ratio;
                region.bottom = (region.top = top + (height - scaled) / 2.0F) + scaled;
            }
        }
        return region;
    }

    /**
     * Acts only on the serial manager. For false it writes one command and sets standby only when
     * that write returns 0. For true it writes another command, asks for device info again while
     * no serial number is known, and then posts ActivateTask on the main looper after 10 ms.
     */
    public static void XYSetActive(boolean activeMode) {
        if (!activeMode) {
            if (SerialDeviceManager.getInstance().writeCommand("FEFE7500000000") == 0) {
                SerialDeviceManager.getInstance().standby = true;
            }
        } else {
            SerialDeviceManager.getInstance().writeCommand("FEFE7600000000");
            if (SerialDeviceManager.getInstance().deviceInfo == null
                    || SerialDeviceManager.getInstance().deviceInfo.serialNum == null) {
                SerialDeviceManager.getInstance().writeCommand("FEFE0400000000");
            }
            new Handler(Looper.getMainLooper()).postDelayed(new ActivateTask(), 10L);
        }
    }

    /**
     * A null callback is ignored here, whereas XYAddScanCallback treats null as clearing every
     * callback.
     */
    public static void XYRemoveScanCallback(XYScanDeviceCallback callback) {
        BleDeviceManager ble = BleDeviceManager.getInstance();
        if (callback != null) {
            ble.scanCallbacks.remove(callback);
        }
    }

    /**
     * Mode 0 removes the callback from Bluetooth LE and then falls through to USB. Mode 2 removes
     * it from USB only. Any other mode breaks straight to serial. Serial loses the callback in
     * every mode, so in mode 0 all three lists are updated.
     */
    public static void XYRemoveEnvNotifyCallback(XYEnvNotifyProcCallback callback) {
        int currentMode = mode;
        removeFromUsb: {
            if (currentMode != 0) {
                if (currentMode != 2) {
                    break removeFromUsb;
                }
            } else {
                BleDeviceManager ble = BleDeviceManager.getInstance();
                if (callback != null) {
                    ble.envNotifyCallbacks.remove(callback);
                }
            }
            UsbDeviceManager usb = UsbDeviceManager.getInstance();
            if (callback != null) {
                usb.envNotifyCallbacks.remove(callback);
            }
        }
        SerialDeviceManager serial = SerialDeviceManager.getInstance();
        if (callback != null) {
            serial.envNotifyCallbacks.remove(callback);
        }
    }

    /**
     * Does nothing unless a context is set and the device reports the Bluetooth LE feature. Any
     * running scan is stopped first, then scanning is set, the scan is started with leScanCallback
     * and every registered scan callback gets onStartScan.
     */
    public static void startBleScan() {
        BleDeviceManager ble = BleDeviceManager.getInstance();
        Context context = ble.context;
        if (context != null && context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            ble.stopScan();
            ble.scanning = true;
            ble.bluetoothAdapter.startLeScan(ble.leScanCallback);
            for (Object key : ble.scanCallbacks.keySet()) {
                ble.scanCallbacks.get(key).onStartScan();
            }
        }
    }

    /**
     * The map is keyed by the callback itself, so adding the same one twice keeps one entry, and
     * null clears them all.
     */
    public static void XYAddScanCallback(XYScanDeviceCallback callback) {
        BleDeviceManager ble = BleDeviceManager.getInstance();
        if (callback == null) {
            ble.scanCallbacks.clear();
        } else if (!ble.scanCallbacks.containsKey(callback)) {
            ble.scanCallbacks.put(callback, callback);
        }
    }

    /**
     * There is one storage-page slot, on Bluetooth LE only, and a new callback replaces the old
     * one.
     */
    public static void XYSetStoragePageCallback(XYStoragePageCallback callback) {
        BleDeviceManager.getInstance().storagePageCallback = callback;
    }

    /**
     * Each manager holds one callback, so this replaces the previous one, and null clears it. Mode
     * 0 sets Bluetooth LE and USB, mode 2 sets USB, and serial is set in every mode.
     */
    public static void XYSetDataAvailableCallback(XYDataAvailableCallback callback) {
        int currentMode = mode;
        if (currentMode != 0) {
            if (currentMode == 2) {
                UsbDeviceManager.getInstance().dataAvailableCallback = callback;
            }
        } else {
            BleDeviceManager.getInstance().dataAvailableCallback = callback;
            UsbDeviceManager.getInstance().dataAvailableCallback = callback;
        }
        SerialDeviceManager.getInstance().dataAvailableCallback = callback;
    }

    /**
     * Uses the same fall-through routing as XYRemoveEnvNotifyCallback. A null callback clears
     * every list it reaches, and a duplicate is skipped through containsKey.
     */
    public static void XYAddEnvNotifyCallback(XYEnvNotifyProcCallback callback) {
        int currentMode = mode;
        addToUsb: {
            if (currentMode != 0) {
                if (currentMode != 2) {
                    break addToUsb;
                }
            } else {
                BleDeviceManager ble = BleDeviceManager.getInstance();
                if (callback == null) {
                    ble.envNotifyCallbacks.clear();
                } else if (!ble.envNotifyCallbacks.containsKey(callback)) {
                    ble.envNotifyCallbacks.put(callback, callback);
                }
            }
            UsbDeviceManager usb = UsbDeviceManager.getInstance();
            if (callback == null) {
                usb.envNotifyCallbacks.clear();
            } else if (!usb.envNotifyCallbacks.containsKey(callback)) {
                usb.envNotifyCallbacks.put(callback, callback);
            }
        }
        SerialDeviceManager serial = SerialDeviceManager.getInstance();
        if (callback == null) {
            serial.envNotifyCallbacks.clear();
        } else if (!serial.envNotifyCallbacks.containsKey(callback)) {
            serial.envNotifyCallbacks.put(callback, callback);
            Log.e("test", "setXyEnvNotifyProcCallback: +1");
        }
    }

    /**
     * Calls the manager's stopScan only while a scan is marked as running, whereas close calls it
     * unconditionally.
     */
    public static void stopScan() {
        if (BleDeviceManager.getInstance().scanning) {
            BleDeviceManager.getInstance().stopScan();
        }
    }
}
