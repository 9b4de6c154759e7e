/*
 * Mutable record of an int value, a count, a level and an enabled flag, exposed through public
 * fields and plain getters and setters.
 */
package android_serialport_api;

public class PortState {

    public int value;
    public int count;
    public int level;
    public boolean enabled;

    public PortState() {
        count = 0;
    }

    /**
     * Both constructors set count to 0. This one also sets value, which leaves level at 0 and
     * enabled false.
     */
    public PortState(int value) {
        count = 0;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
