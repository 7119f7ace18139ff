/*
 * Binds to an external device-control service and uses it to power the pogo connector, open a
 * serial port and read RFID data until a tag has been parsed. initService stores the listener,
 * clears the stop flag and binds; once the service is connected, a new thread runs the whole
 * session. unInitService sets the stop flag and unbinds, and the read loop notices the flag only
 * after its current read returns. Each parse attempt and its result go through
 * RfidManager.DataReadX6 to the RfidListener.
 */
package com.mellera.evolution3collector.misc.rfid;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.techinfo.devicemanager.IDeviceControlInterface;

public class DeviceControlAidl {

    private static final String TAG = "DeviceControlAidl";
    /**
     * Capacity of mScanResult, also passed to readSerial as the most bytes one read may return.
     */
    private static final int BYTE_ARRAY_MAX_SIZE = 4096;
    private byte[] mScanResult = new byte[BYTE_ARRAY_MAX_SIZE];
    private IDeviceControlInterface mDeviceManagerService;
    private Intent mDevicePogoIntent;
    private byte[] cmd = new byte[0];
    private int mPogoSerialFd;
    private final byte[] X6ConfigOutputFormat = {0x2, (byte) 0xff, (byte) 0xf0, (byte) 0x28, 0x32, 0x10, 0x2, (byte) 0xc7, 0x3};
    /**
     * volatile so that the reader thread sees a stop set by unInitService on another thread.
     */
    private volatile boolean interupted = false;

    private RfidManager.RfidListener rfidListener;

    public DeviceControlAidl() {
        // The intent names an explicit component, which Android requires for bindService.
        mDevicePogoIntent = new Intent("techinfo.intent.action.DEVICE_CONTROL")
                .setComponent(new ComponentName("com.techinfo.devicemanager", "com.techinfo.devicemanager.service.DeviceControlService"));

    }

    public void initService(Activity activity, RfidManager.RfidListener rfidListener) {
        this.rfidListener = rfidListener;
        interupted = false;
        // Binds through the application context, the same one unInitService unbinds from, so the
        // connection is not tied to the activity that asks for it.
        activity.getApplicationContext().bindService(mDevicePogoIntent, mDeviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unInitService(Activity activity) {
        interupted = true;
        activity.getApplicationContext().unbindService(mDeviceConnection);
    }

    private final ServiceConnection mDeviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "Connect to device manager service succeed!");
            try {
                // onServiceConnected runs on the main thread, so the blocking serial reads are
                // done on this new thread instead.
                new Thread() {
                    public void run() {
                        try {
                            mDeviceManagerService = IDeviceControlInterface.Stub.asInterface(service);
                            // disable pogo interface
                            mDeviceManagerService.writeNode("/sys/class/ext_dev/function/ext_dev_3v3_enable",
                                    "0");
                            // Writing 0 and then 1 to both supply nodes power-cycles the connector
                            // before the port is opened.
                            mDeviceManagerService.writeNode("/sys/class/ext_dev/function/ext_dev_5v_enable",
                                    "0");
                            // enable pogo interface
                            mDeviceManagerService.writeNode("/sys/class/ext_dev/function/ext_dev_3v3_enable",
                                    "1");
                            mDeviceManagerService.writeNode("/sys/class/ext_dev/function/ext_dev_5v_enable", "1");
                            int count = 0;

                            // Opens the port at 9600 baud; the returned descriptor is used by
                            // every later read, write and close.
                            mPogoSerialFd = mDeviceManagerService.openSerial(
                                    "/dev/ttyHSL1", 9600);

                            // Sent once before the loop, so every read comes after the reader has
                            // been configured.
                            mDeviceManagerService.writeSerial(mPogoSerialFd, X6ConfigOutputFormat, X6ConfigOutputFormat.length); //configure output format

                            // read until a complete tag has been parsed or the service is unbound
                            while (!RfidManager.DataReadX6(mScanResult, count, rfidListener)) {
                                // The loop condition runs once with count 0 before any read; after
                                // that, each read's byte count is passed to the next DataReadX6
                                // call, which ends the loop once it returns true.
                                count = mDeviceManagerService.readSerial(mPogoSerialFd,
                                        mScanResult, BYTE_ARRAY_MAX_SIZE);
                                if (interupted) {
                                    break;
                                }
                            }

                            // close pogo interface
                            mDeviceManagerService.closeSerial(mPogoSerialFd);
                            mDeviceManagerService.writeNode("/sys/class/ext_dev/function/ext_dev_3v3_enable",
                                    "0");
                            mDeviceManagerService.writeNode("/sys/class/ext_dev/function/ext_dev_5v_enable",
                                    "0");

                            // Cleared after the port is closed and power removed, ending this
                            // session's use of the service.
                            mDeviceManagerService = null;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Drops the service reference when the connection is lost.
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "Disconnect from device manager service succeed!");
            mDeviceManagerService = null;
        }
    };

}
