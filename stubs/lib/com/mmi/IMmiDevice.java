// Stand-in for the vendor AIDL interface com.mmi.IMmiDevice (binder "mmi_device" on Nautiz
// devices), which no registry here serves: only the members SerialPort calls. The service does not
// exist here, so Stub.asInterface gives null.
package com.mmi;

import android.os.IBinder;
import android.os.RemoteException;

public interface IMmiDevice {

    void writeForBackNode(String node, String value) throws RemoteException;

    String readBackNode(String node) throws RemoteException;

    abstract class Stub implements IMmiDevice {
        public static IMmiDevice asInterface(IBinder obj) {
            return null;
        }
    }
}
