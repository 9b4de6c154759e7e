// Stand-in for the pen SDK's device-event listener (no events are sent by the stand-ins).
package android_serialport_api;

public interface XYEnvNotifyProcCallback {
}
