/*
 * Wraps a remote barcode-reader service in one process-wide object whose methods forward
 * symbology, profile, output and device settings over the binder. GetInstance stores the caller's
 * Context in a static field and creates the singleton. On its first run it also starts a
 * background HandlerThread, where myReceiver turns callback broadcasts into
 * ReaderCallback.onDecodeComplete calls. bindBReaderService starts the binding; conn then stores
 * the proxy in mService and wakes ReaderReadyRunnable, which polls until the reader counts as
 * ready and then sends a connected broadcast. Nearly every other method is one remote call whose
 * int reply is mapped to ClResult by ordinal, falling back to S_ERR, false, null or an initial
 * string when the binder throws. deinit tears down the receiver, the handler thread and the
 * readiness thread, then drops the singleton.
 */
package com.eltalia.barcode;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.eltalia.barcode.decoder.BcReaderType;
import com.eltalia.barcode.decoder.ClResult;
import com.eltalia.barcode.decoder.Decoders;
import com.eltalia.barcode.decoderparams.AustralianPostal;
import com.eltalia.barcode.decoderparams.Aztec;
import com.eltalia.barcode.decoderparams.Chinese2Of5;
import com.eltalia.barcode.decoderparams.Cip39;
import com.eltalia.barcode.decoderparams.Codabar;
import com.eltalia.barcode.decoderparams.Code11;
import com.eltalia.barcode.decoderparams.Code128;
import com.eltalia.barcode.decoderparams.Code39;
import com.eltalia.barcode.decoderparams.Code93;
import com.eltalia.barcode.decoderparams.Composite;
import com.eltalia.barcode.decoderparams.DataMatrix;
import com.eltalia.barcode.decoderparams.DotCode;
import com.eltalia.barcode.decoderparams.DutchPostal;
import com.eltalia.barcode.decoderparams.Ean13;
import com.eltalia.barcode.decoderparams.Ean8;
import com.eltalia.barcode.decoderparams.FrenchPharmacode;
import com.eltalia.barcode.decoderparams.GS1128;
import com.eltalia.barcode.decoderparams.GS1DataBar14;
import com.eltalia.barcode.decoderparams.GS1DataBarExpanded;
import com.eltalia.barcode.decoderparams.GS1DataBarLimited;
import com.eltalia.barcode.decoderparams.Hanxin;
import com.eltalia.barcode.decoderparams.ISBT128;
import com.eltalia.barcode.decoderparams.Industrial2Of5;
import com.eltalia.barcode.decoderparams.Interleaved2Of5;
import com.eltalia.barcode.decoderparams.JapanPostal;
import com.eltalia.barcode.decoderparams.Korean3Of5;
import com.eltalia.barcode.decoderparams.Laetus;
import com.eltalia.barcode.decoderparams.MRZ;
import com.eltalia.barcode.decoderparams.Matrix2Of5;
import com.eltalia.barcode.decoderparams.MaxiCode;
import com.eltalia.barcode.decoderparams.MicroPDF417;
import com.eltalia.barcode.decoderparams.MicroQR;
import com.eltalia.barcode.decoderparams.Msi;
import com.eltalia.barcode.decoderparams.NotificationParams;
import com.eltalia.barcode.decoderparams.PDF417;
import com.eltalia.barcode.decoderparams.Plessey;
import com.eltalia.barcode.decoderparams.QRCode;
import com.eltalia.barcode.decoderparams.ReaderOutputConfiguration;
import com.eltalia.barcode.decoderparams.ReaderProfile;
import com.eltalia.barcode.decoderparams.Telepen;
import com.eltalia.barcode.decoderparams.TriopticCode39;
import com.eltalia.barcode.decoderparams.UKPostal;
import com.eltalia.barcode.decoderparams.UPUFICSPostal;
import com.eltalia.barcode.decoderparams.USPSPostal;
import com.eltalia.barcode.decoderparams.USPostal;
import com.eltalia.barcode.decoderparams.UccCoupon;
import com.eltalia.barcode.decoderparams.UpcA;
import com.eltalia.barcode.decoderparams.UpcE;
import com.eltalia.barcode.decoderparams.UpcE1;
import com.eltalia.barcode.decoderparams.UserPreference;
import com.eltalia.barcodebase.IBarcodeReaderServiceInterface;
import com.eltalia.barcodebase.ReaderCallback;
import com.eltalia.barcodebase.ReaderDataStruct;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.List;

/**
 * Static fields (context, handler thread, receiver, callback, singleton) are shared by every
 * caller, while mService, the binding flag and the readiness thread belong to the instance.
 * GetInstance keeps to one instance, but the public constructor starts a readiness thread for
 * every object built.
 */
public class ReaderManagerAPI extends Application implements Serializable
{
	/**
	 * Sent to the service by both Code128 overloads in each direction, and logged by GetInstance.
	 */
	public static final String APIVersion = "1.1.40";
	/**
	 * Created lazily by GetInstance and returned as-is by GetExistInstance. deinit sets it back to
	 * null, so the next GetInstance builds a fresh object.
	 */
	private static ReaderManagerAPI _instance;
	protected ReaderDataStruct[] m_rds;
	/**
	 * Becomes true only in onServiceConnected and false only in unbindBReaderService. Because bind
	 * and unbind both check it, an unbind is issued only after a connection was reported.
	 */
	public  boolean bindServiceFlag = false;
	/**
	 * Binder proxy stored in onServiceConnected; every forwarding method dereferences it, so none
	 * of them may run before the connection arrives.
	 */
	IBarcodeReaderServiceInterface mService = null;
	/**
	 * Thread running mMyReaderReadyRunnable; deinit interrupts it and clears this reference.
	 */
	private Thread mMyThread = null;
	/**
	 * Monitor that guards mServiceConnectedPending: Intent_ReaderService_Connected notifies on it
	 * and ReaderReadyRunnable waits on it.
	 */
	Object mReaderReadySemaphore = new Object();
	/**
	 * Latch that keeps a connection reported before the readiness thread reaches wait() from being
	 * lost. The thread clears it after waking, so several connects reported before it wakes are
	 * handled as one.
	 */
	private boolean mServiceConnectedPending = false;

	/**
	 * Kept so deinit can call stopThread on it before interrupting mMyThread.
	 */
	private ReaderReadyRunnable mMyReaderReadyRunnable = null;
	/**
	 * Per connection event, waits until the reader behind mService is ready and announces it with
	 * a broadcast, then goes back to waiting for the next event instead of finishing.
	 */
	private class ReaderReadyRunnable implements Runnable {

		/**
		 * Cleared by stopThread; read right after each wake-up and at the top of the outer loop.
		 */
		private boolean isRunning = true;

