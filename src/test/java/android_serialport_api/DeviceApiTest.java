/*
 * Checks DeviceApi, which passes each call to one of three process-wide managers (BLE, serial
 * port, USB) according to the static DeviceApi.mode that XYInit sets. The tests read and write the
 * managers' fields directly and use Robolectric shadows of the Bluetooth adapter, USB manager and
 * main looper to stand for hardware and broadcasts. The managers and mode are shared by every test
 * in the process, so each test first sets the mode it needs, through XYInit or by assigning it.
 * Written commands are compared as upper-case hex strings of the bytes sent.
 */
package android_serialport_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.zxyb.zxybbaselib.BleDeviceManager;
import com.zxyb.zxybbaselib.SerialDeviceManager;
import com.zxyb.zxybbaselib.UsbDeviceManager;
import com.zxyb.zxybbaselib.ble.listener.XYScanDeviceCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsbManager;

import java.math.BigInteger;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceApiTest {
    /**
     * The three managers are singletons, so these fields see whatever earlier tests left in them,
     * not fresh objects.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final BleDeviceManager ble = BleDeviceManager.getInstance();
    private final SerialDeviceManager serial = SerialDeviceManager.getInstance();
    private final UsbDeviceManager usb = UsbDeviceManager.getInstance();

    @Test
    public void initChoosesTransportWithItsReturnCode() {
        // Serial init answers -1 yet still switches mode to 1; the unknown mode 7 also answers -1
        // and leaves that mode of 1 in place.
        assertEquals(-1, DeviceApi.XYInit(app, 1));
        assertEquals(1, DeviceApi.mode);
        assertEquals(-1, DeviceApi.XYInit(app, 7));
        assertEquals(1, DeviceApi.mode);
        // USB init answers 1, creates the manager's executor and registers a receiver for the
        // "ZXYB.USB.PERMISSION" broadcast that later permission grants arrive on.
        assertEquals(1, DeviceApi.XYInit(app, 2));
        assertEquals(2, DeviceApi.mode);
        assertNotNull(usb.executor);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("ZXYB.USB.PERMISSION")));
        // BLE init with a null context answers 0 but still sets mode 0; with the application it
        // answers 1.
        assertEquals(0, DeviceApi.XYInit(null, 0));
        assertEquals(0, DeviceApi.mode);
        assertEquals(1, DeviceApi.XYInit(app, 0));
        // With the adapter switched off, BLE init still answers 1, turns the adapter back on and
        // resets the work region to an empty RectF.
        shadowOf(ble.bluetoothAdapter).setEnabled(false);
        assertEquals(1, DeviceApi.XYInit(app, 0));
        assertTrue(ble.bluetoothAdapter.isEnabled());
        assertEquals(new RectF(), ble.workRegion);
    }

    @Test
    public void bleScanTellsEachCallbackOnce() {
        // A one-element array, so the lambda can count calls.
        int[] started = {0};
        XYScanDeviceCallback callback = () -> started[0]++;
        DeviceApi.XYInit(app, 0);
        // The BLE feature flag is set before scanning; the scan is asserted to start under it.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        // The same callback is added twice, but one scan start counts once, so adding is
        // duplicate-free.
        DeviceApi.XYAddScanCallback(callback);
        DeviceApi.XYAddScanCallback(callback);
        DeviceApi.startBleScan();
        assertEquals(1, started[0]);
        // The scan registers the manager's own leScanCallback with the adapter, and stopScan
        // clears both the adapter's list and the scanning flag.
        assertSame(ble.leScanCallback, shadowOf(ble.bluetoothAdapter).getSingleLeScanCallback());
        DeviceApi.stopScan();
        assertFalse(ble.scanning);
        assertTrue(shadowOf(ble.bluetoothAdapter).getLeScanCallbacks().isEmpty());
        DeviceApi.XYRemoveScanCallback(callback);
        DeviceApi.startBleScan();
        assertEquals(1, started[0]);
    }

    @Test
    public void bleConnectStopResumeAndClose() {
        DeviceApi.XYInit(app, 0);
        // An empty address is refused with -1, as is a resume before any connection.
        assertEquals(-1, DeviceApi.connectBluetooth(""));
        assertEquals(-1, DeviceApi.resumeTransfer(5, 2, 0));
        // Connecting answers 0 at once while connectState still reads -1.
        assertEquals(0, DeviceApi.connectBluetooth("00:11:22:33:AA:BB"));
        assertEquals(-1, ble.connectState);
        DeviceApi.stopDevice();
        // stopDevice writes one 7-byte command through the GATT connection.
        assertEquals("FEFE7800000000", hex(shadowOf(ble.bluetoothGatt).getLatestWrittenBytes()));
        // (5, 5, 0) is refused while (5, 2, 100) is taken, storing 100 as resumeOffset and setting
        // transferState to 1.
        assertEquals(-1, DeviceApi.resumeTransfer(5, 5, 0));
        assertEquals(0, DeviceApi.resumeTransfer(5, 2, 100));
        assertEquals(100, ble.resumeOffset);
        assertEquals(1, ble.transferState);
        shadowOf(ble.bluetoothAdapter).setEnabled(false);
        // With the adapter off, connecting answers -4.
        assertEquals(-4, DeviceApi.connectBluetooth("00:11:22:33:AA:BB"));
        // A device info is set only so the test can show close clears it, along with the GATT
        // connection, and leaves connectState at 4.
        ble.deviceInfo = new DeviceInfo();
        assertEquals(0, DeviceApi.close());
        assertNull(ble.bluetoothGatt);
        assertEquals(4, ble.connectState);
        assertNull(DeviceApi.getDeviceInfo());
    }

    @Test
    public void serialOpenSleepWakeAndClose() {
        DeviceApi.XYInit(app, 1);
        // Port number 1 opens /dev/ttyS1.
        assertEquals(0, DeviceApi.openSerialPort(1, true));
        SerialPort port = serial.serialPort;
        assertEquals("/dev/ttyS1", port.device.getPath());
        DeviceApi.XYSetActive(false);
        assertTrue(serial.standby);
        DeviceApi.XYSetActive(true);
        // Waking takes effect only after the main looper runs 10 ms, not at the call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(serial.standby);
        serial.deviceInfo = new DeviceInfo();
        serial.deviceInfo.serialNum = "SN1";
        // Waking once more with a serial number known; the assertion then pins every byte written
        // since the port opened, six 7-byte frames in order.
        DeviceApi.XYSetActive(true);
        assertEquals("FEFE7600000000FEFE0400000000FEFE7500000000FEFE7600000000FEFE0400000000FEFE7600000000",
                hex(port.written.toByteArray()));
        assertSame(serial.deviceInfo, DeviceApi.getDeviceInfo());
        // Close stops the reader and drops both the port and its output stream.
        assertEquals(0, DeviceApi.close());
        assertFalse(serial.reading);
        assertNull(serial.serialPort);
        assertNull(serial.outputStream);
        // SerialPort.attached is static, so it is restored in finally; cleared, opening answers
        // -2.
        SerialPort.attached = false;
        try {
            assertEquals(-2, DeviceApi.openSerialPort(2, false));
        } finally {
            SerialPort.attached = true;
        }
    }

    @Test
    public void usbOpensTheChosenBoard() {
        assertEquals(1, DeviceApi.XYInit(app, 2));
        ShadowUsbManager usbManager = shadowOf(usb.usbManager);
        // With no USB device attached, board 4 answers -1.
        assertEquals(-1, DeviceApi.openUsbDevice(4, false));
        // One device with vendor 12267 and product 6188 is attached with permission granted; of
        // boards 3, 4 and 5 only 5 opens it, and 3 throws.
        usbManager.addOrUpdateUsbDevice(board(12267, 6188), true);
        assertThrows(IllegalStateException.class, () -> DeviceApi.openUsbDevice(3, false));
        assertEquals(-1, DeviceApi.openUsbDevice(4, false));
        assertEquals(0, DeviceApi.openUsbDevice(5, false));
        assertNotNull(usb.connection);
        assertEquals(0, DeviceApi.close());
        assertNull(usb.connection);
        // A second device without permission: board 6 answers 0 but opens no connection until the
        // permission broadcast is delivered and the looper idles.
        usbManager.addOrUpdateUsbDevice(board(10473, 6190), false);
        assertEquals(0, DeviceApi.openUsbDevice(6, false));
        assertNull(usb.connection);
        app.sendBroadcast(new Intent("ZXYB.USB.PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6190, usb.usbDevice.getProductId());
        assertNotNull(usb.connection);
    }

    @Test
    public void callbacksFollowTheMode() {
        XYEnvNotifyProcCallback env = new XYEnvNotifyProcCallback() {};
        XYDataAvailableCallback data = new XYDataAvailableCallback() {};
        // In BLE mode, null callbacks are accepted without error.
        DeviceApi.mode = 0;
        DeviceApi.XYAddEnvNotifyCallback(null);
        DeviceApi.XYSetDataAvailableCallback(null);
        // Mode 2 puts each callback on both the USB and serial managers, never BLE, and the env
        // callback once despite two adds.
        DeviceApi.mode = 2;
        DeviceApi.XYAddEnvNotifyCallback(env);
        DeviceApi.XYAddEnvNotifyCallback(env);
        DeviceApi.XYSetDataAvailableCallback(data);
        assertTrue(ble.envNotifyCallbacks.isEmpty());
        assertEquals(1, usb.envNotifyCallbacks.size());
        assertEquals(1, serial.envNotifyCallbacks.size());
        assertNull(ble.dataAvailableCallback);
        assertSame(data, usb.dataAvailableCallback);
        assertSame(data, serial.dataAvailableCallback);
        // In mode 1 removal touches only the serial manager, so USB keeps its copy.
        DeviceApi.mode = 1;
        DeviceApi.XYRemoveEnvNotifyCallback(env);
        assertEquals(1, usb.envNotifyCallbacks.size());
        assertTrue(serial.envNotifyCallbacks.isEmpty());
    }

    @Test
    public void workRegionIsCentredInsideTheGivenRect() {
        // Every manager gets a 2000 x 1000 device, a 2:1 ratio, so each mode below sees the same
        // size.
        serial.deviceWidth = usb.deviceWidth = ble.deviceWidth = 2000;
        serial.deviceHeight = usb.deviceHeight = ble.deviceHeight = 1000;
        DeviceApi.mode = 1;
        // The 800 x 300 rect is wider than 2:1, so the height 300 is kept and the width becomes
        // 600, centred: left = 100 + (800 - 600) / 2 = 200.
        RectF wide = DeviceApi.setWorkRegion(100, 50, 900, 350, true);
        assertEquals(new RectF(200, 50, 800, 350), wide);
        assertSame(wide, serial.workRegion);
        DeviceApi.mode = 2;
        // The 400 x 600 rect is taller, so the width is kept and the height becomes 200, centred:
        // top = 50 + (600 - 200) / 2 = 250.
        assertEquals(new RectF(100, 250, 500, 450), DeviceApi.setWorkRegion(100, 50, 500, 650, true));
        DeviceApi.mode = 0;
        // 400 x 400 gives height 200 and top = 50 + (400 - 200) / 2 = 150.
        assertEquals(new RectF(100, 150, 500, 350), DeviceApi.setWorkRegion(100, 50, 500, 450, true));
        // Without keeping the ratio the rect comes back as given.
        assertEquals(new RectF(1, 2, 3, 4), DeviceApi.setWorkRegion(1, 2, 3, 4, false));
        // The message, trailing spaces included, is matched exactly; a left past its right is
        // refused too.
        assertEquals("must top < bottom  ", assertThrows(IllegalArgumentException.class,
                () -> DeviceApi.setWorkRegion(0, 5, 10, 4, false)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> DeviceApi.setWorkRegion(5, 0, 4, 10, false));
    }

    private static String hex(byte[] bytes) {
        // The bytes are read as one unsigned number, so leading zero bytes would not appear in the
        // string; the frames compared here begin with FE.
        return new BigInteger(1, bytes).toString(16).toUpperCase();
    }

    private static UsbDevice board(int vendorId, int productId) {
        // Device path built from the product id; no configurations, so only vendor and product ids
        // tell boards apart.
        return new UsbDevice.Builder("/dev/bus/usb/" + productId, vendorId, productId, 0, 0, 0, null, null,
                "1.0", new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
    }
}
