// Stand-in for the vendor AIDL interface com.lovdream.ILovdreamDevice (binder "lovd_device" on
// Nautiz devices), which no registry here serves: only the member SerialPort calls. The service does
// not exist here, so Stub.asInterface gives null.
package com.lovdream;

import android.os.IBinder;
import android.os.RemoteException;

public interface ILovdreamDevice {

    void writeToFile(String path, String value) throws RemoteException;

    abstract class Stub implements ILovdreamDevice {
        public static ILovdreamDevice asInterface(IBinder obj) {
            return null;
        }
    }
}
