package com.belnozo.RFIDLibrary;

import event.EventListenerList;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * This class implements a TCP Server to receive TAGs notify from
 * RFID reader.
 * A DLRFIDReceiver object must be created to start listening, and a 
 * DLRFIDEventListener must be registered to receive TAGs notify. 
 *
 */
public final class DLRFIDReceiver {

	protected EventListenerList listenerList = new EventListenerList();
    private RFIDServer myTCPserver;
	private Thread myThread;
	/**
	 * Creates a new DLRFIDReceiver that listen for incoming
	 * notification from an external source of RFID library.
	 */
	public DLRFIDReceiver(int port) {
		myTCPserver = new RFIDServer(port);
		myThread = new Thread(myTCPserver);
		myTCPserver.addDLRFIDEventListener(new DLRFIDEventListener() {
		
			public void DLRFIDTagNotify(DLRFIDEvent evt) {
				rebound(evt);
			}
		});
		myThread.start();
	}
	
	private void rebound(DLRFIDEvent evt) {
		this.fireDLRFIDEvent(evt);
	}
	
	/**
	 * Stops server listen for RFID traps.
	 */
	public void KillServer() {
		myTCPserver.KillServer();
	}
	
	/**
	 * Registers a listener for DLRFIDEvent.
	 *
	 * @param listener A DLRFIDEventListener.
	 */
	public void addDLRFIDEventListener(DLRFIDEventListener listener) {
		listenerList.add(DLRFIDEventListener.class, listener);
	}
	/**
	 * Removes a listener object for TAG notification.
	 *
	 * @param listener A DLRFIDEventListener
	 */
	public void removeDLRFIDEventListener(DLRFIDEventListener listener) {
		listenerList.remove(DLRFIDEventListener.class, listener);
	}
	