		public void run() {
			// Each pass handles one connection event; the loop ends only when a wake-up finds
			// isRunning false.
			while (isRunning) {
				// The wait and the reset of the pending flag hold the same lock as
				// Intent_ReaderService_Connected, so a notify between the flag check and wait()
				// cannot be missed.
				synchronized (mReaderReadySemaphore) {
					try {
						// Looping on the flag rather than calling wait() once guards against
						// spurious wake-ups; an interrupt leaves the loop through the catch below.
						while (!mServiceConnectedPending)
							mReaderReadySemaphore.wait();
					} catch (InterruptedException e1) {
						// After an interrupt, execution still falls through, resets the flag and
						// reaches the isRunning check, which is how deinit ends the thread.
						e1.printStackTrace();
					}
					// Consuming the flag here makes the next pass wait for a new connection event.
					mServiceConnectedPending = false;
				}
					
					// mService is null until onServiceConnected. isRunning false means deinit woke
					// the thread, so readiness work is skipped and the outer loop exits.
					if (isRunning && mService != null) {
						// Read once per connection event, not on every poll, so a version change
						// shows up only at the next connect.
						String sServiceVer = GetBarcodeServiceVer();
						boolean bRun = false;
						
						// Repeats until the reader counts as ready, sleeping 500 ms after each
						// failed try, so the broadcast comes a whole number of half-seconds after
						// the first check. isRunning is not consulted inside this loop.
						while (!bRun)
						{       
								// services older than 1.2.86 are treated as ready at once
			                    Log.i("ReaderManager", "[ReaderReadyRunnable] sServiceVer.compareTo = "+ compareVersion(sServiceVer, "1.2.86"));
			                    // Example: "1.2.85" compares negative and is ready at once, while
			                    // "1.2.86" (zero) and "1.10.0" (positive) go on to
			                    // DetectReaderReady polling.
			                    if (compareVersion(sServiceVer, "1.2.86")<0)
			                    {
			                    	bRun = true;
			                    }
			                    else {
				                    try {
				                    	// A RemoteException leaves bRun false, so the loop sleeps
				                    	// and tries again rather than giving up.
				                    	bRun =mService.DetectReaderReady();
				                    } catch (RemoteException e) {
				                            e.printStackTrace();
				                    }
			                    }
			                    
			                    if (bRun)
			                    {
			                    	Log.i("ReaderManager", "[ReaderReadyRunnable] Broadcast Intent_READERSERVICE_CONNECTED");
			                    	Log.i("ReaderManager", "[ReaderReadyRunnable] Package Name = "+context.getPackageName());
			                		// Other components learn of readiness only through this
			                		// broadcast; the PackageName extra identifies which app's
			                		// library instance sent it. It uses the static context, so
			                		// GetInstance must have run before the service connects.
			                		Intent RTintent = new Intent("com.eltalia.barcodebaseapi.SERVICE_CONNECTED");
			                    	// FLAG_FROM_BACKGROUND marks the broadcast as coming from
			                    	// background work rather than a direct user action.
			                    	RTintent.setFlags(Intent.FLAG_FROM_BACKGROUND);
			                    	RTintent.putExtra("PackageName", context.getPackageName());
			                        context.sendBroadcast(RTintent);
			                    }
			                    else
			                    {
									try {
										// Half-second pause between polls; an interrupt here is
										// printed and the polling continues.
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
			                    }
						}
					}

			}

		}

		/**
		 * Compares dotted versions part by part as numbers, so 1.10.0 is newer than 1.2.86.
		 */
		private int compareVersion(String a, String b) {
			// Runs to the longer part count so a missing part counts as zero. Example: "1.2"
			// against "1.2.86" compares 0 with 86 at the third step and returns a negative value.
			String[] x = a.split("\\."), y = b.split("\\.");
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				// The first unequal part decides the result; Integer.compare gives the sign
				// without the overflow risk of subtracting.
				int d = Integer.compare(versionPart(x, i), versionPart(y, i));
				if (d != 0) {
					return d;
				}
			}
			return 0;
		}

		/**
		 * Keeps only the leading digits of a part by cutting from the first non-digit onward; a
		 * missing or digit-less part yields 0. For example, "86-rc2" gives 86 and "beta" gives 0.
		 */
		private int versionPart(String[] parts, int i) {
			String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
			return digits.isEmpty() ? 0 : Integer.parseInt(digits);
		}

		/**
		 * Only clears the flag; the thread notices it after its next wake-up, which is why deinit
		 * follows this call with interrupt.
		 */
		public void stopThread() {
			Log.d("ReaderManager", "[ReaderReadyRunnable] Somebody stop Continuous thread!!");
			isRunning = false;
		}
	}

