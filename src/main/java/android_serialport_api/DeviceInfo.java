/*
 * Mutable record of a device's type, coordinate limits, pressure limit and descriptive strings.
 * DeviceApi.getDeviceInfo returns the copy held by whichever manager the mode selects, and
 * XYSetActive checks serialNum to decide whether to ask the device for its info again. vendor and
 * version start with default strings, and the other strings start null.
 */
package android_serialport_api;

public class DeviceInfo {

    public int deviceType;
    public int maxX;
    public int maxY;
    public int maxPressure;
    public String serialNum;
    public String vendor = "ACME";
    public String product;
    public String model;
    public String version = "1.0.10";
    /**
     * name and model have no accessors and toString leaves them out, so they are reached only as
     * public fields.
     */
    public String name;

    public DeviceInfo() {
    }

    /**
     * Sets only the four numbers, so the strings keep their defaults or stay null.
     */
    public DeviceInfo(int deviceType, int maxX, int maxY, int maxPressure) {
        this.deviceType = deviceType;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxPressure = maxPressure;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getMaxPressure() {
        return maxPressure;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public String getProduct() {
        return product;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setMaxPressure(int maxPressure) {
        this.maxPressure = maxPressure;
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // serialNum appears under the label "serialnum".
        return "DeviceInfo{" +
                "deviceType=" + deviceType +
                ", maxX=" + maxX +
                ", maxY=" + maxY +
                ", maxPressure=" + maxPressure +
                ", serialnum='" + serialNum + '\'' +
                ", vendor='" + vendor + '\'' +
                ", product='" + product + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