	/**
	 * Notify TAG presence to registered listeners.
	 *
	 * @param evt A DLRFIDEvent.
	 */
	private void fireDLRFIDEvent(DLRFIDEvent evt) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == DLRFIDEventListener.class) {
				((DLRFIDEventListener) listeners[i + 1]).DLRFIDTagNotify(evt);
			}
		}
	}
	
	/**
	 * This class implement a TCP server for RFID notify. Incapsulates
	 * a server socket to receive connection from RFID machine; it runs
	 * on the dedicated thread created by DLRFIDReceiver.
	 */
	private class RFIDServer implements Runnable {
		
		
		private static final int HEADER_SIZE = 10;
		private static final int MAX_CHAR_DESCRIPTION = 30;
		
		
		private static final short AVP_COMMAND = 1;
		private static final short AVP_RESULT = 2;
		private static final short AVP_TAGLENGTH = 15;
		private static final short AVP_TIMESTAMP = 16;
		private static final short AVP_TAGID = 17;
		private static final short AVP_TAGTYPE = 18;
		private static final short AVP_EVENTTYPE = 14;
		private static final short AVP_SOURCE_NAME = (short) 251;
		private static final short AVP_REPORTBUFFER = (short) 117;
		private static final short AVP_KILL = (short) 90;
		private static final short AVP_ADVANCEDREPORTBUFFER = (short) 99;	
		
		private static final short PROTO_ISO180006B = 0;
		private static final short PROTO_EPCC1G1 = 1;
		private static final short PROTO_ISO180006A = 2;
		private static final short PROTO_EPCC1G2 = 3;
		private static final short PROTO_MULTI = 4;
		private static final short PROTO_EPC119 = 5;
		
		private Socket socket;
		private BufferedInputStream inputStream;
		private boolean loop;		
		private ByteBuffer IBuffer;		
	    protected EventListenerList listenerList = new EventListenerList();
		private int Serverport;
		private ServerSocket Serversocket;

		
		
		public RFIDServer(int port){
			
			this.Serverport = port;
			this.loop = true;
			// Bound here, so that a port in use or out of reach fails the constructor
			try {
				Serversocket = new ServerSocket(this.Serverport);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			
			if (myThread != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
				myThread.interrupt();
			}			
		}
		/**
		 * Stops the server loop, closing the current connection
		 * and interrupting the server thread.
		 */
		@Deprecated
		public void KillServer() {
			this.loop = false;
			if (myThread != null) {
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e) {
					
				}
				myThread.interrupt();
			}
		}
		
		/**
		 * This method read data from the socket in
		 * the correct order (and length), assembling frame content 
		 * in a local buffer for the thread.
		 * This mean that starting from the INITIAL position nearest 
		 * data are appended (not overwritten) 
		 * while the local buffer (IBuffer) is fulfilled 
		 * according with data length returned by readlen parameter.
		 * 
		 *@param readlen is the length in bytes of data read from the socket 
		 *@return 0 if connection is closed, 1 if buffer is fulfilled,
		 * -1 if operation has been interrupted
		 */
		private int NBRead(int readlen) {
			int Result;
        	Result = 0;
        	boolean temp_loop = true;
	        int start = IBuffer.position();	     
	        byte[] tmp = IBuffer.array();
			int tmp_size  = readlen;
			int bytesRead;
			
			try {
				
				while (temp_loop) {
		            bytesRead = inputStream.read(tmp,start,tmp_size);
		          
		        	if (bytesRead == -1) {
							//read error
							return 0;
		            }
		            tmp_size -= bytesRead;
		            start += bytesRead;
		            
	        		if (tmp_size == 0) {
	        			temp_loop = false;
	        			IBuffer = ByteBuffer.wrap(tmp);
	        			Result = 1;
	        		}	            
	        		else if (bytesRead == 0) {
		            	/*
		            	 * Operation has been interrupted
		            	 */
		            	Result = -1;
		            	temp_loop = false;
		            }
		        }

			} catch (IOException e) {
				Result = -1;
			}
			
			return Result;
		}
		
		/**
		 * This method read from local buffer a specified command code
		 * verifying if it is present into frame.
		 * 
		 * @param Command is the command code which you want to check
		 * @return TRUE if command is detected into frame, FALSE otherwise.
		 */
		private boolean CheckCommand(short Command) {
			boolean found;
			found = false;
						
			int pos = IBuffer.position();
			
			IBuffer.position(pos+2);
			short currentSize = IBuffer.getShort();
			currentSize =  (short) (currentSize - 6);
			if (currentSize == 2) {
				short currentType = IBuffer.getShort();
				if (currentType == AVP_COMMAND) {
					try {
					short Result = IBuffer.getShort();
					if (Result == Command) {
						found = true;
					}
					} catch(BufferUnderflowException bue){
						found = false;
					}
					
				}
			}
			return found;		
		}
		
		
		/**
		 * Parse local read buffer and parse it as Short field
		 * 
		 * @param AVPType AVP type to parse.
		 * @return Short object read from buffer
		 */
		private short getShortAVP (short AVPType) throws DLRFIDException {
			
			int pos = IBuffer.position();
			
			IBuffer.position(pos + 2);
			short currentSize = IBuffer.getShort();
			currentSize =  (short) (currentSize - 6);
			if (currentSize != 2) {
				throw new DLRFIDException("AVP_ERROR");
			}
			
			short currentType = IBuffer.getShort();
			if (currentType != AVPType){
				IBuffer.position(pos);
				throw new DLRFIDException("AVP_ERROR");
			}
		
			try {
				short Result = IBuffer.getShort();
				return Result;
			} catch (BufferUnderflowException bue) {
				IBuffer.position(pos);
				throw new DLRFIDException("AVP_ERROR");
			}		
		}
		
		/**
		 * Parse local read buffer and parse it as Integer field
		 * 
		 * @param AVPType AVP type to parse.
		 * @return Integer object read from buffer
		 */		
		private int getIntAVP (short AVPType) throws DLRFIDException {
			
			int pos = IBuffer.position();
			IBuffer.position(pos + 2);
			short currentSize = IBuffer.getShort();
			currentSize =  (short) (currentSize - 6);
			if (currentSize != 4) {
				IBuffer.position(pos);
				throw new DLRFIDException(getAVPStatus());
			}
		
			short currentType = IBuffer.getShort();
			if (currentType != AVPType){
				IBuffer.position(pos);
				throw new DLRFIDException(getAVPStatus());
			}
		
			try {
				int Result = IBuffer.getInt();
				return Result;
			} catch (BufferUnderflowException bue){
				IBuffer.position(pos);
				throw new DLRFIDException(getAVPStatus());
			}				
		}
		
		
		/**
		 * Parse local read buffer and parse it as String field
		 * 
		 * @param AVPType AVP type to parse.
		 * @param AVPSize Max. AVP value length allowed for specified type (null included)
		 * @return String object read from buffer
		 */		
		private String getStringAVP (short AVPType, int AVPSize) throws DLRFIDException {
			
			int pos = IBuffer.position();
			
			IBuffer.position(pos + 2);
			short currentSize = IBuffer.getShort();
			currentSize =  (short) (currentSize - 6);
			
			short currentType = IBuffer.getShort();
			if (currentType != AVPType){
				IBuffer.position(pos);
				throw new DLRFIDException(getAVPStatus());
			}
		
			if (currentSize > AVPSize) {
				IBuffer.position(pos);
				throw new DLRFIDException(getAVPStatus());
			}		
		
			byte[] tmp;
			if (currentSize < 1 || currentSize > IBuffer.remaining()) {
				IBuffer.position(pos);
				throw new DLRFIDException(getAVPStatus());
			}
			try {
				tmp = new byte[currentSize-1];
				IBuffer.get(tmp, 0, currentSize-1);		
			} catch (BufferUnderflowException bue) {
				IBuffer.position(pos);
				throw new DLRFIDException(getAVPStatus());
			}
			String Result = new String(tmp);
			tmp = new byte[1];
			IBuffer.get(tmp, 0, 1);
			
			return Result;		
		}
		
		/**
		 * Parse local read buffer and parse it as byte array field
		 * 
		 * @param AVPType AVP type to parse.
		 * @param AVPSize Max. AVP value length allowed for specified type.
		 * @return byte array object read from buffer
		 */		
		private byte[] getDataAVP (short AVPType, int AVPSize) throws DLRFIDException {
		
			int pos = IBuffer.position();
			IBuffer.position(pos + 2);
			short currentSize = IBuffer.getShort();
			currentSize =  (short) (currentSize - 6);
		
			short currentType = IBuffer.getShort();
			if (currentType != AVPType){
				IBuffer.position(pos);
				throw new DLRFIDException(getAVPStatus());		
			}
			
			if (currentSize > AVPSize || currentSize < 0) {
				IBuffer.position(pos);
				throw new DLRFIDException(getAVPStatus());	
			}
			byte[] Result;
			try {
				Result = new byte[currentSize];
				IBuffer.get(Result, 0, currentSize);		
			
			} catch (BufferUnderflowException bue) {
				IBuffer.position(pos);
				throw new DLRFIDException(getAVPStatus());
			}
			return Result;		
		}
		
		
		/**
		 * Parse local read buffer and parse it as Status code field
		 * 
		 * @return A readable description of AVP Status code found into buffer
		 */		
		private String getAVPStatus () {
			 
			int pos = IBuffer.position();
			IBuffer.position(pos+2);
			short currentSize = IBuffer.getShort();
			short valueSize = (short) (currentSize - 6);
			short currentType = IBuffer.getShort();
			String Status;
			short Result;
			
			if (currentType != AVP_RESULT) {
				Status = "Internal Error!";
			}
			else {
				Result = IBuffer.getShort();
				switch (Result) {
	
				case 0:
					Status = "Status_OK";break;
				case 100:
					Status = "Channel Name exist";break;
				case 101:
					Status = "Channel address already in use";break;
				case 102:
					Status = "Unknown Error";break;
				case 103:
					Status = "Bad Channel";break;
				case 104:
					Status = "Invalid Source Name";break;
				case 105:
					Status = "Invalid Channel Name";break;
				case 106:
					Status = "Too many Channels";break;
				case 107:
					Status = "Too many Sources";break;
				case 109:
					Status = "Source not in Channel";break;
				case 110:
					Status = "Bad timer value";break;
				case 111:
					Status = "Trigger name exist";break;
				case 112:
					Status = "Too many Triggers";break;
				case 113:
					Status = "Bad Trigger";break;
				case 114:
					Status = "Bad Address";break;
				case 115:
					Status = "Invalid Protocol";break;
				case 116:
					Status = "Bad Port Address";break;
				case 117:
					Status = "Can't connect to server";break;
				case 118:
					Status = "Invalid Trigger Name";break;
				case 119:
					Status = "Invalid Time";break;
				case 120:
					Status = "Source not found";break;
				case 121:
					Status = "Trigger not found";break;
				case 122:
					Status = "Channel not found";break;
				case 123:
					Status = "Bad ReadPoint";break;
				case 124:
					Status = "Channel busy";break;
				case 125:
					Status = "Trigger busy";break;
				case 126:
					Status = "Internal Filesystem error";break;
				case 127:
					Status = "Invalid Command";break;
				case 128:
					Status = "Bad Parameter's value";break;
				case 200:
					Status = "Invalid parameter";break;
				case 201:
					Status = "Logical Source disabled";break;
				case 202:
					Status = "Tag not present";break;
				case 203:
					Status = "Error writing in Tag";break;
				case 204:
					Status = "Tag Locked";break;
				case 205:
					Status = "Bad Tag's address";break;
				case 206:
					Status = "Invalid function";break;
				case 207:
					Status = "Select/Unselect error";break;
				default:
					Status = "Generic Error";break;
				}
			}
			return Status;
		}
		
		
		@Override
		public void run() {
			boolean exit = false;
			int w;
			String Source = "None";
			String err = "Communication Error";
			short length = 0;
			int pos;
			short tagtype;
			
			byte ID[] = {0,0,0,0,0,0,0,0};
			DLRFIDTagEventType EventType;
			ArrayList<DLRFIDNotify> NData;
			DLRFIDProtocol proto;
			pos = 0;
			length = 12;
			EventType = DLRFIDTagEventType.TAG_UNKNOWN;
			NData = new ArrayList<DLRFIDNotify>();
			proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
			try {
				Serversocket.setSoTimeout(500);

				while (loop){
					/*
					 * Start listening.
					 */					
					try{
						socket = Serversocket.accept();
						inputStream = new BufferedInputStream(socket.getInputStream());
						
						while (!exit) {
							IBuffer = ByteBuffer.allocate(HEADER_SIZE);
								int read = NBRead(10);
								if (read < 1){
									if (!loop) {
										err = "kill";
										exit = true;
									} else {
										// the connection was closed or failed: wait for the next one
										break;
									}
								}
								else {
									IBuffer.rewind();
									short TxVer = IBuffer.getShort();
									short ProgressID = IBuffer.getShort();
									int VendorID = IBuffer.getInt();
									if ((TxVer == 1) && (ProgressID == 0) && (VendorID == 0x5358)){
										short packLen = IBuffer.getShort();										
										IBuffer = ByteBuffer.allocate(Math.max(packLen - HEADER_SIZE, 0));
										if (packLen <= HEADER_SIZE || NBRead(packLen - 10) < 1) {
											// invalid or incomplete frame: ignored
										}
										else {
											IBuffer.rewind();
											tagtype = -1;
											/*
											 * Verify if this notification is an old style report buffer.
											 * if YES - it parse accordingly to normal AVPs
											 * if NOT - refined parsing of the notify
											 */
											if (CheckCommand(AVP_REPORTBUFFER)){
												/*
												 * old style message
												 */
												tagtype = -1;
												NData = new ArrayList<DLRFIDNotify>(); 
												while (IBuffer.position() < IBuffer.capacity()) {
													switch(tagtype) {
													case -1: 
														// an AVP of type 0 stops the receiver
														try {
															pos = IBuffer.position();
															getShortAVP((short) 0);
															exit = true;
															err = "kill";
														} catch (DLRFIDException e){
															IBuffer.position(pos);
															tagtype = 0;
														}													
														break;
													case 0:	
														try {
															pos = IBuffer.position();
															getDataAVP(AVP_TIMESTAMP, 8);
															tagtype = 1;
														}
														catch (DLRFIDException e) {
															IBuffer.position(pos);
															tagtype = 5;
														}
														break;
													case 1:
														try {
															pos = IBuffer.position();
															length = getShortAVP(AVP_TAGLENGTH);
															tagtype = 2;
														}
														catch (DLRFIDException e){
															tagtype = 0;
														}
														break;
													case 2:
														try {
															pos = IBuffer.position();
															ID = getDataAVP(AVP_TAGID, length);
															tagtype = 3;
														}		
														catch (DLRFIDException e){
															tagtype = 0;
														}
														break;	
													case 3:
														try {
															pos = IBuffer.position();
															Source = getStringAVP(AVP_SOURCE_NAME,MAX_CHAR_DESCRIPTION);
															tagtype = 4;
														}
														catch (DLRFIDException e){
															tagtype = 0;
														}	
														break;	
													case 4:
														try{
															pos = IBuffer.position();
															switch (getIntAVP(AVP_EVENTTYPE)) {
															case 1: 
																EventType = DLRFIDTagEventType.TAG_GLIMPSED;
																break;
															case 3: 
																EventType = DLRFIDTagEventType.TAG_OBSERVED;
																break;
															case 4:
																EventType = DLRFIDTagEventType.TAG_LOST;
																break;
															default: break;
															}
															DLRFIDNotify Notify = new DLRFIDNotify(ID, Source, length, EventType);
															NData.add(Notify);
															tagtype = 0;
														}
														catch(DLRFIDException e){
															tagtype = 0;
														}
														break;	
													case 5:
														err = getAVPStatus();
														break;
													}
												}
												if (err.equals("Status_OK")) {
													DLRFIDEvent evt = new DLRFIDEvent(NData);
													fireDLRFIDEvent(evt);
												}
											}
											else {
												/*
												 * Refined parsing of notify
												 */
												tagtype = -1;
												NData = new ArrayList<DLRFIDNotify>();
												while (IBuffer.position() < IBuffer.capacity()) {
													switch(tagtype) {
													case -1: 
														// an AVP of type 0 stops the receiver
														try {
															pos = IBuffer.position();
															getShortAVP((short) 0);
															exit = true;
															err = "kill";
														} catch (DLRFIDException e){
															IBuffer.position(pos);
															tagtype = 0;
														}													
														break;
													case 0:
														try {
															tagtype = 6;
															pos = IBuffer.position();
															length = getShortAVP(AVP_TAGLENGTH);
															if (length != 0) {
																tagtype = 1;
															}
															else {
																/*
																 * This means that a new tag has been seen but
																 * no more info are contained into report.
																 */
																ID = new byte[8];
																for(w = 0; w < 8; w++) {
																	ID[w] = 0;
																}
																DLRFIDNotify Notify = new DLRFIDNotify(ID, Source, length, proto, EventType);
																NData.add(Notify);
																tagtype = 0;
															}
														}
														catch (DLRFIDException e) {
															tagtype = 6;
														}
														break;
													case 1:
														try {
															tagtype = 0;
															pos = IBuffer.position();
															switch (getShortAVP(AVP_TAGTYPE)) {
															case PROTO_EPC119: 
																proto = DLRFIDProtocol.DLRFID_EPC119;
																break;
															case PROTO_EPCC1G1:
																proto = DLRFIDProtocol.DLRFID_EPC_C1G1;
																break;
															case PROTO_EPCC1G2:
																proto = DLRFIDProtocol.DLRFID_EPC_C1G2;
																break;
															case PROTO_ISO180006A:
																proto = DLRFIDProtocol.DLRFID_ISO18000_6a;
																break;
															case PROTO_ISO180006B:
																proto = DLRFIDProtocol.DLRFID_ISO18000_6b;
																break;
															case PROTO_MULTI:
																proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
																break;
															default: break;		
															}
															tagtype = 2;												
														}
														catch (DLRFIDException e) {
															// restart from the tag length AVP
														}
														break;							
													case 2:
														try {
															tagtype = 0;
															pos = IBuffer.position();
															ID = getDataAVP(AVP_TAGID, length);
															tagtype = 3;
														}		
														catch (DLRFIDException e){
															// restart from the tag length AVP
														}
														break;		
													case 3:
														try {
															tagtype = 0;
															pos = IBuffer.position();
															switch (getIntAVP(AVP_EVENTTYPE)) {
															case 1: 
																EventType = DLRFIDTagEventType.TAG_GLIMPSED;
																break;
															case 3: 
																EventType = DLRFIDTagEventType.TAG_OBSERVED;
																break;
															case 4:
																EventType = DLRFIDTagEventType.TAG_LOST;
																break;
															default: break;
															}												
															tagtype = 4;
														}		
														catch (DLRFIDException e){
															// restart from the tag length AVP
														}
														break;	
													case 4:
														try {
															tagtype = 0;
															pos = IBuffer.position();
															Source = getStringAVP(AVP_SOURCE_NAME,MAX_CHAR_DESCRIPTION);
															tagtype = 5;
														}
														catch (DLRFIDException e){
															// restart from the tag length AVP
														}
														break;	
													case 5:
														try {
															pos = IBuffer.position();
															getDataAVP(AVP_TIMESTAMP, 8);
															DLRFIDNotify Notify = new DLRFIDNotify(ID, Source, length, proto, EventType);
															NData.add(Notify);
															tagtype = 0;
														} 
														catch (DLRFIDException e) {
															IBuffer.position(pos);
															tagtype = 6;
														}
														break;
													case 6:
														err = getAVPStatus();
														break;	
													}
												}
												if (err.equals("Status_OK")) {
													DLRFIDEvent evt = new DLRFIDEvent(NData);
													fireDLRFIDEvent(evt);
												}
											}
										}
									}
									else {
										/*
										 * Frame header not recognized: ignored
										 */
									}
								}
						} // while (!exit)
					socket.close();
					} catch(IOException ioe1) {
					}
				} // while (loop)
				Serversocket.close();
			} catch(IOException ioe) {
				myThread = null;
				socket = null;
			}
		}
		
		
		/**
		 * Registers a listener for DLRFIDEvent.
		 *
		 * @param listener A DLRFIDEventListener.
		 */
		public void addDLRFIDEventListener(DLRFIDEventListener listener) {
			listenerList.add(DLRFIDEventListener.class, listener);
		}
		/**
		 * Removes a listener object for TAG notification.
		 *
		 * @param listener A DLRFIDEventListener
		 */
		public void removeDLRFIDEventListener(DLRFIDEventListener listener) {
			listenerList.remove(DLRFIDEventListener.class, listener);
		}
		
		/**
		 * Notify TAG presence to registered listeners.
		 *
		 * @param evt A DLRFIDEvent.
		 */
		private void fireDLRFIDEvent(DLRFIDEvent evt) {
			Object[] listeners = listenerList.getListenerList();
			for (int i = 0; i < listeners.length; i += 2) {
				if (listeners[i] == DLRFIDEventListener.class) {
					((DLRFIDEventListener) listeners[i + 1]).DLRFIDTagNotify(evt);
				}
			}
		}		
	}
}
