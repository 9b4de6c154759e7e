// Stand-in for the serial-port driver (JNI open of a tty): opens no device, keeps output in memory.
package android_serialport_api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    /** Whether a board is on the port; without one the open fails as the driver's does. */
    public static boolean attached = true;
    public final File device;
    public final ByteArrayOutputStream written = new ByteArrayOutputStream();

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        if (!attached) {
            throw new IOException("cannot open " + device);
        }
        this.device = device;
    }

    /** The stand-in board sends nothing, so the input ends at once. */
    public InputStream getInputStream() {
        return new ByteArrayInputStream(new byte[0]);
    }

    public OutputStream getOutputStream() {
        return written;
    }

    public void close() {
    }
}
