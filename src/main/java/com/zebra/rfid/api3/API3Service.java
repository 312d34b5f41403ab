/*
 * Connects the reader API to a separate RFID manager service over Android binding. bindToService
 * starts the bind and blocks until a service callback sets connectedState; the caller then sends
 * writes, connect and LED commands to the service. Reader data and status changes come back
 * through the IRFIDDeviceDataCallBack stub this class implements. Data and hardware trigger-button
 * broadcasts both reach the SerialDataHandler set by setDataHandler as strings, while reader
 * status becomes local "available"/"disappeared" broadcasts plus a "disconnected" reader event.
 * Several methods drop the service reference on a RemoteException, so the next bind starts over.
 */
package com.zebra.rfid.api3;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;

class API3Service extends IRFIDDeviceDataCallBack.Stub implements
        ReaderConnection
{

    private SerialDataHandler dataHandler;
    IRFIDDeviceInterface service;
    String readerName;


    /**
     * Monitor used only for the bind handshake between waitForBind and notifyBindDone.
     */
    private ConnectionLock connectionLock = new ConnectionLock();

    private class ConnectionLock
    {
    }

    /**
     * Three states: null while a bind is pending, true after onServiceConnected, false after
     * disconnect or onServiceDisconnected; waitForBind keeps waiting while it is null.
     */
    private Boolean connectedState = null;
    /**
     * Set by connect and cleared on reader loss or disconnect; trigger broadcasts are ignored
     * while it is false.
     */
    private boolean connected = false;

    protected interface SerialDataHandler
    {
        void dataReceivedFromPort(String data);
    }

    public API3Service()
    {
        // Registering here uses Readers.m_scontext, so that context must be set before this object
        // is built.
        registerTriggerReceiver();
    }

    private void registerDataListener()
    {
        if (service != null)
            try
            {
                // Registers this stub so the service calls onData and onStatusChanged; on failure
                // the reference is dropped so a later bindToService binds again.
                service.addDataListener(this);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                service = null;
            }

    }

    @Override
    public void writeData(byte[] message)
    {
        if (service != null)
        {
            // Uses the platform default charset, because the service's Write takes a String rather
            // than bytes.
            String str = new String(message);
            try
            {
                service.Write(str);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                service = null;
            }
        }
    }

    @Override
    public void onData(String readerData) throws RemoteException
    {
        // dataHandler is not null-checked here, so setDataHandler must be called before the
        // service delivers data.
        dataHandler.dataReceivedFromPort(readerData);
    }

    @Override
    public void onStatusChanged(int mode, String readerName)
            throws RemoteException
    {
        Log.d("RFIDAPI3", "onStatusChanged:" + mode + " Reader: " + readerName);
        // Mode 0 reports the reader lost and mode 1 reports it available; any other mode is only
        // logged.
        if (mode == 0)
        {
            notifyReaderLost(readerName);
            this.connected = false;
        }
        else if (mode == 1)
        {
            // Remembered so that a later unexpected service disconnect can report this reader as
            // lost.
            this.readerName = readerName;
            Intent intent = new Intent("available");
            intent.putExtra(Constants.EXTRA_DEVICE, readerName);
            LocalBroadcastManager.getInstance(Readers.m_scontext).sendBroadcast(intent);

        }
    }

    @Override
    public void disconnect()
    {

        if (service != null)
            try
            {
                // If the call fails, the binding is treated as gone and the last known reader is
                // reported lost; the connection flags are cleared either way below.
                service.Disconnect();
            }
            catch (Throwable e)
            {
                Log.e("RFIDAPI3", "Disconnect error trying to disconnect on a unbound service ");
                service = null;
                connected = false;
                connectedState = false;
                if (this.readerName != null)
                    notifyReaderLost(this.readerName);
            }
        this.connectedState = false;
        this.connected = false;
    }

    private void notifyReaderLost(String readerName)
    {
        // The event goes out before the broadcast, with a 100 ms pause on the calling thread
        // between them.
        sendEvent("disconnected", readerName);
        try
        {
            Thread.sleep(100);
        }
        catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }
        Log.d("RFIDAPI3", "ReaderLost: " + readerName);
        // Cleared so that onServiceDisconnected, which checks readerName for null, does not report
        // the same reader lost again.
        this.readerName = null;
        Intent intent = new Intent("disappeared");
        intent.putExtra(Constants.EXTRA_DEVICE, readerName);
        LocalBroadcastManager.getInstance(Readers.m_scontext).sendBroadcast(intent);

    }

    @Override
    public void setLedBlinkEnable(boolean blink)
    {
        if (service != null)
            try
            {
                service.SetLedBlinkEnable(blink);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                service = null;
            }
    }

    @Override
    public void ledBlink()
    {
        if (service != null)
            try
            {
                service.ledBlink();
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                service = null;
            }
    }

    @Override
    public boolean connect(String readerName)
    {
        this.connected = false;
        // bindToService returns true even when the bind request was refused, so service must be
        // checked too. The readerName argument is not passed on; the service is asked to connect
        // with null.
        if (bindToService() && service != null)
            try
            {
                this.connected = service.Connect(null);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        return this.connected;
    }

    private boolean bindToService()
    {
        // status is never changed, so a failed bind only shows up as service still being null.
        boolean status = true;
        if (service == null)
        {
            Intent intent = new Intent(IRFIDDeviceInterface.class.getName());
            intent.setClassName("com.zebra.rfid.rfidmanager",
                    "com.zebra.rfid.rfidmanager.RFIDService");
            boolean isBinded = false;
            try
            {
                // Reset to null before binding, so waitForBind blocks until one of the service
                // callbacks sets it.
                connectedState = null;
                isBinded = Readers.m_scontext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                if (isBinded)
                    waitForBind();
                else
                    Readers.m_scontext.unbindService(serviceConnection);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }
        // Called on every bind; it does nothing once the receiver is registered, and re-registers
        // after deInit.
        registerTriggerReceiver();
        Log.d("RFIDAPI3", "bindtoService registerReceiver");

        return status;
    }

    private void unbindFromService()
    {
        Log.d("RFIDAPI3", "API3Service unbindService");
        if (service != null)
        {
            try
            {
                // The remote Disconnect and Unbind are issued before the local unbindService; the
                // local unbind runs even if they throw.
                service.Disconnect();
                service.Unbind();
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }

            Readers.m_scontext.unbindService(serviceConnection);
            service = null;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection()
    {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            API3Service.this.service = IRFIDDeviceInterface.Stub.asInterface(service);
            try
            {
                API3Service.this.service.registerProcessDeath(new Binder());
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
            registerDataListener();
            // Must be set before notifyBindDone, because the woken waiter re-checks this value in
            // its loop.
            connectedState = true;
            notifyBindDone();
        }

        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            Log.e("RFIDAPI3", "Service has unexpectedly disconnected");
            service = null;
            connectedState = false;
            notifyBindDone();
            // Reports loss of the last known reader, if one was recorded by a status change or
            // reader query.
            if (readerName != null)
                notifyReaderLost(readerName);
        }
    };

    @Override
    public void setDataHandler(SerialDataHandler dataHandler)
    {
        this.dataHandler = dataHandler;
    }


    private void waitForBind()
    {
        synchronized (connectionLock)
        {
            // wait(3000) is only a re-check interval: the loop ends only when connectedState is
            // set or the thread is interrupted. A notify sent before the wait starts is harmless
            // because the state is checked first.
            while (connectedState == null)
                try
                {
                    connectionLock.wait(3000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    break;
                }
        }
    }

    private void notifyBindDone()
    {
        synchronized (connectionLock)
        {
            connectionLock.notify();
        }
    }

    @Override
    public ArrayList<String> getAvailableReaders()
    {
        ArrayList<String> readerList = new ArrayList<String>();
        // At most one reader is returned, since the service reports a single name; the list is
        // empty if the bind fails, no reader is reported, or the call throws.
        if (bindToService())
        {
            if (service != null)
            {
                String readername = null;
                try
                {
                    readername = service.GetAvailableReader();
                    if (readername != null)
                    {
                        readerList.add(readername);
                        this.readerName = readername;
                    }
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                    service = null;
                }
            }
        }

        return readerList;
    }


    @Override
    public void deInit()
    {
        Log.d("RFIDAPI3", "API3Service DeInit");
        // Unbinding comes first; errors from unregistering the receiver are ignored, and the flag
        // is reset so a later bind registers it again.
        unbindFromService();
        if (receiverRegistered)
        {
            try
            {
                Readers.m_scontext.unregisterReceiver(triggerReceiver);
            }
            catch (Exception e)
            {
            }
            receiverRegistered = false;
        }
    }

    public BroadcastReceiver triggerReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            switch (action)
            {
                case "com.symbol.button.R1":
                case "com.symbol.button.L1":
                    Log.d("RFIDAPI3", "broadcast: TRIGGERS" + action);
                    // Triggers are dropped unless a handler is set and connect has succeeded.
                    if (dataHandler == null || !connected)
                        break;
                    // The handler is called on an AsyncTask background thread, not on the
                    // receiver's main thread.
                    new AsyncTask()
                    {

                        protected Boolean buildTriggerEvent(Void... params)
                        {
                            String data = "Notification:";

                            // The broadcast must carry EXTRA_KEY_EVENT; the event is used without
                            // a null check.
                            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                            // A press (ACTION_DOWN) becomes TriggerValue 0 and any other action
                            // becomes 1; for example, a press yields
                            // "Notification:TriggerEvent,TriggerValue:0".
                            if (event.getAction() == KeyEvent.ACTION_DOWN)
                            {
                                data += "TriggerEvent,TriggerValue:";
                                data += "0";
                            }
                            else
                            {
                                data += "TriggerEvent,TriggerValue:";
                                data += "1";
                            }

                            dataHandler.dataReceivedFromPort(data);
                            return null;
                        }

                        @Override
                        protected Object doInBackground(Object[] params)
                        {
                            return buildTriggerEvent((Void[]) params);
                        }
                    }.execute(new Void[0]);
                    break;
                default:
                    Log.d("RFIDAPI3", "default broadcast: " + action);
                    break;
            }
        }
    };


    /**
     * Tracks registration so that the receiver is registered and unregistered only once per cycle.
     */
    private boolean receiverRegistered = false;

    private void registerTriggerReceiver()
    {
        if (!receiverRegistered)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.symbol.button.R1");
            filter.addAction("com.symbol.button.L1");
            // The filter requires the default category, so a broadcast matches only if it carries
            // it, or carries no category at all.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            Readers.m_scontext.registerReceiver(triggerReceiver, filter);
            receiverRegistered = true;
        }
    }


    private void sendEvent(String actionName, String readerName)
    {
        // Hands the reader event to ReaderEvents.
        ReaderEvents.postEvent(actionName, readerName);
    }

}
