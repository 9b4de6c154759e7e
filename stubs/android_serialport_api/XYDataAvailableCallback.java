// Stand-in for the pen SDK's pen-data listener (no pen data is sent by the stand-ins).
package android_serialport_api;

public interface XYDataAvailableCallback {
}
