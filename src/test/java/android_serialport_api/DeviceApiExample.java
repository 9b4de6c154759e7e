package android_serialport_api;

import android.app.Application;

import com.zxyb.zxybbaselib.BleDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Example: a BLE pen set up, mapped to a screen rect, read and closed (run by the README command). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceApiExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("XYInit(BLE) = " + DeviceApi.XYInit(app, 0));
        // A pen reports its size on connecting; here the stand-in pen is given 2000 x 1000.
        BleDeviceManager.getInstance().deviceWidth = 2000;
        BleDeviceManager.getInstance().deviceHeight = 1000;
        System.out.println("setWorkRegion(100, 50, 900, 350, keep ratio) = " + DeviceApi.setWorkRegion(100, 50, 900, 350, true));
        System.out.println("getDeviceInfo() = " + DeviceApi.getDeviceInfo() + " (null until a pen reports one)");
        System.out.println("close() = " + DeviceApi.close());
    }
}
