/*
 * Routes printer discovery, connection, writing and disconnection to one of four transport
 * services: classic Bluetooth, Bluetooth LE, Wi-Fi or USB. Each connect overload creates or reuses
 * the matching service and records its transport in mConnectivity. isConnected, write and
 * disconnect then switch on that field, so a connect call must come first. Discovery results go to
 * the handler as messages: code 7 for Bluetooth and code 10 for USB, carrying a device set or
 * null, while network discovery runs on a BroadcastThread.
 */
package com.bixolon.labelprinter.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bixolon.labelprinter.service.PrinterHandler;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class ConnectivityManager {
	private static final String TAG = "ConnectivityManager";
    private static final boolean D = false;

    private enum Connectivity { CONNECT_NONE, CONNECT_BLUETOOTH, CONNECT_BLUETOOTH_LE, CONNECT_WLAN, CONNECT_USB };
    
    /**
     * Names the transport chosen by the last connect call and is reset to CONNECT_NONE by
     * disconnect; it is the only link between a connect call and later writes.
     */
    private Connectivity mConnectivity;
    
	private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothService mBluetoothService = null;
    private BluetoothLEService mBluetoothLEService = null;

    private WiFiService mWifiService = null;
    
    private UsbService mUsbService = null;

	private Context mContext = null;
    private Handler mHandler = null;
    private BroadcastThread mBroadcastThread = null;
    
    /**
     * Starting at CONNECT_NONE makes isConnected return false and write do nothing until a connect
     * overload sets a transport.
     */
    public ConnectivityManager(Context context, PrinterHandler handler) {
		mContext = context;
    	mHandler = handler;
    	mConnectivity = Connectivity.CONNECT_NONE;
    }
    
    /**
     * A device_type of 0 takes the classic Bluetooth path; any other value disconnects and drops
     * any earlier BLE service, then connects through a fresh one.
     */
    public void connect(String address, int device_type)
    {
		if (device_type == 0) {
			connect(address);
		}
		else {
			if (mBluetoothLEService != null) {
				mBluetoothLEService.disconnect();
				mBluetoothLEService = null;
			}

			mBluetoothLEService = new BluetoothLEService(mContext, mHandler);
			try {
				// This is set before the attempt, so after a caught exception the field still
				// names BLE and isConnected reports whatever state the new service holds.
				mConnectivity = Connectivity.CONNECT_BLUETOOTH_LE;
				mBluetoothLEService.connect(address);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * With no adapter, a toast message (code 5) is posted; with a disabled adapter the method
     * returns without any message. Otherwise any earlier service is stopped and replaced, and a
     * connect happens only while the new service reports state 0.
     */
    public void connect(String address) 
    {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
        	Message msg = mHandler.obtainMessage(5);
           	Bundle bundle = new Bundle();
        	bundle.putString("toast", "Bluetooth is not available");
        	msg.setData(bundle);
    		mHandler.sendMessage(msg);
        } 
        else if (!mBluetoothAdapter.isEnabled()) {
        } 
        else {
        	if (mBluetoothService != null)
        		mBluetoothService.stop();
            mBluetoothService = new BluetoothService(mContext, mHandler);
            if (mBluetoothService != null && 
                mBluetoothService.getState() == 0) {
            	mConnectivity = Connectivity.CONNECT_BLUETOOTH;
            	// On API 8 or lower the connection is secure; on newer releases it is insecure.
            	if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO)
            		connectDevice(address, true);
            	else connectDevice(address, false);
            }
        }
    }
    
   /**
    * The previous thread is only flagged through mStop and not waited for, so it may still be
    * finishing while the new one starts.
    */
   public void findNetworkPrinters(int timeout)
   {
        if (mBroadcastThread != null) {
        	mBroadcastThread.mStop = true;
        	mBroadcastThread = null;
        }
        mBroadcastThread = new BroadcastThread(mHandler, timeout);
    	mBroadcastThread.start();
    }
    
    /**
     * A Wi-Fi service is created only while Wi-Fi is enabled and none exists yet; an existing one
     * is reused even if Wi-Fi has since been turned off. start runs before connect, and both run
     * only when the service reports state 0.
     */
    public void connect(String address, int port, int timeout) 
    {
		WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        
        if (wifiManager == null) {
        } 
        else {
            if (wifiManager.isWifiEnabled()) {
                if (mWifiService == null)
                	mWifiService = new WiFiService(mHandler);
            }
            if (mWifiService == null) {
            } 
            else {
                if (mWifiService.getState() == 0) {
                	mConnectivity = Connectivity.CONNECT_WLAN;
                    mWifiService.start();
                	mWifiService.connect(address, port, timeout);
                }
            }
        }
    }
    
    /**
     * Below API 12 this returns without connecting or changing mConnectivity. The USB service
     * persists across calls until disconnect drops it.
     */
    public void connect(UsbDevice device)
    {
    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
    		return;
    	
    	if (mUsbService == null)
    		mUsbService = new UsbService(mHandler); 
    	
		if (mUsbService != null) {
			UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
			mConnectivity = Connectivity.CONNECT_USB;
			mUsbService.connect(usbManager, device, null);
		}
    }
    
	/**
	 * The HashSet keeps a device once even when several of its interfaces match; the handler gets
	 * code 10 with the set, or null when nothing matched.
	 */
	public void findUsbPrinters() 
	{
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        HashSet<UsbDevice> devices = new HashSet<UsbDevice>(); 
    	for (UsbDevice device : usbManager.getDeviceList().values()) {
    		int interfaceCount = device.getInterfaceCount();
    		for (int i = 0; i < interfaceCount; i++) {
    			UsbInterface usbInterface = device.getInterface(i);
    			// Printer class, printer subclass, bidirectional protocol
    			if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER &&
    			    usbInterface.getInterfaceSubclass() == 1 &&
    			    usbInterface.getInterfaceProtocol() == 2) {
    				devices.add(device);
    			}
    		}
    	}
    	if (devices.size() > 0) {
    		mHandler.obtainMessage(10, devices).sendToTarget();
    	}
    	else {
        	mHandler.obtainMessage(10, null).sendToTarget();
        }
	}
    
    /**
     * Same as the device overload, except that a null device is passed, so UsbService decides
     * which device to open.
     */
    public void connect()
    {
    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
    		return;

		if (mUsbService == null)
			mUsbService = new UsbService(mHandler); 

		if (mUsbService != null) {
			UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
			mConnectivity = Connectivity.CONNECT_USB;
			mUsbService.connect(usbManager, null, null);
		}
    }
    
    /**
     * A missing service or CONNECT_NONE leaves nState at 0, so the result is false.
     */
    public boolean isConnected()
    {
    	int nState = 0;
    	
    	switch (mConnectivity) {
    	case CONNECT_BLUETOOTH:
			if (mBluetoothService != null)
				nState = mBluetoothService.getState();
			break;
		case CONNECT_BLUETOOTH_LE:
			if (mBluetoothLEService != null)
				nState = mBluetoothLEService.getState();
			break;
		case CONNECT_WLAN:
			if (mWifiService != null)
				nState = mWifiService.getState();
			break;
		case CONNECT_USB:
			if (mUsbService != null)
				nState = mUsbService.getState();
			break;
		default:
    	}

		// 2 is the connected state
		return (nState == 2);
    }
    
    /**
     * Only the active transport's service is stopped and cleared; services belonging to other
     * transports stay in their fields.
     */
    public void disconnect()
    {
    	switch (mConnectivity) {
    	case CONNECT_BLUETOOTH:
			if (mBluetoothService != null) {
				mBluetoothService.stop();
				mBluetoothService = null;
			}
			break;
		case CONNECT_BLUETOOTH_LE:
			if (mBluetoothLEService != null) {
				mBluetoothLEService.stop();
				mBluetoothLEService = null;
			}
			break;
		case CONNECT_WLAN:
			if (mWifiService != null) {
				mWifiService.stop();
				mWifiService = null;
			}
			break;
		case CONNECT_USB:
			if (mUsbService != null) {
				mUsbService.stop();
				mUsbService = null;
			}
			break;
		default:
			break;
    	}

		mConnectivity = Connectivity.CONNECT_NONE;
    }

	/**
	 * Every branch posts code 7: a set of matching paired devices, or null when there is no
	 * adapter, the adapter is off, or nothing matched. The first two cases also post a toast (code
	 * 5), before code 7 when the adapter is missing and after it when disabled.
	 */
	public void findBluetoothPrinters()
	{
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
        	Message msg = mHandler.obtainMessage(5);
           	Bundle bundle = new Bundle();
        	bundle.putString("toast", "Bluetooth is not available");
        	msg.setData(bundle);
    		mHandler.sendMessage(msg);
        	mHandler.obtainMessage(7, null).sendToTarget();
        } 
        else if (!mBluetoothAdapter.isEnabled()) {
         	Message msg = mHandler.obtainMessage(5);
    		Bundle bundle = new Bundle();
    		bundle.putString("toast", "Requested that Bluetooth be enabled");
    		mHandler.obtainMessage(7, null).sendToTarget();
    		msg.setData(bundle);
    		mHandler.sendMessage(msg);
        } 
        else { 
        	Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        	HashSet<BluetoothDevice> printers = new HashSet<BluetoothDevice>();
        	if (pairedDevices.size() > 0) { // Paired
        	    for (BluetoothDevice device : pairedDevices) {
        	    	String address = device.getAddress();
        	    	// A paired device counts as a printer only when its address starts with one of
        	    	// these three prefixes, the same ones that connectDevice checks.
        	    	if (address.startsWith("00:10") ||
        	    		address.startsWith("74:F0") ||
        	    		address.startsWith("00:15")) {
            	    	printers.add(device);
        	    	}
        	    }
        	}
        	if (printers != null && printers.size() > 0) {
        		mHandler.obtainMessage(7, printers).sendToTarget();
        	}
        	else {
            	mHandler.obtainMessage(7, null).sendToTarget();
            }
        }
	}

    /**
     * With a null address, connect is called on the same service for every matching paired device,
     * in set iteration order. Otherwise the address is upper-cased because getRemoteDevice only
     * accepts upper-case hex addresses.
     */
    private void connectDevice(String address, boolean secure) 
    {
    	if (address == null) { 
        	Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        	if (pairedDevices.size() > 0) {
        	    BluetoothDevice device;
        	    String item;
        	    for (Iterator<BluetoothDevice> iterator = pairedDevices.iterator(); iterator.hasNext();) {
        	    	device = iterator.next();
        	    	item = device.getAddress();
        	    	if (item.startsWith("00:10") ||
        	        	    	item.startsWith("74:F0") ||
        	        	    	item.startsWith("00:15")) {
        	    			mBluetoothService.connect(device, secure);
        	    	}
        	    }
        	}
    	}
    	else {
	        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address.toUpperCase(Locale.getDefault()));
	        mBluetoothService.connect(device, secure);
    	}
    }

    /**
     * getBytes uses the platform default charset.
     */
    public void write(String data)
    {
    	write(data.getBytes());
    }
    
    /**
     * Null data is ignored, and with CONNECT_NONE the switch writes nothing.
     */
    public void write(byte[] data)
    {
    	if (data != null) {
        	switch (mConnectivity) {
        	case CONNECT_BLUETOOTH:
    			mBluetoothService.write(data);
    			break;
    		case CONNECT_BLUETOOTH_LE:
    			mBluetoothLEService.write(data);
    			break;
    		case CONNECT_WLAN:
    			mWifiService.write(data);
    			break;
    		case CONNECT_USB:
    			mUsbService.write(data);
    			break;
    		default:
    		}
    	}
    }
}
