/*
 * Opens a serial device through native code, exposes it as Java streams, and switches power to
 * attached hardware per device model. The native library loads when the class initialises, and
 * every native method depends on it. The static power helpers pick a route from Build.MODEL:
 * system services reached by reflection on the hidden ServiceManager, the platform SerialManager,
 * a content provider call, or native ioctl calls. getSerialPath picks the device node in the same
 * way.
 */
package com.dortarix.serialport;

import android.content.Context;
import android.content.Intent;
import android.hardware.SerialManager;
import android.hardware.SerialManager.SERIAL_MODE;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.lovdream.ILovdreamDevice;
import com.mmi.IMmiDevice;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;

@SuppressWarnings("unused")
public class SerialPort {

    private static final String TAG = "serial_port";
    private static final int EMSH_REQUEST_DELAY = 600;

    static {
        // Must run before any native method is used; if the library is missing, class
        // initialisation fails.
        System.loadLibrary("serial_port");
    }

    private final FileInputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;
    /**
     * One descriptor from native open backs both streams, so reads and writes share it. Nothing
     * here closes the streams; closing goes through the native close.
     */
    private final FileDescriptor mFd;

    /**
     * Open serial port on specified port with specified baudrate
     */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {

        /* Check arguments */
        if (!device.exists()) {
            throw new IOException(device + " not found");
        }

        /* Check access permission */
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("Can't access " + device);
        }

        // Native open receives the absolute path. A null result is treated as failure below, so
        // the checks above only give clearer errors for a missing or inaccessible node.
        mFd = open(device.getAbsolutePath(), baudrate, flags);

        if (mFd == null) {
            Log.e(TAG, "native open returns null");
            throw new IOException();
        }

        mFileInputStream = new FileInputStream(mFd);
        mFileOutputStream = new FileOutputStream(mFd);
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    /**
     * Same as the three-argument form with useEmsh set to true, which only matters in
     * setNx2PowerState.
     */
    public static void setDevicePower(Context context, boolean on) throws IOException {
        setDevicePower(context, on, true);
    }

    public static void setDevicePower(Context context, boolean on, boolean useEmsh) throws IOException {
        // Models are matched by exact string, including case; the branch calling setNx2PowerState
        // accepts two spellings. Unlisted models throw RuntimeException, while the branch with no
        // body leaves power untouched.
        if ("NAUTIZ_X6".equals(Build.MODEL)) {
            setNx6PowerState(on);
        } else if ("NAUTIZ_X6P".equals(android.os.Build.MODEL)) {
            setNx6pPowerState(on);
        } else if ("ALGIZ_RT8".equals(android.os.Build.MODEL)) {
            setNx6pPowerState(on);
        } else if ("NAUTIZ_X2".equals(Build.MODEL) || "Nautiz X2".equals(Build.MODEL))  {
            setNx2PowerState(context, on, useEmsh);
        } else if ("Nautiz X81".equals(Build.MODEL)) {
            setNx81PowerState(context, on);
        } else if ("Nautiz X21".equals(Build.MODEL)) {
            // no power control on this device
        } else if ("X6 Pro".equals(Build.MODEL)) {
            setX6ProPowerState(context, on);
        } else {
            throw new RuntimeException("Library does not support device \"" + Build.MODEL + "\"");
        }
    }

    /**
     * Any model not listed, including both spellings handled by setNx2PowerState, falls through to
     * /dev/ttyS0. Unlike setDevicePower, this never throws.
     */
    public static String getSerialPath() {
        if ("NAUTIZ_X6".equals(Build.MODEL) || "NAUTIZ_X6P".equals(Build.MODEL) ||
                "ALGIZ_RT8".equals(Build.MODEL)) {
            return "/dev/ttyHSL1";
        } else if ("Nautiz X81".equals(Build.MODEL)) {
            return "/dev/ttyS1";
        } else if ("Nautiz X21".equals(Build.MODEL)) {  // Nautiz X21
            return "/dev/ttyHS1";
        } else if ("X6 Pro".equals(Build.MODEL)) {
            return "/dev/ttyHS1";
        } else {
            return "/dev/ttyS0";
        }
    }

