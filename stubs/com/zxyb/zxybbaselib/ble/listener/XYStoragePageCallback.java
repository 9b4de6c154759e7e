// Stand-in for the pen SDK's stored-page listener (the stand-in pen holds no pages).
package com.zxyb.zxybbaselib.ble.listener;

public interface XYStoragePageCallback {
}
