// Stand-in for the vendor AIDL interface of com.techinfo.devicemanager's DeviceControlService,
// which no registry here serves: only the members DeviceControlAidl calls. The service does not
// exist here, so Stub.asInterface gives null.
package com.techinfo.devicemanager;

import android.os.IBinder;
import android.os.RemoteException;

public interface IDeviceControlInterface {

    void writeNode(String node, String value) throws RemoteException;

    int openSerial(String path, int baudrate) throws RemoteException;

    void writeSerial(int fd, byte[] data, int length) throws RemoteException;

    int readSerial(int fd, byte[] buffer, int length) throws RemoteException;

    void closeSerial(int fd) throws RemoteException;

    abstract class Stub implements IDeviceControlInterface {
        public static IDeviceControlInterface asInterface(IBinder obj) {
            return null;
        }
    }
}