    private static void setNx2PowerState(Context context, boolean on, boolean useEmsh) {
        // The broadcast pair runs only when switching on with useEmsh true and the mixed-case
        // model string, not the upper-case one that also reaches this method. Each broadcast is
        // followed by a 600 ms sleep, so the calling thread blocks for about 1.2 s.
        if (on && useEmsh &&
                android.os.Build.MODEL.equals("Nautiz X2")) {
            Log.i(TAG, "setNx2PowerState: EMSH-WO for " + android.os.Build.DISPLAY);
            Intent intent = new Intent("android.intent.extra.EMSH_REQUEST");
            intent.putExtra("cmd", "emsh.REQUEST_ENABLE_EMSH_SERVICE");
            intent.putExtra("arg1", 1);
            context.sendBroadcast(intent);
            SystemClock.sleep(EMSH_REQUEST_DELAY);
            intent = new Intent("android.intent.extra.EMSH_REQUEST");
            intent.putExtra("cmd", "emsh.REQUEST_ENABLE_EMSH_SERVICE");
            intent.putExtra("arg1", 0);
            context.sendBroadcast(intent);
            SystemClock.sleep(EMSH_REQUEST_DELAY);
        }

        // main power on / off
        setPower(on ? 23 : 24);

        // Main power is switched first, then ports 2 and 3 in turn; each setPortPower call sends
        // an enable code and then a PMU code.
        setPortPower(2, on);
        setPortPower(3, on);
    }

    private static void setNx6PowerState(boolean on) {
        try {
            // ServiceManager is a hidden platform class, so getService is reached by reflection.
            // Any failure is only logged, the power state is left as it was, and no exception
            // reaches the caller.
            Class<?> clazz = Class.forName("android.os.ServiceManager");
            Method method = clazz.getMethod("getService", String.class);
            IBinder obj = (IBinder) method.invoke(null, "lovd_device");
            ILovdreamDevice lovd = ILovdreamDevice.Stub.asInterface(obj);
            // The 3v3 node is written before the 5v node, with "1" for on and "0" for off.
            lovd.writeToFile(
                    "/sys/class/ext_dev/function/ext_dev_3v3_enable", on ? "1" : "0");
            lovd.writeToFile(
                    "/sys/class/ext_dev/function/ext_dev_5v_enable", on ? "1" : "0");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("IQUE", "can not get system service,is System ready?");
        }
    }

    private static void setNx6pPowerState(boolean on) {
        try {
            Class<?> clazz = Class.forName("android.os.ServiceManager");
            Method method = clazz.getMethod("getService", String.class);
            IBinder obj = (IBinder) method.invoke(null, "mmi_device");
            IMmiDevice lovd = IMmiDevice.Stub.asInterface(obj);
            // Here the 5v node is written before the 3v3 node, the reverse order of
            // setNx6PowerState.
            lovd.writeForBackNode("/sys/class/ext_dev/function/ext_dev_5v_enable", on ? "1" : "0");//ext_dev_5v_enable
            lovd.writeForBackNode("/sys/class/ext_dev/function/ext_dev_3v3_enable", on ? "1" : "0");//ext_dev_3v3_enable
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("IQUE", "can not get mmi_device service,is System ready?");
        }
    }

    /**
     * Writes any value to any node through the same service. Unlike the private helpers, every
     * failure becomes an IOException with a fixed message.
     */
    public static void setNx6pBackNode(String backNode, String value) throws IOException {
        try {
            Class<?> clazz = Class.forName("android.os.ServiceManager");
            Method method = clazz.getMethod("getService", String.class);
            IBinder obj = (IBinder) method.invoke(null, "mmi_device");
            IMmiDevice lovd = IMmiDevice.Stub.asInterface(obj);
            lovd.writeForBackNode(backNode, value);
        } catch (Exception ex) {
            Log.e("IQUE", "can not get mmi_device service,is System ready?");
            throw new IOException("can not get mmi_device service,is System ready?");
        }
    }

