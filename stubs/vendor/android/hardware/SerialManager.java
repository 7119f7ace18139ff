// Stand-in for the device maker's own Android framework class android.hardware.SerialManager of some
// rugged handhelds, which adds SERIAL_MODE and setSerialMode to the platform's class (no registry
// serves that framework). It is compiled on its own and only put before android-all on the compile
// class path of the app's Java (pom.xml, vendor-framework), so that SerialPort.java compiles; at run
// time the platform's own class is used, as on any device.
package android.hardware;

public class SerialManager {
    public enum SERIAL_MODE { MODE_RS232, MODE_POWER_OFF }

    public void setSerialMode(String node, SERIAL_MODE mode) {
        throw new UnsupportedOperationException("the device maker's framework is not here");
    }
}
