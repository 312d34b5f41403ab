/*
 * Drives a barcode scanner on a serial port. Init opens the port, powers the module through the
 * shared ScanGpio, sends two configuration sequences and starts a reader thread. The reader
 * appends each chunk to a static buffer and passes the buffer and its fill count to an internal
 * handler. Once a byte equal to 13 is present, the handler beeps, decodes the bytes as UTF-8 and
 * forwards the string to the handler given to SetHandler. Start clears the buffer and enables
 * scanning, Stop disables it, and Destroy interrupts the reader and closes the port.
 */
package com.mivevio.Service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivevio.beep.ServiceBeepManager;
import com.mivevio.pc700.helper.ScanGpio;
import com.mivevio.pc700.helper.SerialPort;

import java.io.InputStream;

public class Scanner {
    // 控制pt5101开关  
    public  static ScanGpio  scanGpio= new ScanGpio();
	
	private ReadThread readThread;
	private static final String TAG = "CaptureService";
	private InputStream mInputStream;
	private ServiceBeepManager beepManager;
	public static SerialPort serialPort;
	/**
	 * getbuffer and getsize hold every byte read since the last clerkMessage call, so a code that
	 * arrives in several chunks is decoded as a whole.
	 */
	private static byte[] getbuffer =  new byte[1024];
	private static int getsize  = 0;
	private Handler mHandler;
	private byte[] leaveSetting = {4,(byte) 200,4,0x00,(byte) 0xFF,0x30};//编码类型设置
	private byte[] packedData= {7,(byte) 198,4,(byte)(8),0x00,(byte) 235,7,(byte) 254,(byte) 53};//打包发送
	private String choosed_serial = "/dev/ttyMT0";
	private int choosed_buad = 9600;
	/**
	 * Init sends these sequences, so replacing them only has an effect if it is called before
	 * Init.
	 */
	public void SetSettings(byte[] leave,byte[] packed)
	{
		leaveSetting = leave;
		packedData = packed;
	}
	/**
	 * serialPort is set by Init and cleared by Destroy, so calls belong between the two.
	 */
	public void SendSettings(byte[] data)
	{
		serialPort.send_Instruct(data);
	}
	public void  Init(Context context)
	{
	    beepManager = new ServiceBeepManager(context);
		beepManager.updatePrefs();
        try {  
            serialPort = new SerialPort(choosed_serial, choosed_buad, 0);  
            mInputStream = serialPort.getInputStream();  
            scanGpio.openPower();  
            serialPort.send_Instruct(packedData);  
            serialPort.send_Instruct(leaveSetting);
            // The reader starts last, after mInputStream has been assigned from the opened port.
            readThread = new ReadThread();  
        	readThread.start();
        } catch (Exception e1) {  
            e1.printStackTrace(); 
        } 
	}
	
    /**
     * A new array is allocated instead of the old one being cleared.
     */
    public static void clerkMessage(){          
    	getsize = 0;
    	getbuffer =  new byte[1024];
    }
	public  void Start() {
		// Clearing first keeps bytes from an earlier scan out of the next decoded code.
		clerkMessage();
        scanGpio.openScan(); 
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try 
				    {  
				         Thread.sleep(3000);
				    } catch (InterruptedException e) {  
				        e.printStackTrace(); 
				    } 
				
			}
		}).start();
	}

	public void Stop() {
        scanGpio.closeScan();  
	}
	public void SetHandler(Handler hand)
	{
		mHandler = hand;
	}
    /**
     * No Looper is passed, so the handler binds to the thread that constructs the Scanner, and
     * handleMessage runs there rather than on the reader thread.
     */
    Handler handler = new Handler()  
    {     
        public void handleMessage(android.os.Message msg) 
        {  
        	byte[] getdata =  (byte[])msg.obj;
        	int size =msg.arg1;
			byte[] setData =  new byte[size];
        	boolean isfull = false;
        	boolean isLuanMa = false;
        	// A 13 anywhere in the data marks the code as complete, and a -1 anywhere selects the
        	// branch that drops the first six bytes.
        	for(int i=0;i<size;i++)
        	{
        		setData[i]=getdata[i];
        		if(getdata[i]==13)
        		{
        			isfull = true;
        		}
        		if(getdata[i]==-1)
        		{
        			isLuanMa = true;
        		}
        	}
			// Until a 13 is seen, nothing is emitted. The buffer is not reset here; only
			// clerkMessage empties it.
			if(isfull)   
			{            
                 // 输出条码信息的扬声器  
				beepManager.playBeepSoundAndVibrate(); 
		        String s = "";  
		        try {  
                    if(isLuanMa)
                    {
				    	setData =  new byte[size];
				    	// Example: size 20 copies bytes 6..19 into 0..13. Only those copied bytes
				    	// are decoded.
				    	for(int i=6;i<size;i++)
				    	{
				    		setData[i-6]=getdata[i];
				    	}
				        s = new String(setData, 0, Math.max(0, size-6), "UTF-8");    
                    }
                    else
                    {
                        s = new String(setData, 0, size, "UTF-8");  
                    }
		            if(mHandler!=null)
		            {
		            	// The decoded string travels as the message object.
		            	Message m = new Message();
		            	m.obj = s;
		            	mHandler.sendMessage(m);
		            }
		        } catch (Exception e) {  
		            e.printStackTrace();  
		        }  
			}
         } 
         
    };         
    /**
     * Destroy does nothing unless Init got as far as starting the reader thread.
     */
    public void Destroy() {
    	if(readThread!=null)
    	{
        	// The interrupt flag is checked only between reads; closing the port ends a read in
        	// progress.
        	readThread.interrupt();  
        	serialPort.close();
        	serialPort = null;    		
    	}
	}
    
    class ReadThread extends Thread {  
        @Override  
        public void run() {  
            while (!isInterrupted()) {  
                try {  
                    byte[] buffer = new byte[1024];  
                    if (mInputStream == null)  
                        return;  
                    int size= mInputStream.read(buffer); 
                    for(int i=0;i<size;i++)
                    {
                    	getbuffer[getsize+i]   = buffer[i];
                    }
                    getsize = getsize + size;
                    // The posted runnable runs on the handler's thread and sends the message from
                    // there, so getsize and getbuffer are read at that moment, not when the chunk
                    // arrived.
                    handler.post(new Runnable() { 
                    	
                    	   
                        public void run() {          
                      	  Message m = new Message();
                      	  m.arg1 = getsize;  
                      	  m.obj  =getbuffer;  
                      	  handler.sendMessage(m);  
                        }      
                    }); 
                } catch (Exception e) {  
                    e.printStackTrace();  
                    // Any exception ends the loop and the thread.
                    break;  
                }  
            }  
        }  
    } 
    
}
