/*
 * Defines a Binder IPC contract for driving an RFID reader device, together with the Stub and
 * Proxy that marshal each call. A client passes the IBinder it holds to Stub.asInterface. In
 * another process it gets a Proxy, which writes an interface token and the arguments into a
 * Parcel, sends them under a numeric transaction code, then reads back an exception header and any
 * result. On the service side, Stub.onTransact checks the token, unpacks the arguments in the same
 * order, calls the concrete implementation and writes the reply. Each method's code, argument
 * order and encoding must match exactly between Proxy and onTransact, because the Parcel carries
 * no field names.
 */
package com.zebra.rfid.api3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a call may cross a process boundary; when caller
 * and Stub share a process, asInterface hands back the implementation itself and calls run
 * directly without any Parcel.
 */
public interface IRFIDDeviceInterface extends IInterface {
    String GetAvailableReader() throws RemoteException;

    /**
     * The boolean result travels as an int, written as 1 or 0, and the Proxy treats any nonzero
     * value as true.
     */
    boolean Connect(String readerName) throws RemoteException;

    void Disconnect() throws RemoteException;

    void Write(String writeData) throws RemoteException;

    /**
     * The callback is sent as a binder object, so the service can invoke it back in the caller's
     * process; a null listener is sent as a null binder.
     */
    void addDataListener(IRFIDDeviceDataCallBack listenerCallback) throws RemoteException;

    void Unbind() throws RemoteException;

    void ledBlink() throws RemoteException;

    void SetLedBlinkEnable(boolean enable) throws RemoteException;

    /**
     * The binder is passed as-is, not wrapped in any interface, so the service receives a
     * reference to the caller's own object.
     */
    void registerProcessDeath(IBinder readService) throws RemoteException;

    boolean doFirmwareUpdate(String firmwareName, boolean reconnect) throws RemoteException;

    void localZetiCmndWrite(String messageData) throws RemoteException;

    void LocalConfigureComport(int configBaud, boolean localReader) throws RemoteException;

    void onInit() throws RemoteException;

    /**
     * The power setting goes over the wire as a plain int and comes back unchanged from
     * getRfidPowerEnable, with no boolean mapping, unlike the other flags here.
     */
    void setRfidPowerEnable(int active) throws RemoteException;

    int getRfidPowerEnable() throws RemoteException;

    boolean setServiceConfig (String resourceId, String resourceVal) throws RemoteException;

    String getServiceConfig(String resourceId) throws RemoteException;

    /**
     * Server-side base class: a concrete subclass supplies the interface methods, and Binder
     * delivers each incoming call for this object to onTransact below.
     */
    abstract class Stub extends Binder implements IRFIDDeviceInterface {

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface find this object within
            // the same process, which is what allows asInterface to skip the Proxy.
            this.attachInterface(this, "com.zebra.rfid.api3.IRFIDDeviceInterface");
        }

