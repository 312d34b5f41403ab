/*
 * Binder callback for passing device data and status changes between processes. asInterface gives
 * a caller an implementation for any IBinder: a Stub in the same process comes back directly,
 * otherwise a Proxy writes each call into a Parcel and sends it with transact. On the receiving
 * side onTransact reads the Parcel back and calls the Stub subclass's onData or onStatusChanged.
 * Both sides must agree on the transaction codes and the argument order.
 */
package com.zebra.rfid.api3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRFIDDeviceDataCallBack extends IInterface
{
    abstract class Stub extends Binder implements IRFIDDeviceDataCallBack {
        /**
         * The Proxy writes this as the interface token and enforceInterface checks it, so both
         * ends must use this exact string.
         */
        private static final String DESCRIPTOR = "com.zebra.rfid.api3.IRFIDDeviceDataCallBack";

        private static class Proxy implements IRFIDDeviceDataCallBack {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onData(String devName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The finally block recycles both Parcels even when transact or readException
                // throws.
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(devName);
                    // Code 1 must match the onData case in onTransact, and flag 0 makes the call
                    // wait for the reply.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows on the calling side any exception that the remote onTransact
                    // recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onStatusChanged(int status, String devName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The int is written before the string, the same order in which onTransact
                    // reads them back.
                    data.writeInt(status);
                    data.writeString(devName);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface can find it in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRFIDDeviceDataCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A null result, or a local object of another type, means the calls must go through a
            // Proxy.
            if (iin == null || !(iin instanceof IRFIDDeviceDataCallBack)) {
                return new Proxy(obj);
            }
            return (IRFIDDeviceDataCallBack) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    onData(data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onStatusChanged(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query by writing DESCRIPTOR, without calling either
                // callback.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any other code goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onData(String str) throws RemoteException;

    void onStatusChanged(int i, String str) throws RemoteException;
}