    /**
     * Reads a node through the same service and returns its text unchanged; every failure becomes
     * an IOException with a fixed message.
     */
    public static String readNx6pBackNode(String backNode) throws IOException {
        try {
            Class<?> clazz = Class.forName("android.os.ServiceManager");
            Method method = clazz.getMethod("getService", String.class);
            IBinder obj = (IBinder) method.invoke(null, "mmi_device");
            IMmiDevice lovd = IMmiDevice.Stub.asInterface(obj);
            return lovd.readBackNode(backNode);
        } catch (Exception ex) {
            Log.e("IQUE", "can not get mmi_device service,is System ready?");
            throw new IOException("can not get mmi_device service,is System ready?");
        }
    }

    private static void setNx81PowerState(Context context, boolean on) {
        try {
            // Uses the platform SerialManager from the "serial" system service. On selects RS232
            // mode and off selects power-off mode, both on /dev/ttyS1, the node getSerialPath
            // gives for this model. Failures are logged, not thrown.
            SerialManager serialManager = (SerialManager) context.getSystemService("serial");

            String device_node = "/dev/ttyS1";
            SERIAL_MODE mode =  on ? SERIAL_MODE.MODE_RS232 : SERIAL_MODE.MODE_POWER_OFF;
            serialManager.setSerialMode(device_node, mode);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("IQUE", "can not get serial service,is System ready?");
        }
    }

    private static void setX6ProPowerState(Context context, boolean on) throws IOException {
        try {
            // The second node is written only if the first succeeds. Any failure, including one
            // reported by the provider, is logged and rethrown as IOException.
            writeX6ProNode(context, "sys/devices/platform/soc/soc:pogo-gpios/ext_dev_5v_enable", on);
            writeX6ProNode(context, "sys/devices/platform/soc/soc:pogo-gpios/ext_dev_vbat_enable", on);
        } catch (Exception ex) {
            Log.e("WriteNode", ex.getMessage(), ex);
            throw new IOException("Failed to access control port");
        }
    }

    private static void writeX6ProNode(Context context, String path, boolean on) throws Exception {

        String methodName = "setNodePower";

        Bundle params = new Bundle();
        params.putString("node", path);
        params.putBoolean("powerOn", on);

        // An "error" entry holding a serialized exception in the returned Bundle is rethrown. A
        // null Bundle, or a missing or null error, counts as success.
        Bundle bundle = context.getContentResolver().call(
                Uri.parse("content://com.nordalp.devtools.device"), methodName, null, params);

        if (bundle != null && bundle.containsKey("error")) {
            Exception exception = (Exception) bundle.getSerializable("error");
            if (exception != null) {
                throw exception;
            }
        }
    }

    /**
     * Only port 2 or 3 is accepted; any other number throws InvalidParameterException before any
     * ioctl is sent.
     */
    private static void setPortPower(int port, boolean on) {
        int ioctl;
        int ioctl_pmu;
        switch (port) {
            case 2:
                ioctl = IOCTL.IOCTL_EXT_UART2_ENABLE;
                ioctl_pmu = IOCTL.IOCTL_EXT_UART2_PMU_ON;
                break;
            case 3:
                ioctl = IOCTL.IOCTL_EXT_UART3_ENABLE;
                ioctl_pmu = IOCTL.IOCTL_EXT_UART3_PMU_ON;
                break;
            default:
                throw new InvalidParameterException("Only port 2 or 3 can be controlled");
        }
        // Relies on each off code being its on code plus one. For example, port 3 off turns 0x30
        // into 0x31 (UART3_DISABLE) and 0x32 into 0x33 (UART3_PMU_OFF).
        if (!on) {
            ioctl += 1;
            ioctl_pmu += 1;
        }

        Log.d(TAG, "setPortPower: ioctl(" + IOCTL.getName(ioctl) + ", " + (on ? 1 : 0) + ")");
        // The enable code goes out before the PMU code, each with 1 for on and 0 for off.
        setControl(ioctl, on ? 1 : 0);
        Log.d(TAG, "setPortPower: ioctl(" + IOCTL.getName(ioctl_pmu) + ", " + (on ? 1 : 0) + ")");
        setControl(ioctl_pmu, on ? 1 : 0);
    }