        /**
         * Returns null for a null binder, the local object when one is registered under the
         * descriptor, and otherwise a new Proxy that marshals every call through the binder.
         */
        public static IRFIDDeviceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                // The instanceof test means a local object registered under this descriptor but
                // not implementing the interface still gets wrapped in a Proxy instead of being
                // cast.
                return iin != null && iin instanceof IRFIDDeviceInterface ? (IRFIDDeviceInterface) iin : new IRFIDDeviceInterface.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches on the transaction code and returns true for each handled code; the shared
         * locals are reused across cases, so a name such as result holds whichever int that case
         * reads or returns.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String _result;
            boolean flag;
            String _arg0;
            int result;
            boolean success;
            switch (code) {
                case 1:
                    // Throws if the incoming token differs from the descriptor, so a parcel built
                    // for another interface never reaches the implementation.
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    _result = this.GetAvailableReader();
                    // The no-exception header must be written before the value, because the Proxy
                    // calls readException first and only then reads the string.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 2:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    _arg0 = data.readString();
                    success = this.Connect(_arg0);
                    reply.writeNoException();
                    // Encoded as 1 or 0 to match the Proxy, which reads any nonzero int as true.
                    reply.writeInt(success ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    this.Disconnect();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    _arg0 = data.readString();
                    this.Write(_arg0);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // The received binder is wrapped by the callback Stub's asInterface, so the
                    // implementation gets either the local callback object or a proxy to it.
                    IRFIDDeviceDataCallBack _arg01 = IRFIDDeviceDataCallBack.Stub.asInterface(data.readStrongBinder());
                    this.addDataListener(_arg01);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    this.Unbind();
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    this.ledBlink();
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    result = data.readInt();
                    // Any nonzero int counts as true, so the 1 or 0 the Proxy writes round-trips
                    // exactly.
                    flag = result != 0;
                    this.SetLedBlinkEnable(flag);
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    IBinder _arg02 = data.readStrongBinder();
                    this.registerProcessDeath(_arg02);
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    _arg0 = data.readString();
                    // Arguments are read in the order the Proxy wrote them: the firmware name
                    // string first, then the reconnect flag as an int.
                    boolean _arg1 = data.readInt() != 0;
                    boolean _result1 = this.doFirmwareUpdate(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result1 ? 1 : 0);
                    return true;
                case 11:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    _arg0 = data.readString();
                    this.localZetiCmndWrite(_arg0);
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // Here result holds the incoming baud value, not a return value; the first int
                    // is the rate and the second the local-reader flag, mirroring the Proxy's
                    // write order.
                    result = data.readInt();
                    flag = data.readInt() != 0;
                    this.LocalConfigureComport(result, flag);
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    this.onInit();
                    reply.writeNoException();
                    return true;
                case 14:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    result = data.readInt();
                    this.setRfidPowerEnable(result);
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // The implementation's int is written back unchanged, so values other than 0
                    // and 1 reach the caller as they are.
                    result = this.getRfidPowerEnable();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 16:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    _arg0 = data.readString();
                    // The second string is the value and the first the resource id; swapping these
                    // reads would silently swap the two arguments.
                    String _arg2 = data.readString();
                    success = this.setServiceConfig(_arg0,_arg2);
                    reply.writeNoException();
                    reply.writeInt(success ? 1:0);
                    return true;
                case 17:
                    data.enforceInterface("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    _arg0 = data.readString();
                    String serviceConfig = this.getServiceConfig(_arg0);
                    reply.writeNoException();
                    reply.writeString(serviceConfig);
                    return true;
                // No token is enforced for this code, and the reply is just the descriptor string
                // with no exception header in front of it.
                case 1598968902:
                    reply.writeString("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    return true;
                default:
                    // Unknown codes fall back to Binder's own handling instead of being reported
                    // as handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation used when the service lives elsewhere; every method follows
         * one pattern and differs only in its code, arguments and result type.
         */
        private static class Proxy implements IRFIDDeviceInterface {
            /**
             * The binder every call transacts on; asBinder returns it, so the Proxy can be passed
             * on and wrapped again elsewhere.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String GetAvailableReader() throws RemoteException {
                // Two pooled parcels are taken per call: one for the request, one for the reply.
                // The finally block recycles both, even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    // The token has to come first, since onTransact checks it before reading any
                    // argument.
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // Flags 0 make this a two-way call that waits for the service's reply before
                    // continuing.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows, in this process, any exception the service reported in the reply
                    // header; only after it returns is the reply positioned at the result.
                    _reply.readException();
                    // The result is copied into a local before the finally block runs, because the
                    // reply parcel is recycled there and must not be read afterwards.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public boolean Connect(String readername) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // The reader name is the only argument and is read by onTransact as a single
                    // string.
                    _data.writeString(readername);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int from the service counts as a successful connect.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void Disconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void Write(String writedata) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // The payload string is sent as-is; the Proxy adds no framing or encoding of
                    // its own.
                    _data.writeString(writedata);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void addDataListener(IRFIDDeviceDataCallBack listenerCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // A null listener is converted to a null binder instead of dereferenced, so
                    // passing null does not throw here.
                    IBinder _arg0 = listenerCallback != null ? listenerCallback.asBinder() : null;
                    _data.writeStrongBinder(_arg0);
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void Unbind() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void ledBlink() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void SetLedBlinkEnable(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // The flag is encoded as 1 or 0; onTransact treats any nonzero value as true.
                    _data.writeInt(enable ? 1 : 0);
                    this.remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void registerProcessDeath(IBinder readService) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // The caller's binder is written directly, so the service receives a reference
                    // to that same object.
                    _data.writeStrongBinder(readService);
                    this.remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public boolean doFirmwareUpdate(String firmwareName, boolean reconnect) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // String then int; onTransact reads the firmware name first and the reconnect
                    // flag second, so this order must not change.
                    _data.writeString(firmwareName);
                    _data.writeInt(reconnect ? 1 : 0);
                    this.remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    // The boolean outcome of the firmware update arrives as an int, and any
                    // nonzero value means true.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void localZetiCmndWrite(String messageData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    _data.writeString(messageData);
                    this.remote.transact(11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void LocalConfigureComport (int comnfigbaud, boolean localreader) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // The baud value goes first and the local-reader flag second, matching the two
                    // readInt calls in case 12.
                    _data.writeInt(comnfigbaud);
                    _data.writeInt(localreader ? 1 : 0);
                    this.remote.transact(12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }


            public void onInit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    this.remote.transact(13, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setRfidPowerEnable(int active) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // The int is passed through with no range check; whatever value the caller
                    // gives reaches the implementation.
                    _data.writeInt(active);
                    this.remote.transact(14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public int getRfidPowerEnable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result =0;
                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    this.remote.transact(15, _data, _reply, 0);
                    _reply.readException();
                    // Returns the raw int the service wrote, so the caller sees exactly the value
                    // getRfidPowerEnable produced.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setServiceConfig(String resourceId, String resourceVal) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // Resource id then value, the order in which case 16 reads its two strings.
                    _data.writeString(resourceId);
                    _data.writeString(resourceVal);
                    this.remote.transact(16, _data, _reply, 0);
                    _reply.readException();
                    // The service's boolean is decoded from an int, where nonzero means true.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getServiceConfig(String resourceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result ="";
                try {
                    _data.writeInterfaceToken("com.zebra.rfid.api3.IRFIDDeviceInterface");
                    // The resource id is the single request argument, looked up on the service
                    // side by getServiceConfig.
                    _data.writeString(resourceId);
                    this.remote.transact(17, _data, _reply, 0);
                    _reply.readException();
                    // readString returns null if the service wrote a null string, so callers may
                    // receive null here.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }
}