	/**
	 * Passed to bindService and unbindService; the object stays the same for the life of the
	 * instance, so unbindService matches the earlier bind.
	 */
	public ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			  // asInterface wraps the raw binder in the service interface. The proxy and flag are
			  // set before signalling, so the readiness thread finds mService non-null when it
			  // wakes.
			  mService = IBarcodeReaderServiceInterface.Stub.asInterface(service);
			  bindServiceFlag = true;
	          // Wakes ReaderReadyRunnable; the connected broadcast comes later, from that thread,
	          // once the reader counts as ready.
	          Intent_ReaderService_Connected();	
		        Log.i("ReaderManager", "onServiceConnected()");
		}
	};  
	
	/**
	 * Static and overwritten by every GetInstance call; the most recent caller's Context is the
	 * one used for binding, broadcasts and receiver registration.
	 */
	private static Context context;
	
	/**
	 * Static, so one callback serves the whole process. Only SetReaderCallback sets or clears it;
	 * myReceiver reads it on the handler thread.
	 */
	static ReaderCallback mReaderCallback = null;
	
	/**
	 * handler, handlerThread and looper are non-null exactly while the receiver is registered.
	 * GetInstance creates all three together and deinit quits and clears them, which lets a later
	 * GetInstance register again.
	 */
	private static Handler handler = null;
 	private static HandlerThread handlerThread = null;
 	private static Looper looper = null;
 	
 	/**
 	 * Static and final, so the same receiver object goes through every register and unregister
 	 * cycle. It runs on handlerThread because GetInstance passes handler to registerReceiver.
 	 */
 	private static final BroadcastReceiver myReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			// Broadcasts that arrive while no callback is set are dropped, not queued.
			if ( mReaderCallback != null )
			{
				// The filter admits only this action, so the check matters only if more actions
				// are ever added to it.
				if( intent.getAction().equals("sw.reader.barcodebaseapi.CALLBACK") )
				{
					// Passed through unchanged, null included when the Decoder_Data extra is
					// absent.
					String data = intent.getStringExtra("Decoder_Data");
					try {
						// Runs on the handler thread, so the callback must not assume it is on the
						// main thread.
						mReaderCallback.onDecodeComplete( data );
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			
			}
		}
	};
	
    /**
     * mMyReaderReadyRunnable is always null in a new object, so every construction starts a
     * readiness thread, which blocks until the first connection event.
     */
    public ReaderManagerAPI() {
		if (mMyReaderReadyRunnable ==null)
		{
			Log.i("ReaderManager", "Start ReaderReadyRunnable");
			mMyReaderReadyRunnable = new ReaderReadyRunnable();
			mMyThread = new Thread(mMyReaderReadyRunnable);
			mMyThread.start();
		}
	}
	/**
	 * Must come before bindBReaderService and deinit, since both use the static context stored
	 * here. Repeat calls return the same instance but still replace context.
	 */
	public static ReaderManagerAPI GetInstance(Context context_in)
	{
		// Assigned before anything else, so the registration below uses the new context.
		context = context_in;
		
		if (_instance == null) {
			_instance = new ReaderManagerAPI();
		}
		
		Log.i("ReaderManager", "Version "+APIVersion);
        Log.i("ReaderManager", "_instance(ReaderManagerAPI) hashcode is "+_instance.hashCode()+" handler is "+handler);
		
		// Keyed on handler, so the handler thread starts and the receiver registers once per
		// init/deinit cycle, however many times GetInstance is called.
		if (handler == null)
		{
			Log.i("ReaderManager", "_instance(ReaderManagerAPI) create handler");
			// Dedicated thread, so decode callbacks are not delivered on the caller's thread.
			handlerThread = new HandlerThread("MyNewThread");
			handlerThread.start();
			looper = handlerThread.getLooper();
	 		// The handler is bound to the new looper, so onReceive runs off the main thread.
	 		handler = new Handler(looper);
	 		
	 		IntentFilter inFilter = new IntentFilter();
	 		inFilter.addAction("sw.reader.barcodebaseapi.CALLBACK");
			// The null broadcastPermission argument means no permission is demanded of the sender.
			context.registerReceiver(myReceiver, inFilter, null, handler);
		}
		
		return _instance;
	}
	
	/**
	 * Returns null before the first GetInstance and after deinit; it never creates an instance or
	 * touches context.
	 */
	public static ReaderManagerAPI GetExistInstance() {
		return _instance;
	}
	
	/**
	 * Teardown needs the context and handler set up by an earlier GetInstance; without them only
	 * the singleton is cleared. The service binding is not released here: that is
	 * unbindBReaderService's job.
	 */
	public void deinit() throws SecurityException, IOException, InvalidParameterException {
	     Log.i("ReaderManager", "deinit()");
	     
	     if (myReceiver != null && context != null && handler != null)
	     {
            Log.i("ReaderManager", "unregisterReceiver()");
            // Unregistered first, so no broadcast is dispatched to a looper that is about to quit.
            context.unregisterReceiver(myReceiver);
     		
     		// looper and handlerThread share one looper, so the second quitSafely repeats the
     		// first; quitSafely still lets messages already due run before stopping.
     		looper.quitSafely();
     		handlerThread.quitSafely();
     		
     		// Clearing these makes the next GetInstance start a new thread and register the
     		// receiver again.
     		looper = null;
     		handlerThread = null;
     		handler = null;
     		
     		if (mMyReaderReadyRunnable != null) {
				// stopThread runs before interrupt, so the woken thread already sees isRunning
				// false and leaves its loop.
				mMyReaderReadyRunnable.stopThread();
			}
     		if (mMyThread != null)
     		{
     		    mMyThread.interrupt();
     		    mMyThread = null;    
     		}
     		
	     }

		 // Runs even when teardown was skipped, so GetExistInstance returns null from now on.
		 _instance = null;
	}

    /**
     * Pattern shared by the forwarding methods below: the service's int reply becomes a ClResult
     * by ordinal through values()[i]. A RemoteException keeps the S_ERR default, while a reply
     * outside the enum's range throws ArrayIndexOutOfBoundsException to the caller.
     */
    public ClResult SetCode39( Code39 settings )
    {
        // Assertions run only when enabled; with them off, a null mService makes the next call
        // throw NullPointerException instead.
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteCode39( settings );
            // Example: a reply of 0 becomes ClResult.values()[0], the enum's first constant.
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Same pattern through ReadCode39: the caller's Code39 object is passed to the service and the
     * return value carries only the status.
     */
    public ClResult GetCode39( Code39 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadCode39( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Sends the Korean3Of5 settings through WriteKorean3Of5 and maps the returned code by ordinal;
     * S_ERR means the binder call threw.
     */
    public ClResult SetKorean3Of5( Korean3Of5 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteKorean3Of5( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Passes the caller's Korean3Of5 object to ReadKorean3Of5 and returns only the mapped status,
     * never a new settings object.
     */
    public ClResult GetKorean3Of5( Korean3Of5 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadKorean3Of5( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * WriteTriopticCode39 receives the settings unchanged; its int reply indexes
     * ClResult.values(), and a RemoteException leaves S_ERR.
     */
    public ClResult SetTriopticCode39( TriopticCode39 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteTriopticCode39( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Returns the mapped status of ReadTriopticCode39 on the supplied object, or S_ERR when the
     * remote call throws.
     */
    public ClResult GetTriopticCode39( TriopticCode39 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadTriopticCode39( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }    
    
    /**
     * One remote call, WriteCode93, whose reply becomes the ClResult at that ordinal.
     */
    public ClResult SetCode93( Code93 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteCode93( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads through ReadCode93; an exception is printed and swallowed, so S_ERR is the caller's
     * only sign of it.
     */
    public ClResult GetCode93( Code93 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadCode93( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }   

    /**
     * Forwards the Code11 settings to WriteCode11 with no local validation, so the status comes
     * entirely from the service.
     */
    public ClResult SetCode11( Code11 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteCode11( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Calls ReadCode11 on the caller's object; the returned code picks the ClResult constant, or
     * S_ERR if the call throws.
     */
    public ClResult GetCode11( Code11 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadCode11( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }    
 
    /**
     * Passes the Codabar settings to WriteCodabar as given; the status is the enum constant at the
     * returned index.
     */
    public ClResult SetCodabar( Codabar settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteCodabar( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads through ReadCodabar; a reply beyond the enum's last ordinal throws rather than mapping
     * to S_ERR.
     */
    public ClResult GetCodabar( Codabar settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadCodabar( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }    
 
    /**
     * Unlike the other symbologies, Code128 goes through the profile-aware V3 call with APIVersion
     * and a null profile, so this overload and the profile overload share one remote method.
     */
    public ClResult SetCode128( Code128 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteCode128_Profile_V3( APIVersion, null, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads with ReadCode128_Profile_V3, passing APIVersion and a null profile; the reply is
     * mapped to ClResult as elsewhere.
     */
    public ClResult GetCode128( Code128 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadCode128_Profile_V3( APIVersion, null, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * WriteChinese2Of5 receives the settings; its code becomes the ClResult, with S_ERR kept on a
     * binder failure.
     */
    public ClResult SetChinese2Of5( Chinese2Of5 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteChinese2Of5( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Calls ReadChinese2Of5 on the passed object and returns only the mapped status.
     */
    public ClResult GetChinese2Of5( Chinese2Of5 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadChinese2Of5( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }    
    
    /**
     * Writes Matrix2Of5 through WriteMatrix2Of5; the status comes from the reply's ordinal.
     */
    public ClResult SetMatrix2Of5( Matrix2Of5 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteMatrix2Of5( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Matrix2Of5 through ReadMatrix2Of5; S_ERR covers a thrown RemoteException.
     */
    public ClResult GetMatrix2Of5( Matrix2Of5 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadMatrix2Of5( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Sends the Industrial2Of5 settings with WriteIndustrial2Of5 and returns the enum at the
     * reply's index.
     */
    public ClResult SetIndustrial2Of5( Industrial2Of5 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteIndustrial2Of5( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Hands the given object to ReadIndustrial2Of5 and returns the reply mapped to ClResult.
     */
    public ClResult GetIndustrial2Of5( Industrial2Of5 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadIndustrial2Of5( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Writes Interleaved2Of5 via WriteInterleaved2Of5; a binder failure shows up only as S_ERR and
     * a printed stack trace.
     */
    public ClResult SetInterleaved2Of5( Interleaved2Of5 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteInterleaved2Of5( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Interleaved2Of5 via ReadInterleaved2Of5 and maps the reply by ordinal.
     */
    public ClResult GetInterleaved2Of5( Interleaved2Of5 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadInterleaved2Of5( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Sends the GS1DataBar14 settings to WriteGS1DataBar14; the reply's index selects the
     * ClResult.
     */
    public ClResult SetGS1DataBar14( GS1DataBar14 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteGS1DataBar14( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Calls ReadGS1DataBar14 with the caller's object; S_ERR if the call throws.
     */
    public ClResult GetGS1DataBar14( GS1DataBar14 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadGS1DataBar14( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Writes the Expanded DataBar settings through WriteGS1DataBarExpanded, with the status taken
     * by ordinal.
     */
    public ClResult SetGS1DataBarExpanded( GS1DataBarExpanded settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteGS1DataBarExpanded( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Calls ReadGS1DataBarExpanded on the given object and returns the mapped code.
     */
    public ClResult GetGS1DataBarExpanded( GS1DataBarExpanded settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadGS1DataBarExpanded( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Calls WriteGS1DataBarLimited with the settings as passed; S_ERR on RemoteException.
     */
    public ClResult SetGS1DataBarLimited( GS1DataBarLimited settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteGS1DataBarLimited( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Calls ReadGS1DataBarLimited; the int reply becomes the ClResult constant at that position.
     */
    public ClResult GetGS1DataBarLimited( GS1DataBarLimited settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadGS1DataBarLimited( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Maps WriteGS1128's reply by ordinal, or returns S_ERR when the binder throws.
     */
    public ClResult SetGS1128( GS1128 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteGS1128( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Calls ReadGS1128 on the caller's object and returns only the mapped status.
     */
    public ClResult GetGS1128( GS1128 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadGS1128( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Sends the ISBT128 settings to WriteISBT128; the status is looked up in ClResult.values().
     */
    public ClResult SetISBT128( ISBT128 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteISBT128( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Calls ReadISBT128 on the supplied object; exceptions are printed and turned into S_ERR.
     */
    public ClResult GetISBT128( ISBT128 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadISBT128( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Writes via WriteMsi, with the status taken from the reply's ordinal.
     */
    public ClResult SetMsi( Msi settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteMsi( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads via ReadMsi; a failed binder call yields S_ERR.
     */
    public ClResult GetMsi( Msi settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadMsi( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Passes the Ean8 settings to WriteEan8 unchanged; the reply indexes ClResult.
     */
    public ClResult SetEan8( Ean8 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteEan8( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Calls ReadEan8 on the given object and returns the mapped status or S_ERR.
     */
    public ClResult GetEan8( Ean8 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadEan8( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Writes through WriteEan13; nothing is checked locally before the call.
     */
    public ClResult SetEan13( Ean13 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteEan13( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads through ReadEan13 and returns the enum at the reply's index.
     */
    public ClResult GetEan13( Ean13 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadEan13( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }    

    /**
     * Writes via WriteUpcA; S_ERR when the binder call throws.
     */
    public ClResult SetUpcA( UpcA settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUpcA( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads via ReadUpcA; the returned status is the only result produced here.
     */
    public ClResult GetUpcA( UpcA settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUpcA( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }     

    /**
     * Sends the UpcE settings to WriteUpcE and maps the reply by ordinal.
     */
    public ClResult SetUpcE( UpcE settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUpcE( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Calls ReadUpcE on the caller's object; S_ERR on RemoteException.
     */
    public ClResult GetUpcE( UpcE settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUpcE( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }     
    
    /**
     * Writes via WriteUpcE1; the int code selects the ClResult.
     */
    public ClResult SetUpcE1( UpcE1 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUpcE1( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads via ReadUpcE1 and maps the reply the same way.
     */
    public ClResult GetUpcE1( UpcE1 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUpcE1( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    } 
    
    /**
     * Sends the Decoders object through WriteDecodersSettings and maps the reply to ClResult.
     */
    public ClResult SetSymbologySwitch( Decoders settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteDecodersSettings( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Calls ReadDecodersSettings with the passed Decoders object; S_ERR if the call throws.
     */
    public ClResult GetSymbologySwitch( Decoders settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadDecodersSettings( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }  
    
    /**
     * Writes through WriteUserPreferenceSettings; a null mService ends in NullPointerException at
     * the call.
     */
    public ClResult SetUserPreferences( UserPreference settings )
    {
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUserPreferenceSettings( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Calls ReadUserPreferenceSettings on the caller's object and maps the status by ordinal.
     */
    public ClResult GetUserPreferences( UserPreference settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUserPreferenceSettings( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Reads via ReadUccCoupon; returns S_ERR when the binder call throws.
     */
    public ClResult GetUccCoupon( UccCoupon settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUccCoupon( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }

    /**
     * Writes via WriteUccCoupon; the reply's index gives the ClResult.
     */
    public ClResult SetUccCoupon( UccCoupon settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUccCoupon( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Reads through ReadComposite and returns the mapped status only.
     */
    public ClResult GetComposite( Composite settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadComposite( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }    

    /**
     * Writes through WriteComposite; S_ERR on RemoteException.
     */
    public ClResult SetComposite( Composite settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteComposite( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }     
    
    /**
     * Calls ReadUSPostal on the passed object and maps the status by ordinal.
     */
    public ClResult GetUSPostal( USPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUSPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }     
    
    /**
     * Passes the USPostal settings to WriteUSPostal as given; its code is mapped to ClResult.
     */
    public ClResult SetUSPostal( USPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUSPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads via ReadUKPostal; a failed remote call returns S_ERR.
     */
    public ClResult GetUKPostal( UKPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUKPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes via WriteUKPostal and maps the reply by ordinal.
     */
    public ClResult SetUKPostal( UKPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUKPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads via ReadJapanPostal; the reply's index chooses the constant.
     */
    public ClResult GetJapanPostal( JapanPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadJapanPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes via WriteJapanPostal; S_ERR when it throws.
     */
    public ClResult SetJapanPostal( JapanPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteJapanPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads through ReadAustralianPostal and returns only the status.
     */
    public ClResult GetAustralianPostal( AustralianPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadAustralianPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes through WriteAustralianPostal and maps the reply by ordinal.
     */
    public ClResult SetAustralianPostal( AustralianPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteAustralianPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads via ReadDutchPostal; S_ERR on binder failure.
     */
    public ClResult GetDutchPostal( DutchPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadDutchPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes via WriteDutchPostal; the int reply selects the ClResult.
     */
    public ClResult SetDutchPostal( DutchPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteDutchPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads through ReadUSPSPostal and maps the reply by ordinal.
     */
    public ClResult GetUSPSPostal( USPSPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUSPSPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes through WriteUSPSPostal; an exception is printed and S_ERR returned.
     */
    public ClResult SetUSPSPostal( USPSPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUSPSPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }    
    
    /**
     * Reads with ReadUPUFICSPostal; the status is the ClResult at the returned index.
     */
    public ClResult GetUPUFICSPostal( UPUFICSPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUPUFICSPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes with WriteUPUFICSPostal; S_ERR when the call throws.
     */
    public ClResult SetUPUFICSPostal( UPUFICSPostal settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUPUFICSPostal( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Calls ReadPDF417 on the caller's object and returns the mapped status.
     */
    public ClResult GetPDF417( PDF417 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadPDF417( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes via WritePDF417 and maps the reply by ordinal.
     */
    public ClResult SetPDF417( PDF417 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WritePDF417( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Reads via ReadMicroPDF417; S_ERR on RemoteException.
     */
    public ClResult GetMicroPDF417( MicroPDF417 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadMicroPDF417( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes via WriteMicroPDF417, with the status taken from the reply.
     */
    public ClResult SetMicroPDF417( MicroPDF417 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteMicroPDF417( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads through ReadDataMatrix; the reply's ordinal picks the result.
     */
    public ClResult GetDataMatrix( DataMatrix settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadDataMatrix( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes through WriteDataMatrix; S_ERR if the binder throws.
     */
    public ClResult SetDataMatrix( DataMatrix settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteDataMatrix( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads via ReadMaxiCode and maps the status by ordinal.
     */
    public ClResult GetMaxiCode( MaxiCode settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadMaxiCode( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes via WriteMaxiCode; failures become S_ERR.
     */
    public ClResult SetMaxiCode( MaxiCode settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteMaxiCode( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Calls ReadQRCode on the given object and returns the mapped status.
     */
    public ClResult GetQRCode( QRCode settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadQRCode( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes through WriteQRCode, with the status taken by ordinal.
     */
    public ClResult SetQRCode( QRCode settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteQRCode( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads via ReadMicroQR; S_ERR on a failed call.
     */
    public ClResult GetMicroQR( MicroQR settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadMicroQR( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes via WriteMicroQR; the reply indexes ClResult.values().
     */
    public ClResult SetMicroQR( MicroQR settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteMicroQR( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads through ReadAztec and returns the mapped status only.
     */
    public ClResult GetAztec( Aztec settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadAztec( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes through WriteAztec; S_ERR when it throws.
     */
    public ClResult SetAztec( Aztec settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteAztec( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads via ReadPlessey; the int reply becomes the ClResult.
     */
    public ClResult GetPlessey( Plessey settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadPlessey( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes via WritePlessey and maps the reply by ordinal.
     */
    public ClResult SetPlessey( Plessey settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WritePlessey( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads via ReadTelepen; S_ERR on RemoteException.
     */
    public ClResult GetTelepen( Telepen settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadTelepen( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes via WriteTelepen, with the status taken from the reply's index.
     */
    public ClResult SetTelepen( Telepen settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteTelepen( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads through ReadFrenchPharmacode and maps the reply by ordinal.
     */
    public ClResult GetFrenchPharmacode( FrenchPharmacode settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadFrenchPharmacode( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes through WriteFrenchPharmacode; S_ERR on failure.
     */
    public ClResult SetFrenchPharmacode( FrenchPharmacode settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteFrenchPharmacode( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads via ReadCip39 and returns the enum at the reply's position.
     */
    public ClResult GetCip39( Cip39 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadCip39( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes via WriteCip39; S_ERR if the binder throws.
     */
    public ClResult SetCip39( Cip39 settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteCip39( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads through ReadLaetus and maps the status by ordinal.
     */
    public ClResult GetLaetus( Laetus settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadLaetus( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes through WriteLaetus; failures return S_ERR.
     */
    public ClResult SetLaetus( Laetus settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteLaetus( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Calls ReadHanxin on the given object and returns the mapped status.
     */
    public ClResult GetHanxin( Hanxin settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadHanxin( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes via WriteHanxin and maps the reply by ordinal.
     */
    public ClResult SetHanxin( Hanxin settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteHanxin( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads through ReadMRZ; S_ERR on RemoteException.
     */
    public ClResult GetMRZ( MRZ settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadMRZ( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes through WriteMRZ; the returned index chooses the ClResult.
     */
    public ClResult SetMRZ( MRZ settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteMRZ( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads via ReadDotCode and maps the reply by ordinal.
     */
    public ClResult GetDotCode( DotCode settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadDotCode( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes via WriteDotCode; S_ERR when the call throws.
     */
    public ClResult SetDotCode( DotCode settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteDotCode( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * A null argument both clears the static callback and turns callbacks off on the service side.
     * S_OK means only that the binder call did not throw; on RemoteException S_ERR is returned,
     * but the static field has already changed.
     */
    public ClResult SetReaderCallback( ReaderCallback readerCallback )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;
        
        try {  
            if ( readerCallback != null )
            {
                // Stored before the remote call, so a broadcast arriving right after callbacks are
                // enabled already finds the callback.
                mReaderCallback = readerCallback ;
                mService.SetReaderCallback( true );
                iRet = ClResult.S_OK; 
            }
            else
            {
                mReaderCallback = null;
                mService.SetReaderCallback( false );
                iRet = ClResult.S_OK; 
            }
            
        } catch (RemoteException e) {
            e.printStackTrace();
            iRet = ClResult.S_ERR;
        }
       
        return iRet;
    }
    
    /**
     * Asks the service, not mReaderCallback, whether callbacks are on. A failed binder call also
     * returns false, so the two cases look the same to the caller.
     */
    public boolean GetReaderCallbackState()
    {
        assert mService != null : "Can't bind reader service";
        
        boolean bRetVal = false;
        
        try {  
            bRetVal = mService.GetReaderCallbackState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return bRetVal;
    }
    
    /**
     * Calls the remote ResetToDefault and maps its reply to ClResult; S_ERR if the call throws.
     */
    public ClResult Reset_Reader_To_Default()
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;
        
        try {
            int i = mService.ResetToDefault();
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Writes the notification settings through WriteNotificationSettings and maps the status by
     * ordinal.
     */
    public ClResult SetNotificationParams( NotificationParams settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteNotificationSettings( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Calls ReadNotificationSettings on the caller's object; S_ERR on failure.
     */
    public ClResult GetNotificationParams( NotificationParams settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadNotificationSettings( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    } 
    
    /**
     * Always returns S_OK: the reply of the remote SetReaderActive is not inspected and a
     * RemoteException is only printed.
     */
    public ClResult SetActive( boolean bActive )
    {
        assert mService != null : "Can't bind reader service";
        
        Log.d("ReaderManager", "SetActive()");
        try {
            mService.SetReaderActive( bActive );
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ClResult.S_OK;  
    }
    
    /**
     * Returns the service's active flag; a failed call also yields false.
     */
    public boolean GetActive( )
    {
        assert mService != null : "Can't bind reader service";
        
        boolean bRetVal = false;
        
        try {
            bRetVal = mService.GetReaderActive( );
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return bRetVal;
    }  
    
    /**
     * Writes the ReaderOutputConfiguration through WriteOutputSettings and maps the reply by
     * ordinal.
     */
    public ClResult SetDataOutputSettings( ReaderOutputConfiguration settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteOutputSettings( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Calls ReadOutputSettings on the given configuration object; S_ERR when it throws.
     */
    public ClResult GetDataOutputSettings( ReaderOutputConfiguration settings )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadOutputSettings( settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }

    /**
     * Returns nothing and only prints a RemoteException, so callers cannot tell whether the
     * trigger state reached the service.
     */
    public void SetSoftwareTriggerBool( boolean bValue )
    {
        assert mService != null : "Can't bind reader service";

        try {
            mService.SetSoftwareTriggerBool( bValue );
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Returns the service's last error text, or sRet's initial value when the binder call throws.
     */
    public String GetLastError()
    {
        assert mService != null : "Can't bind reader service";
        
        String sRet = "";

        try {
            sRet = mService.GetLastError();
        } catch (RemoteException e) {
            e.printStackTrace();
            
        }
        
        return sRet;
    }
    
    /**
     * Returns the scanner version string from the service, or sRet's initial value when the call
     * throws.
     */
    public String GetScannerVersion()
    {
        assert mService != null : "Can't bind reader service";
        
        String sRet = "";

        try {
            sRet = mService.GetScannerVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
            
        }
        
        return sRet;
    }
    
    /**
     * The service reports the scanner type as an int and BcReaderType.valueOf converts it; after a
     * RemoteException, 0 is passed to valueOf instead.
     */
    public BcReaderType GetReaderTypeFromService()
    {
        assert mService != null : "Can't bind reader service";
        
        int iRetVal = 0;
        
        try {  
            iRetVal = mService.GetScannerType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return BcReaderType.valueOf( iRetVal );
    }

    /**
     * Called by apps and by ReaderReadyRunnable on its own thread; the readiness check compares
     * this string against 1.2.86.
     */
    public String GetBarcodeServiceVer()
    {
        assert mService != null : "Can't bind reader service";

		String sRet = "";

		try {
			sRet = mService.GetServiceVersion();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

        return sRet;
    }

    /**
     * Binds by explicit component with BIND_AUTO_CREATE, which starts the service if it is not
     * running. The connection arrives later through conn, so mService may still be unset when this
     * returns. It uses the static context, so GetInstance must come first.
     */
    public void bindBReaderService()
    {
    	if (bindServiceFlag == false) // not bound yet
		{ // bind reader service
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(
					"com.eltalia.clbarcodeservice",
					"com.eltalia.clbarcodeservice.MainService"));
			// bindService returns at once. bindServiceFlag stays false until onServiceConnected,
			// so a second call before then issues another bind.
			context.bindService(intent, conn, Context.BIND_AUTO_CREATE);            
		}
    }

    /**
     * Releases the binding only if a connection was reported; mService is not cleared here.
     */
    public void unbindBReaderService()
    {
		if (bindServiceFlag == true) // already bound
		{
			context.unbindService(conn);
			bindServiceFlag = false;
			Log.i("ReaderManager", "unbindBReaderService()");
		}
    } 
    
	/**
	 * The signalling half of the handshake with ReaderReadyRunnable: it sets the latch under the
	 * monitor so the waiter cannot miss it. A single notify is enough because only the readiness
	 * thread waits on this monitor.
	 */
	public void Intent_ReaderService_Connected() {
		synchronized (mReaderReadySemaphore) {
			mServiceConnectedPending = true;
			mReaderReadySemaphore.notify();
		}
	}
    
    /**
     * Profile overloads scope the change to readerProfile. The service method takes the profile
     * first and the settings second, the reverse of this method's parameters; status mapping and
     * the S_ERR default work as in the plain overloads.
     */
    public ClResult SetCode39( Code39 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteCode39_Profile_V2( readerProfile, settings);
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Calls ReadCode39_Profile_V2 for the given profile; the caller's Code39 object goes along and
     * only the status comes back.
     */
    public ClResult GetCode39( Code39 settings, ReaderProfile readerProfile  )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadCode39_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Writes Korean3Of5 for readerProfile via WriteKorean3Of5_Profile_V2 and maps the reply by
     * ordinal.
     */
    public ClResult SetKorean3Of5( Korean3Of5 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
 
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteKorean3Of5_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Korean3Of5 for readerProfile; S_ERR if the binder throws.
     */
    public ClResult GetKorean3Of5( Korean3Of5 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";

        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadKorean3Of5_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Writes TriopticCode39 for a profile; WriteTriopticCode39_Profile_V2 gets the profile, then
     * the settings.
     */
    public ClResult SetTriopticCode39( TriopticCode39 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteTriopticCode39_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads TriopticCode39 for a profile, with the status taken from the reply's index.
     */
    public ClResult GetTriopticCode39( TriopticCode39 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";

        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadTriopticCode39_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }    
    
    /**
     * Writes Code93 for readerProfile through WriteCode93_Profile_V2; S_ERR on failure.
     */
    public ClResult SetCode93( Code93 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteCode93_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Code93 for readerProfile and returns the mapped status only.
     */
    public ClResult GetCode93( Code93 settings ,  ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";

        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadCode93_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }   

    /**
     * Writes Code11 for a profile and maps the reply to ClResult.
     */
    public ClResult SetCode11( Code11 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteCode11_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Code11 for a profile via ReadCode11_Profile_V2; S_ERR when it throws.
     */
    public ClResult GetCode11( Code11 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";

        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadCode11_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }    
 
    /**
     * Writes Codabar for readerProfile, passing the profile first to the service.
     */
    public ClResult SetCodabar( Codabar settings , ReaderProfile readerProfile)
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteCodabar_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Codabar for readerProfile and maps the reply by ordinal.
     */
    public ClResult GetCodabar( Codabar settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadCodabar_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }    
 
    /**
     * Same V3 call as the plain SetCode128, but with the caller's profile in place of null; both
     * send APIVersion.
     */
    public ClResult SetCode128( Code128 settings , ReaderProfile readerProfile)
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteCode128_Profile_V3( APIVersion, readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Code128 for a profile through ReadCode128_Profile_V3 with APIVersion; S_ERR on
     * RemoteException.
     */
    public ClResult GetCode128( Code128 settings , ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadCode128_Profile_V3( APIVersion, readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Writes Chinese2Of5 for a profile, with the status taken by ordinal.
     */
    public ClResult SetChinese2Of5( Chinese2Of5 settings , ReaderProfile readerProfile)
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteChinese2Of5_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Chinese2Of5 for a profile; S_ERR when the binder throws.
     */
    public ClResult GetChinese2Of5( Chinese2Of5 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadChinese2Of5_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }    
    
    /**
     * Writes Matrix2Of5 for readerProfile via WriteMatrix2Of5_Profile_V2 and maps the reply.
     */
    public ClResult SetMatrix2Of5( Matrix2Of5 settings , ReaderProfile readerProfile)
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteMatrix2Of5_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Matrix2Of5 for readerProfile and returns the mapped status.
     */
    public ClResult GetMatrix2Of5( Matrix2Of5 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadMatrix2Of5_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Writes Industrial2Of5 for a profile; S_ERR on failure.
     */
    public ClResult SetIndustrial2Of5( Industrial2Of5 settings , ReaderProfile readerProfile)
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteIndustrial2Of5_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Industrial2Of5 for a profile and maps the reply by ordinal.
     */
    public ClResult GetIndustrial2Of5( Industrial2Of5 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadIndustrial2Of5_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Writes Interleaved2Of5 for readerProfile; the reply selects the ClResult.
     */
    public ClResult SetInterleaved2Of5( Interleaved2Of5 settings , ReaderProfile readerProfile)
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteInterleaved2Of5_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Interleaved2Of5 for readerProfile; S_ERR on RemoteException.
     */
    public ClResult GetInterleaved2Of5( Interleaved2Of5 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadInterleaved2Of5_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Writes GS1DataBar14 for a profile through WriteGS1DataBar14_Profile_V2 and maps the reply by
     * ordinal.
     */
    public ClResult SetGS1DataBar14( GS1DataBar14 settings , ReaderProfile readerProfile)
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteGS1DataBar14_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads GS1DataBar14 for a profile and returns only the status.
     */
    public ClResult GetGS1DataBar14( GS1DataBar14 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadGS1DataBar14_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Writes the Expanded DataBar settings for readerProfile; S_ERR when it throws.
     */
    public ClResult SetGS1DataBarExpanded( GS1DataBarExpanded settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteGS1DataBarExpanded_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads the Expanded DataBar settings for readerProfile, with the status taken by ordinal.
     */
    public ClResult GetGS1DataBarExpanded( GS1DataBarExpanded settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadGS1DataBarExpanded_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Writes the Limited DataBar settings for a profile; the reply indexes ClResult.values().
     */
    public ClResult SetGS1DataBarLimited( GS1DataBarLimited settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteGS1DataBarLimited_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads the Limited DataBar settings for a profile; S_ERR on failure.
     */
    public ClResult GetGS1DataBarLimited( GS1DataBarLimited settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadGS1DataBarLimited_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Writes GS1128 for readerProfile and maps the reply by ordinal.
     */
    public ClResult SetGS1128( GS1128 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteGS1128_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads GS1128 for readerProfile; S_ERR if the binder throws.
     */
    public ClResult GetGS1128( GS1128 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadGS1128_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Writes ISBT128 for a profile via WriteISBT128_Profile_V2 and returns the mapped status.
     */
    public ClResult SetISBT128( ISBT128 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteISBT128_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads ISBT128 for a profile and maps the reply to ClResult.
     */
    public ClResult GetISBT128( ISBT128 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadISBT128_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Writes Msi for readerProfile; S_ERR on RemoteException.
     */
    public ClResult SetMsi( Msi settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteMsi_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Msi for readerProfile, with the status taken from the reply's index.
     */
    public ClResult GetMsi( Msi settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadMsi_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Writes Ean8 for a profile and maps the reply by ordinal.
     */
    public ClResult SetEan8( Ean8 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteEan8_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Ean8 for a profile; S_ERR when the call throws.
     */
    public ClResult GetEan8( Ean8 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadEan8_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Writes Ean13 for readerProfile through WriteEan13_Profile_V2 and maps the reply.
     */
    public ClResult SetEan13( Ean13 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteEan13_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads Ean13 for readerProfile and returns only the status.
     */
    public ClResult GetEan13( Ean13 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadEan13_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }    

    /**
     * Writes UpcA for a profile; S_ERR on failure.
     */
    public ClResult SetUpcA( UpcA settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUpcA_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads UpcA for a profile and maps the reply by ordinal.
     */
    public ClResult GetUpcA( UpcA settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUpcA_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }     

    /**
     * Writes UpcE for readerProfile; the int reply chooses the ClResult.
     */
    public ClResult SetUpcE( UpcE settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUpcE_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads UpcE for readerProfile; S_ERR if it throws.
     */
    public ClResult GetUpcE( UpcE settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUpcE_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }     
    
    /**
     * Writes UpcE1 for a profile and returns the mapped status.
     */
    public ClResult SetUpcE1( UpcE1 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUpcE1_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads UpcE1 for a profile; S_ERR on RemoteException.
     */
    public ClResult GetUpcE1( UpcE1 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUpcE1_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    } 
    
    /**
     * Writes the Decoders settings for a profile through WriteDecodersSettings_Profile_V2 and maps
     * the reply by ordinal.
     */
    public ClResult SetSymbologySwitch( Decoders settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteDecodersSettings_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads the Decoders settings for a profile; only the status comes back.
     */
    public ClResult GetSymbologySwitch( Decoders settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadDecodersSettings_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }

    /**
     * Reads UccCoupon for readerProfile; S_ERR on failure.
     */
    public ClResult GetUccCoupon( UccCoupon settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUccCoupon_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }

    /**
     * Writes UccCoupon for readerProfile and maps the reply to ClResult.
     */
    public ClResult SetUccCoupon( UccCoupon settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUccCoupon_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Reads Composite for a profile and maps the reply by ordinal.
     */
    public ClResult GetComposite( Composite settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadComposite_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }    

    /**
     * Writes Composite for a profile; S_ERR when the binder throws.
     */
    public ClResult SetComposite( Composite settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteComposite_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }     
    
    /**
     * Reads USPostal for readerProfile, with the status taken from the reply's index.
     */
    public ClResult GetUSPostal( USPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUSPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }     
    
    /**
     * Writes USPostal for readerProfile; S_ERR on RemoteException.
     */
    public ClResult SetUSPostal( USPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUSPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads UKPostal for a profile and maps the reply by ordinal.
     */
    public ClResult GetUKPostal( UKPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUKPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes UKPostal for a profile; the reply selects the ClResult.
     */
    public ClResult SetUKPostal( UKPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUKPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads JapanPostal for readerProfile; S_ERR on failure.
     */
    public ClResult GetJapanPostal( JapanPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadJapanPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes JapanPostal for readerProfile and returns the mapped status.
     */
    public ClResult SetJapanPostal( JapanPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteJapanPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads AustralianPostal for a profile, with the status taken by ordinal.
     */
    public ClResult GetAustralianPostal( AustralianPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadAustralianPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes AustralianPostal for a profile; S_ERR if it throws.
     */
    public ClResult SetAustralianPostal( AustralianPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteAustralianPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads DutchPostal for readerProfile and maps the reply by ordinal.
     */
    public ClResult GetDutchPostal( DutchPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadDutchPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes DutchPostal for readerProfile; the reply indexes ClResult.values().
     */
    public ClResult SetDutchPostal( DutchPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteDutchPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads USPSPostal for a profile; S_ERR on RemoteException.
     */
    public ClResult GetUSPSPostal( USPSPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUSPSPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes USPSPostal for a profile and returns the mapped status.
     */
    public ClResult SetUSPSPostal( USPSPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUSPSPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }    
    
    /**
     * Reads UPUFICSPostal for readerProfile, with the status taken from the reply.
     */
    public ClResult GetUPUFICSPostal( UPUFICSPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUPUFICSPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes UPUFICSPostal for readerProfile; S_ERR when the call throws.
     */
    public ClResult SetUPUFICSPostal( UPUFICSPostal settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUPUFICSPostal_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads PDF417 for a profile and maps the reply by ordinal.
     */
    public ClResult GetPDF417( PDF417 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadPDF417_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes PDF417 for a profile; failures give S_ERR.
     */
    public ClResult SetPDF417( PDF417 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WritePDF417_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Reads MicroPDF417 for readerProfile and returns the mapped status.
     */
    public ClResult GetMicroPDF417( MicroPDF417 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadMicroPDF417_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes MicroPDF417 for readerProfile; S_ERR on RemoteException.
     */
    public ClResult SetMicroPDF417( MicroPDF417 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteMicroPDF417_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads DataMatrix for a profile; the reply's index selects the result.
     */
    public ClResult GetDataMatrix( DataMatrix settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadDataMatrix_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes DataMatrix for a profile; S_ERR if the binder throws.
     */
    public ClResult SetDataMatrix( DataMatrix settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteDataMatrix_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads MaxiCode for readerProfile and maps the reply by ordinal.
     */
    public ClResult GetMaxiCode( MaxiCode settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadMaxiCode_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes MaxiCode for readerProfile; S_ERR on failure.
     */
    public ClResult SetMaxiCode( MaxiCode settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteMaxiCode_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads QRCode for a profile, with the status taken from the reply.
     */
    public ClResult GetQRCode( QRCode settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadQRCode_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes QRCode for a profile and maps the reply by ordinal.
     */
    public ClResult SetQRCode( QRCode settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteQRCode_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads MicroQR for readerProfile; S_ERR on RemoteException.
     */
    public ClResult GetMicroQR( MicroQR settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadMicroQR_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes MicroQR for readerProfile and maps the reply to ClResult.
     */
    public ClResult SetMicroQR( MicroQR settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteMicroQR_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads Aztec for a profile and returns the mapped status.
     */
    public ClResult GetAztec( Aztec settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadAztec_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes Aztec for a profile; S_ERR when it throws.
     */
    public ClResult SetAztec( Aztec settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteAztec_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads Plessey for readerProfile and maps the reply by ordinal.
     */
    public ClResult GetPlessey( Plessey settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadPlessey_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes Plessey for readerProfile; S_ERR on failure.
     */
    public ClResult SetPlessey( Plessey settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WritePlessey_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads Telepen for a profile; the int reply picks the constant.
     */
    public ClResult GetTelepen( Telepen settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadTelepen_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes Telepen for a profile; S_ERR on RemoteException.
     */
    public ClResult SetTelepen( Telepen settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteTelepen_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads FrenchPharmacode for readerProfile and maps the reply by ordinal.
     */
    public ClResult GetFrenchPharmacode( FrenchPharmacode settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadFrenchPharmacode_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes FrenchPharmacode for readerProfile; S_ERR if it throws.
     */
    public ClResult SetFrenchPharmacode( FrenchPharmacode settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteFrenchPharmacode_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads Cip39 for a profile and returns the mapped status.
     */
    public ClResult GetCip39( Cip39 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadCip39_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes Cip39 for a profile; S_ERR on failure.
     */
    public ClResult SetCip39( Cip39 settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteCip39_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads Laetus for readerProfile, with the status taken by ordinal.
     */
    public ClResult GetLaetus( Laetus settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadLaetus_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes Laetus for readerProfile; S_ERR on RemoteException.
     */
    public ClResult SetLaetus( Laetus settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteLaetus_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads Hanxin for a profile and maps the reply by ordinal.
     */
    public ClResult GetHanxin( Hanxin settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadHanxin_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes Hanxin for a profile; failures return S_ERR.
     */
    public ClResult SetHanxin( Hanxin settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteHanxin_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads MRZ for readerProfile and maps the reply to ClResult.
     */
    public ClResult GetMRZ( MRZ settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadMRZ_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes MRZ for readerProfile; S_ERR when the binder throws.
     */
    public ClResult SetMRZ( MRZ settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteMRZ_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Reads DotCode for a profile and maps the reply by ordinal.
     */
    public ClResult GetDotCode( DotCode settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadDotCode_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }
    
    /**
     * Writes DotCode for a profile; S_ERR on RemoteException.
     */
    public ClResult SetDotCode( DotCode settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteDotCode_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Writes the UserPreference settings for readerProfile via
     * WriteUserPreferenceSettings_Profile_V2 and maps the reply by ordinal.
     */
    public ClResult SetUserPreferences( UserPreference settings, ReaderProfile readerProfile )
    {
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteUserPreferenceSettings_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Reads the UserPreference settings for readerProfile; S_ERR on failure.
     */
    public ClResult GetUserPreferences( UserPreference settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadUserPreferenceSettings_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Writes the notification settings for a profile and maps the reply by ordinal.
     */
    public ClResult SetNotificationParams( NotificationParams settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteNotificationSettings_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Reads the notification settings for a profile; S_ERR when it throws.
     */
    public ClResult GetNotificationParams( NotificationParams settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadNotificationSettings_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    } 
    
    /**
     * Writes the output configuration for readerProfile and maps the reply to ClResult.
     */
    public ClResult SetDataOutputSettings( ReaderOutputConfiguration settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.WriteOutputSettings_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Reads the output configuration for readerProfile; S_ERR on RemoteException.
     */
    public ClResult GetDataOutputSettings( ReaderOutputConfiguration settings, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.ReadOutputSettings_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;

    }    
    
    /**
     * Profile form of SetActive: the flag goes first to SetReaderActive_Profile, and S_OK is
     * returned whatever happened remotely.
     */
    public ClResult SetActive( boolean bActive, ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        Log.d("ReaderManager", "SetActive()");
        try {
            mService.SetReaderActive_Profile(bActive, readerProfile );
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ClResult.S_OK;  
    }
    
    /**
     * Returns the active flag of the given profile; false both when the profile is inactive and
     * when the call fails.
     */
    public boolean GetActive( ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        boolean bRetVal = false;
        
        try {
            bRetVal = mService.GetReaderActive_Profile( readerProfile );
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return bRetVal;
    }  

    /**
     * Resets only the given profile via ResetToDefault_Profile and maps the status, or returns
     * S_ERR if the call throws.
     */
    public ClResult Reset_Reader_To_Default( ReaderProfile readerProfile )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;
        
        try {
            int i = mService.ResetToDefault_Profile( readerProfile );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }    
    
    /**
     * Creates a profile through CreateProfileEx and maps the reply; whether the profile is
     * accepted is decided by the service.
     */
    public ClResult CreateProfile( ReaderProfile profileInfo )
    {
        assert mService != null : "Can't bind reader service";
        
        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.CreateProfileEx( profileInfo );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }  
    
    /**
     * Passes the profile to UpdateProfile and maps the reply by ordinal; S_ERR on failure.
     */
    public ClResult UpdateProfile( ReaderProfile profileInfo )
    {
        assert mService != null : "Can't bind reader service";

        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.UpdateProfile( profileInfo );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }  
   
    /**
     * Returns the service's list as received, or null when the binder call throws, so callers must
     * check for null as well as for an empty list.
     */
    public List<ReaderProfile> GetProfileList()
    {
        assert mService != null : "Can't bind reader service";

        List<ReaderProfile> listProfile = null;

        try {
        	listProfile = mService.GetProfileList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return listProfile;
    }  
    
    /**
     * Calls RemoveProfile with the given profile and maps the status by ordinal.
     */
    public ClResult RemoveProfile( ReaderProfile profileInfo )
    {
        assert mService != null : "Can't bind reader service";

        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.RemoveProfile( profileInfo );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }  
    
    /**
     * Copies srcProfileInfo onto destProfileInfo in the service; the arguments keep this order in
     * the remote call.
     */
    public ClResult CopyProfile( ReaderProfile srcProfileInfo, ReaderProfile destProfileInfo )
    {
        assert mService != null : "Can't bind reader service";

        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.CopyProfile( srcProfileInfo, destProfileInfo );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }

    /**
     * Adds a rule to readerProfile via AddDataFormattingRule_Profile. Unlike the symbology
     * overloads, the profile is the first parameter both here and in the service call.
     */
    public ClResult AddDataFormattingRule( ReaderProfile readerProfile, DataFormattingRule settings)
    {
        assert mService != null : "Can't bind reader service";

        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.AddDataFormattingRule_Profile( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * Removes a rule from readerProfile by name; the name string is passed unchanged and the
     * matching is left to the service.
     */
    public ClResult RemoveDataFormattingRule( ReaderProfile readerProfile, String sRuleName )
    {
        assert mService != null : "Can't bind reader service";

        ClResult iRet = ClResult.S_ERR;

        try {
        	int i = mService.RemoveDataFormattingRule_Profile( readerProfile,  sRuleName);
        	iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }  
    
    /**
     * Updates a rule in readerProfile via UpdateDataFormattingRule_Profile and maps the reply by
     * ordinal.
     */
    public ClResult UpdateDataFormattingRule( ReaderProfile readerProfile, DataFormattingRule rule )
    {
        assert mService != null : "Can't bind reader service";

        ClResult iRet = ClResult.S_ERR;

        try {
            int i = mService.UpdateDataFormattingRule_Profile( readerProfile, rule);
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }  
   
    /**
     * Returns the rule list for readerProfile as the service returns it, or null when the call
     * throws.
     */
    public List<DataFormattingRule> GetDataFormattingRuleList(ReaderProfile readerProfile)
    {

        assert mService != null : "Can't bind reader service";
        List<DataFormattingRule> unionSettings = null;
        
        try {
            unionSettings = mService.GetDataFormattingRuleList_Profile(readerProfile);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return unionSettings;
    } 
    
    /**
     * V2 counterpart of AddDataFormattingRule: takes a DataFormattingRuleV2 and sends it through
     * AddDataFormattingRule_Profile_V2.
     */
    public ClResult AddDataFormattingRuleV2( ReaderProfile readerProfile,  DataFormattingRuleV2 settings)
    {
        assert mService != null : "Can't bind reader service";

        ClResult iRet = ClResult.S_ERR;

        try {
        	int i = mService.AddDataFormattingRule_Profile_V2( readerProfile, settings );
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    /**
     * V2 removal by rule name via RemoveDataFormattingRule_Profile_V2; S_ERR on failure.
     */
    public ClResult RemoveDataFormattingRuleV2( ReaderProfile readerProfile, String sRuleName )
    {
        assert mService != null : "Can't bind reader service";

        ClResult iRet = ClResult.S_ERR;

        try {
        	int i = mService.RemoveDataFormattingRule_Profile_V2( readerProfile,  sRuleName);
        	iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }  
    
    /**
     * V2 update via UpdateDataFormattingRule_Profile_V2, with the reply mapped by ordinal.
     */
    public ClResult UpdateDataFormattingRuleV2( ReaderProfile readerProfile,  DataFormattingRuleV2 rule )
    {
        assert mService != null : "Can't bind reader service";

        ClResult iRet = ClResult.S_ERR;

        try {
        	int i = mService.UpdateDataFormattingRule_Profile_V2( readerProfile, rule);
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }  
   
    /**
     * Returns the V2 rule list for readerProfile, or null when the binder throws.
     */
    public List<DataFormattingRuleV2> GetDataFormattingRuleListV2(ReaderProfile readerProfile)
    {

        assert mService != null : "Can't bind reader service";
        List<DataFormattingRuleV2> unionSettings = null;
        
        try {
            unionSettings = mService.GetDataFormattingRuleList_Profile_V2(readerProfile);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return unionSettings;
    } 
    
    //Device Interface
    public ClResult TakePicture( String FileName,  boolean bEnableIllumination, boolean bEnableAimingPattern)
    {
        assert mService != null : "Can't bind reader service";
        // Starts as null, not S_ERR, so a RemoteException makes TakePicture return null, and
        // callers that compare with S_ERR must handle null as well. FileName and both flags are
        // passed to the service untouched.
        ClResult iRet = null;
        
        try {
            int i = mService.TakePicture( FileName, bEnableIllumination, bEnableAimingPattern);
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    } 
    
    public ClResult FirmwareUpdate(String FilePath, boolean forceDownload, boolean IgnoreSignature)
    {
        assert mService != null : "Can't bind reader service";
        // Like TakePicture, returns null rather than S_ERR when the binder call throws; the path
        // and both flags go to the service as given.
        ClResult iRet = null;
        
        try {
            int i = mService.FirmwareUpdate(FilePath, forceDownload, IgnoreSignature);
            iRet = ClResult.values()[i];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return iRet;
    }
    
    /**
     * Passes enable and verifyCode to the service; nothing is returned, and a RemoteException is
     * only printed.
     */
    public void SetPresentationModeUerInterface( boolean enable, String verifyCode)
    {
        assert mService != null : "Can't bind reader service";
        
        try {
            mService.SetPresentationModeUerInterface(enable, verifyCode);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    } 
    
    /**
     * Returns the service's current setting, or false when the call fails.
     */
    public boolean GetPresentationModeUerInterface(  )
    {
        assert mService != null : "Can't bind reader service";
        boolean enabled = false;
        
        try {
            enabled = mService.GetPresentationModeUerInterface();

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return enabled;
    }
    
    /**
     * Fetches the information item at iItemIndex, passing verifyCode along; sRet's initial value
     * comes back when the call throws.
     */
    public String GetSystemInformation( int iItemIndex, String verifyCode)
    {
        assert mService != null : "Can't bind reader service";
        
        String sRet = "";

        try {
            sRet = mService.GetSystemInformation( iItemIndex, verifyCode );
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return sRet;
    }
}
