// Stand-in for the pen SDK's wake-up completion task: the board leaves standby.
package com.zxyb.zxybbaselib;

public class ActivateTask implements Runnable {
    @Override
    public void run() {
        SerialDeviceManager.getInstance().standby = false;
    }
}
