/*
 * Defines a one-method Binder callback that delivers a decoded barcode string from one process to
 * another. A receiver extends Stub and implements onDecodeComplete, and Stub.onTransact unpacks
 * incoming calls and dispatches them to it. A sender turns an IBinder into a ReaderCallback with
 * asInterface. That returns the local object in the same process, or otherwise a Proxy that packs
 * the string into a Parcel and sends it with transact. Both sides must use the same DESCRIPTOR and
 * transaction code.
 */
package com.eltalia.barcodebase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReaderCallback extends IInterface
{
    public static abstract class Stub extends Binder implements ReaderCallback
    {
    	private static final String DESCRIPTOR = "com.eltalia.barcodebase.ReaderCallback";
    	static final int TRANSACTION_onDecodeComplete = IBinder.FIRST_CALL_TRANSACTION;

    	public Stub()
    	{
    		this.attachInterface(this, DESCRIPTOR);
    	}
    	
        
        /**
         * Returns null for a null binder. queryLocalInterface finds the Stub only when it lives in
         * this process, so cross-process callers get a Proxy instead.
         */
        public static ReaderCallback asInterface(IBinder obj)
        {
            if((obj==null)){
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(((iin!=null)&&(iin instanceof ReaderCallback))){
                return ((ReaderCallback)iin);
            }
            return new Proxy(obj);
        }
        
        public IBinder asBinder()
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch(code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDecodeComplete:
                {
                    // Rejects parcels whose interface token does not match DESCRIPTOR, which the
                    // Proxy writes first. The string is then read from the same position where the
                    // Proxy wrote it.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onDecodeComplete(_arg0);
                    reply.writeNoException();
                    return true;
                }            
            }
            return super.onTransact(code, data, reply, flags);
        }
        
        private static class Proxy implements ReaderCallback
        {
            private IBinder mRemote;
            
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            
            public IBinder asBinder()
            {
                return mRemote;
            }
            
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            
        	public void onDecodeComplete(String strDecodeData) throws RemoteException
        	{
        		Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(strDecodeData);
                    // Flag 0 makes the call wait for the reply. readException rethrows any
                    // exception the receiver reported, and the finally block returns both parcels
                    // to the pool even when transact throws.
                    mRemote.transact(Stub.TRANSACTION_onDecodeComplete, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
        	};
        }
    }
    
    public void onDecodeComplete(String strDecodeData) throws RemoteException;
}