    // only supported on X81 and X21
    public void setRTS(int value) throws RuntimeException {
        // The first model goes through native code on the open port. The second writes the value
        // as decimal text to a sysfs node and wraps any IOException in a RuntimeException. Every
        // other model throws RuntimeException.
        if ("Nautiz X81".equals(Build.MODEL)) {
            native_set_rts(value);
        } else if ("Nautiz X21".equals(Build.MODEL)) {

            try {
                FileWriter fw = new FileWriter("/sys/class/extbd_ctrl/extbd_pwren");
                BufferedWriter bufWriter = new BufferedWriter(fw);
                bufWriter.write(String.valueOf(value));
                bufWriter.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        } else {
            throw new RuntimeException("Library does not support setRTS on device \"" + Build.MODEL + "\"");
        }
    }

    // JNI
    public native void close();

    native void native_set_rts(int value);

    /**
     * A null result is turned into an IOException by the constructor.
     */
    static native FileDescriptor open(String path, int baudrate, int flags) throws IOException;

    /**
     * Takes a code from IOCTL and a 1/0 argument; only setPortPower calls it.
     */
    static native void setControl(int ioctl, int on);

    /**
     * Takes a single code; setNx2PowerState passes 23 for on and 24 for off.
     */
    static native void setPower(int ioctl);

    /* IOCTL commands */
    static class IOCTL {
        /**
         * Each off code is one above its on code, and setPortPower depends on that spacing.
         */
        public static final int IOCTL_EXT_UART2_ENABLE = 0x20;
        public static final int IOCTL_EXT_UART2_DISABLE = 0x21;
        public static final int IOCTL_EXT_UART2_PMU_ON = 0x22;
        public static final int IOCTL_EXT_UART2_PMU_OFF = 0x23;

        public static final int IOCTL_EXT_UART3_ENABLE = 0x30;
        public static final int IOCTL_EXT_UART3_DISABLE = 0x31;
        public static final int IOCTL_EXT_UART3_PMU_ON = 0x32;
        public static final int IOCTL_EXT_UART3_PMU_OFF = 0x33;

        /**
         * Returns null for any unlisted code, which the setPortPower log lines print as "null".
         */
        static String getName(int ioctl) {
            switch (ioctl) {
                case IOCTL_EXT_UART2_ENABLE:
                    return "IOCTL_EXT_UART2_ENABLE";
                case IOCTL_EXT_UART2_DISABLE:
                    return "IOCTL_EXT_UART2_DISABLE";
                case IOCTL_EXT_UART2_PMU_ON:
                    return "IOCTL_EXT_UART2_PMU_ON";
                case IOCTL_EXT_UART2_PMU_OFF:
                    return "IOCTL_EXT_UART2_PMU_OFF";

                case IOCTL_EXT_UART3_ENABLE:
                    return "IOCTL_EXT_UART3_ENABLE";
                case IOCTL_EXT_UART3_DISABLE:
                    return "IOCTL_EXT_UART3_DISABLE";
                case IOCTL_EXT_UART3_PMU_ON:
                    return "IOCTL_EXT_UART3_PMU_ON";
                case IOCTL_EXT_UART3_PMU_OFF:
                    return "IOCTL_EXT_UART3_PMU_OFF";
                default:
                    return null;
            }
        }
    }
}
