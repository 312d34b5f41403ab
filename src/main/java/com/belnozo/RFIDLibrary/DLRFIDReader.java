package com.belnozo.RFIDLibrary;

import android.bluetooth.BluetoothSocket;

import com.belnozo.BTPort.BTSPPort;
import com.belnozo.TCPPort.TCPPort;

import event.EventListenerList;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.TooManyListenersException;

public final class DLRFIDReader {
	
	/**
	 * This is the number of logical sources per reader. It sizes Sources and must agree with the
	 * four names in SourceNames and the constructor.
	 */
	private final static int SOURCES_X_READER=4;
	protected final static int MAX_ID_LENGTH=2048;
	private final static int MAX_CHAR_DESCRIPTION=256;
	private final static int MAX_READPOINT_NAME=5;
	private final static int MAX_FIRMWARE_STRING=200;
	
	private DLRFIDLogicalSource[] Sources = new DLRFIDLogicalSource[SOURCES_X_READER];
	private static String[] SourceNames = {"Source_0","Source_1","Source_2","Source_3"};
	protected EventListenerList listenerList = new EventListenerList();
	public static final String Version = "1.1.0";
	private String[] Antenne={"Ant0","Ant1","Ant2","Ant3"};
	
	private IOBuffer Buffer;
	
	private InputStream RS232In;
	private OutputStream RS232Out;

	private InputStream TCPIn;
	private OutputStream TCPOut;
	private TCPPort TcpPort;
	
	private InputStream BTIn;
	private OutputStream BTOut;
	private BTSPPort BTPort;
	private BluetoothSocket BTSocket;
	private Socket TCPSocket;
	
	private DLRFIDPort ConnectionType;
	
	private boolean IsConnected;

	private Thread ThreadInventoryListener;

	/**
	 * This guards InventoryInProgress. Reads and writes of the flag should hold this lock.
	 */
	private final Object InventoryMutex = new Object();
	private boolean InventoryInProgress=false;

	protected boolean Loop;
	/**
	 * This guards Loop. Reads and writes of the flag should hold this lock.
	 */
	protected final Object LoopMutex = new Object();
	
	//protocols	
	private static final short PROTO_ISO180006B=0;
	private static final short PROTO_EPCC1G1=1;
	private static final short PROTO_ISO180006A=2;
	private static final short PROTO_EPCC1G2=3;
	private static final short PROTO_MULTI=4;
	private static final short PROTO_EPC119=5;
	
	private static final int HEADER_SIZE=10;
	private static final int HEADER_PID_BYTE_OFFSET=2;
	private static final int COMMAND_SIZE=8;
	
	private static final int AVP_HEADERSIZE=6;

	/**
	 * This value is passed to each DLRFIDTrigger built from a reader reply.
	 */
	private static final int TIMEOUT=1000;

	//configuration parameters
	protected static final int CONFIG_READCYCLE=0;
	protected static final int CONFIG_OBSERVEDTHRESHOLD=1;
	protected static final int CONFIG_LOSTTHRESHOLD=2;
	protected static final int CONFIG_G2_Q_VALUE=3;
	protected static final int CONFIG_G2_SESSION=4;
	protected static final int CONFIG_G2_TARGET=5;
	protected static final int CONFIG_G2_SELECTED=6;
	protected static final int CONFIG_ISO18006B_DESB=7;
	protected static final int CONFIG_TID_LENGTH=13;
	
	private static final short ADDSOURCETOCHANNEL_COMMAND = 0x005D;
	private static final short REMOVESOURCEFROMCHANNEL_COMMAND = 0x005E;
	private static final short ALLOCATECHANNEL_COMMAND = 0x0053;
	private static final short DEALLOCATECHANNEL_COMMAND = 0x0054;
	private static final short ALLOCATETRIGGER_COMMAND = 0x0049;
	private static final short DEALLOCATETRIGGER_COMMAND = 0x004A;
	private static final short ADDNOTIFYTRIGGER_COMMAND = 0x0040;
	private static final short REMOVENOTIFYTRIGGER_COMMAND = 0x0042;
	private static final short ADDREADTRIGGER_COMMAND = 0x003F;
	private static final short REMOVEREADTRIGGER_COMMAND = 0x0041;
	private static final short ADDREADPOINT_COMMAND = 0x005F;
	private static final short REMOVEREADPOINT_COMMAND = 0x0060;
	private static final short CHECKREADPOINTSTATE = 0x0076;
	private static final short CHECKSOURCEINCHANNEL_COMMAND = 0x0077;
	private static final short CHECKREADPOINTINSOURCE_COMMAND = 0x0078;
	private static final short GETPROTOCOL_COMMAND = 0x0079;
	private static final short SETNETWORK_COMMAND = 0x007A;
	private static final short DE_SBCTRL_COMMAND = 0x007B;
	private static final short GETFWRELEASE_COMMAND = 0x007C;
	private static final short GETEXBIT_COMMAND = 0x007D;
	private static final short PROGRAMID_COMMAND = 0x007E;
	private static final short GETREADERINFO_COMMAND = 0x009E;
	private static final short RFONOFF_COMMAND = 0x0080;
	private static final short SETPOWER_COMMAND = 0x0064;
	private static final short GETPOWER_COMMAND = 0x0073;
	private static final short SETMODULATION_COMMAND = 0x0072;
	private static final short GETMODULATION_COMMAND = 0x0081;
	private static final short SETPROTOCOL_COMMAND = 0x0074;
	private static final short LOCKTAG_COMMAND = 0x0070;
	/**
	 * From here on the explicit short casts do not change the values: every code fits in a short.
	 */
	private static final short SETRS232_COMMAND = (short) 0x0083;
	private static final short SETDATETIME_COMMAND = (short) 0x0084;
	private static final short GETIO_COMMAND = (short) 0x0086;
	private static final short SETIO_COMMAND = (short) 0x0087;
	private static final short SETIODIRECTION_COMMAND = (short) 0x0088;
	private static final short GETIODIRECTION_COMMAND = (short) 0x0089;
	private static final short SETSOURCECONFIG_COMMAND = (short) 0x008A;
	private static final short GETSOURCECONFIG_COMMAND = (short) 0x008B;
	private static final short GETTRIGGERS_COMMAND = (short) 0x008C;
	private static final short GETCHANNELS_COMMAND = (short) 0x008D;
	private static final short CHECKSOURCEINTRIGGER_COMMAND = (short) 0x008E;
	private static final short CHECKTRIGGERINCHANNEL_COMMAND = (short) 0x008F;
	private static final short CHECKCHANNELINTRIGGER_COMMAND = (short) 0x0090;
	private static final short SETEVENTMODE_COMMAND = (short) 0x0091;
	private static final short GETEVENTMODE_COMMAND = (short) 0x0092;
	private static final short FIRMWAREUPGRADE_COMMAND = (short) 0x0093;
	private static final short EPC119PROGRAMID_COMMAND = (short) 0x0094;
	private static final short G2PROGRAMID_COMMAND = (short) 0x0095;
	private static final short G2READTAG_COMMAND = (short) 0x0096;
	private static final short G2WRITETAG_COMMAND = (short) 0x0097;
	private static final short G2LOCKTAG_COMMAND = (short) 0x0098;
	private static final short G2KILLTAG_COMMAND = (short) 0x0099;
	private static final short G2QUERYTAG_COMMAND = (short) 0x009A;
	private static final short G2SETQ_COMMAND = (short) 0x009B;
	private static final short G2GETQ_COMMAND = (short) 0x009C;
	private static final short G2QUERYACK_COMMAND = (short) 0x009D;
	private static final short SETLBTMODE_COMMAND = (short) 0x009F;
	private static final short SETRFREGULATION_COMMAND = (short) 0x00A1;
	private static final short G2CUSTOMCMD_COMMAND = (short) 0x00A8;
	private static final short SETADMINPWD_COMMAND = (short) 0x00AC;
	private static final short LOGOUT_COMMAND = (short) 0x00AE;
	private static final short G2LOCKBLOCKPERMABLOCK_COMMAND = (short) 0x00B1;
	private static final short G2READBLOCKPERMABLOCK_COMMAND = (short) 0x00B2;
	private static final short PRINTSCREEN_COMMAND = (short) 0x00B5;
	private static final short SETREADEROPTIONS = 0x00AA;
	private static final short GETBUFFEREDDATA_COMMAND = (short) 0x00B0;
	private static final short GROUPSELUNSEL_COMMAND = 0x0085;
	private static final short MATCHRFIMPEDANCE_COMMAND = (short) 0x00B4;
	private static final short RESETSESSION_COMMAND = (short) 0x00A5;
	private static final short LOGIN_COMMAND = (short) 0x00AD;
	private static final short GETBATTERYLEVEL_COMMAND = (short) 0x00B6;
	private static final short GETLBTMODE_COMMAND = (short) 0x00A0;
	private static final short GETRFREGULATION_COMMAND = (short) 0x00A2;
	private static final short SETCHANNEL_COMMAND = (short) 0x00A3;
	private static final short GETCHANNEL_COMMAND = (short) 0x00A4;
	private static final short GETCHANNELDATA_COMMAND = (short) 0x00A7;
	private static final short GETCHANNELSTATUS_COMMAND = (short) 0x00A9;
	private static final short RAWREADID_COMMAND = 0x0012;
	private static final short NEWRAWREADID_COMMAND = 0x0013;
	private static final short READTAG_COMMAND = 0x006E;
	private static final short WRITETAG_COMMAND = 0x006F;
	private static final short KILLTAG_COMMAND = 0x007F;
	private static final short BLOCKWRITETAG_COMMAND = (short) 0x0082;
	private static final short CLEARBUFFER_COMMAND = (short) 0x00B8;
	private static final short GETBUFFERSIZE_COMMAND = (short) 0x00B7;
	private static final short CMD_SAVE_SETTINGS_COMMAND = (short) 0x00B3;
	
	private static final int PC_LENGTH=2;
	private static final int XPC_LENGTH=4;
	
	private static final short AVP_COMMAND = 0x0001;
	private static final short AVP_RESULT = 0x0002;
	private static final short AVP_XPC = (short) 0x007C;
	private static final short AVP_PC = (short)0x007D;
	private static final short AVP_RFONOFF = 0x005F;
	private static final short AVP_RF_REGULATION = (short)0x0077;
	private static final short AVP_CHANNEL_NAME = 0x001E;
	private static final short AVP_EPCPWD = 0x005E;
	private static final short AVP_SELUNSEL_OP = 0x0066;
	private static final short AVP_CHANNEL_ADDRESS = 0x001F;
	private static final short AVP_SOURCE_NAME = (short)0x00FB;
	private static final short AVP_PROTOCOL_NAME = 0x0054;
	private static final short AVP_LENGTH = 0x0050;
	private static final short AVP_LONG_LENGTH = (short)0x0081;
	private static final short AVP_NUMBEROFCHANNELS = 0x006D;
	private static final short AVP_SETPOWER = (short) 0x0096;
	private static final short AVP_TIMESTAMP = 16;
	private static final short AVP_EVENTTYPE = 14;
	private static final short AVP_RFCHANNEL = (short) 0x0078;
	private static final short AVP_RSSI = (short) 0x007A;
	private static final short AVP_TAG_VALUE = 0x004D;
	private static final short AVP_LONG_ADDRESS = (short) 0x0082;
	private static final short AVP_BYTEMASK = 0x0067;
	private static final short AVP_SUBCMD = (short) 0x0079;
	private static final short AVP_IOREGISTER = 0x0069;	
	private static final short AVP_BATTERY_LEVEL = (short) 0x0080;	
	private static final short AVP_GETPOWER = 0x0052;
	private static final short AVP_MODULATION = 0x0051;
	private static final short AVP_GETFWRELEASE = 0x005C;
	private static final short AVP_READERINFO = 0x0076;
	private static final short AVP_CONFIGPARAMETER = (short)0x006A;	
	private static final short AVP_CONFIGVALUE = (short)0x006B;	
	private static final short AVP_READPOINT_NAME = 0x0022;
	private static final short AVP_TRIGGER_NAME = 0x0020;
	private static final short AVP_TRIGGER_TYPE = 0x0021;
	private static final short AVP_READPOINT_STATUS = 0x0056;
	private static final short AVP_BOOLEAN = 0x0057;
	private static final short AVP_IPADDRESS = 0x0058;
	private static final short AVP_IPNETMASK = 0x0059;
	private static final short AVP_IPGATEWAY = 0x005A;
	private static final short AVP_DE_SBENA = 0x005B;
	private static final short AVP_NUMBEROFTRIGGERS = 0x006C;
	private static final short AVP_EVENTMODE = 0x006E;
	private static final short AVP_EXBIT_STATUS = 0x005D;
	private static final short AVP_G2PWD = 0x0073;
	private static final short AVP_MEMBANCK = 0x0071;
	private static final short AVP_TAGIDLENGTH = 0x000F;
	private static final short AVP_TAGID = 0x0011;
	private static final short AVP_TAGTYPE = 0x0012;
	private static final short AVP_TAGADDRESS = 0x004E;
	private static final short AVP_VSWR = 0x0053;
	private static final short AVP_PAYLOAD = 0x0072;
	private static final short AVP_DATETIME = 0x0065;	
	private static final short AVP_UPGRADETYPE = 0x006F;
	private static final short AVP_UPGRADEARG = 0x0070;	
	private static final short AVP_TERMINAL_TYPE= 0x007F;
	private static final short AVP_G2NSI= 0x0074;
	private static final short AVP_G2Q= 0x0075;
	private static final short AVP_BAUDRATE= 0x0060;
	private static final short AVP_DATABIT= 0x0061;
	private static final short AVP_STOPBITS= 0x0062;
	private static final short AVP_PARITY= 0x0063;
	private static final short AVP_FLOWCONTROL= 0x0064;
	
	private boolean Abort;
	/**
	 * This guards Abort. Reads and writes of the flag should hold this lock.
	 */
	private final Object AbortMutex = new Object();

	/**
	 * Four logical sources are created, one per slot in SOURCES_X_READER. Their names must match
	 * SourceNames and the literals in GetSource, which map each name to its index.
	 */
	public DLRFIDReader() {
		Sources[0]=new DLRFIDLogicalSource(this,"Source_0");
		Sources[1]=new DLRFIDLogicalSource(this,"Source_1");
		Sources[2]=new DLRFIDLogicalSource(this,"Source_2");
		Sources[3]=new DLRFIDLogicalSource(this,"Source_3");
	}
	
	/**
	 * This returns the shared static array itself, so a caller that changes an element changes it
	 * for every reader.
	 */
	public static String[] GetSourceNames(){
		return SourceNames;	
	}

	@Deprecated
	public DLRFIDTrigger[] GetAllocatedTriggers() throws DLRFIDException {
		DLRFIDTrigger[] Triggers;
		String Name,err;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		// The length starts at HEADER_SIZE (10), and the size returned by each AddCommand/AVP call
		// is added to it. SetPacketLength must run after the last addition; otherwise the declared
		// length would not cover the whole packet.
		short size=HEADER_SIZE,i;
		short  headerID;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		headerID = OutPacket.AddHeader();
		size += (short)OutPacket.AddCommand(GETTRIGGERS_COMMAND);
		OutPacket.SetPacketLength(size);
		Result=Buffer.SendPacket(OutPacket);
		if (Result==false) throw new DLRFIDException("@ Communication Error");
		
		// The reply is matched by the header ID of this request and by the command code, so a
		// reply to a different request is not taken for this one. A null result means no matching
		// reply arrived.
		InPacket=Buffer.GetPacket(headerID,GETTRIGGERS_COMMAND);
		if (InPacket==null) throw new DLRFIDException("@ Communication Error");
		
		try {	
		short total = InPacket.getShortAVP(AVP_NUMBEROFTRIGGERS);
		// One trigger name is read for each counted trigger. The status AVP is checked only after
		// all names are parsed, so a non-OK status throws and the partly built array is discarded.
		if(total>0) {
			Triggers=new DLRFIDTrigger[total];
			for(i=0;i<total;i++) {
    			Name = InPacket.getStringAVP(AVP_TRIGGER_NAME, MAX_CHAR_DESCRIPTION); 	    							
    			Triggers[i]=new  DLRFIDTrigger(this, Name, TIMEOUT);    			
    			}
    		/*check the result packet*/
    		err =InPacket.getAVPStatus();
    		if(!err.equals("Status_OK")) {
    			throw new DLRFIDException(err);
    			}										
		} 
		else {
		//check the result packet
		err =InPacket.getAVPStatus();
		if(!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
			}	
		else Triggers = new DLRFIDTrigger[0];
		}
		} catch(DLRFIDException error){
			throw new DLRFIDException(error.toString());
		}	
		return Triggers;
	}
	
	@Deprecated
	public DLRFIDChannel[] GetAllocatedChannels() throws DLRFIDException {
		DLRFIDChannel[] Channels;
		String Name,err,address;		
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		short size=HEADER_SIZE,i;
		short  headerID;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		headerID = OutPacket.AddHeader();
		size += (short)OutPacket.AddCommand(GETCHANNELS_COMMAND);
		OutPacket.SetPacketLength(size);
		Result=Buffer.SendPacket(OutPacket);
		if (Result==false) throw new DLRFIDException("@ Communication Error");
		
		InPacket=Buffer.GetPacket(headerID,GETCHANNELS_COMMAND);
		if (InPacket==null) throw new DLRFIDException("@ Communication Error");
		
		try {		
		short total = InPacket.getShortAVP(AVP_NUMBEROFCHANNELS);
		if(total>0) {
			Channels=new DLRFIDChannel[total];
			for(i=0;i<total;i++) {
    			Name = InPacket.getStringAVP(AVP_CHANNEL_NAME, MAX_CHAR_DESCRIPTION);  	    			
    			address = "Not Implemented";
    			// Every channel gets the same fixed address text and 1 as its last argument, since
    			// only names are read from the reply.
    			Channels[i]=new DLRFIDChannel(this,Name,address,1);    			
				}		
			//check the result packet
    		err =InPacket.getAVPStatus();
    		if(!err.equals("Status_OK")) {
    			throw new DLRFIDException(err);
    			}						
		} 
		else {
		//check the result packet
		err =InPacket.getAVPStatus();
		if(!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
			}	
		else Channels = new DLRFIDChannel[0];
		}
		} catch(DLRFIDException error){
			throw new DLRFIDException(error.toString());
		}
		return Channels;
	}
	
	/**
	 * This returns the internal antenna name array, so changes made by a caller are seen by this
	 * reader.
	 */
	public String[] GetReadPoints() {
		return(Antenne);
	}
	
	public String GetFirmwareRelease() throws DLRFIDException {
		String rel,err;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		short size=HEADER_SIZE;
		short  headerID;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		headerID = OutPacket.AddHeader();
		size += (short)OutPacket.AddCommand(GETFWRELEASE_COMMAND);
		OutPacket.SetPacketLength(size);
		Result=Buffer.SendPacket(OutPacket);
		if (Result==false) throw new DLRFIDException("@ Communication Error");
		
		InPacket=Buffer.GetPacket(headerID,GETFWRELEASE_COMMAND);
		if (InPacket==null) throw new DLRFIDException("@ Communication Error");
		
		try { 
		// The release string is read with a limit of MAX_FIRMWARE_STRING (200) characters.
		rel = InPacket.getStringAVP(AVP_GETFWRELEASE, MAX_FIRMWARE_STRING);		
		err =InPacket.getAVPStatus();
		} catch(DLRFIDException error){
			throw new DLRFIDException(error.toString());
		}
		//check the result packet
		if(!err.equals("Status_OK")) throw new DLRFIDException(err);	
		return rel;
	}
	
	public DLRFIDReaderInfo GetReaderInfo() throws DLRFIDException {
		DLRFIDReaderInfo Info;
		String err;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		short size=HEADER_SIZE;
		short  headerID;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		headerID = OutPacket.AddHeader();
		size += (short)OutPacket.AddCommand(GETREADERINFO_COMMAND);
		OutPacket.SetPacketLength(size);
		Result=Buffer.SendPacket(OutPacket);
		if (Result==false) throw new DLRFIDException("@ Communication Error");
		
		InPacket=Buffer.GetPacket(headerID,GETREADERINFO_COMMAND);
		if (InPacket==null) throw new DLRFIDException("@ Communication Error");
		
		try { 
		String ReaderInfo = InPacket.getStringAVP(AVP_READERINFO, MAX_CHAR_DESCRIPTION);
		err =InPacket.getAVPStatus();
		//parsing response
		String[] ary =ReaderInfo .split(" "); 
		// The info string is split on single spaces and must yield at least two tokens; the first
		// two become the two DLRFIDReaderInfo fields and any further tokens are dropped. For
		// example, "A B C" gives "A" and "B". Because this runs before the status check, a short
		// string reports a communication error even when the reader also returned a non-OK status.
		if(ary.length<2) throw new DLRFIDException("@ Communication Error");
		Info=new DLRFIDReaderInfo(ary[0],ary[1]);
		} catch(DLRFIDException error){
			throw new DLRFIDException(error.toString());
		}
		//check the result packet
		if(!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
			}	
		return Info;
	}
	
	/**
	 * This returns the internal array, not a copy. Replacing an element changes what GetSource
	 * returns.
	 */
	public DLRFIDLogicalSource[] GetSources() {	
		return Sources;
	}
	
	/**
	 * Matching is exact and case-sensitive. Any other name throws "@ Invalid Source Name", and a
	 * null name throws NullPointerException from equals.
	 */
	public DLRFIDLogicalSource GetSource(String Source) throws DLRFIDException {
		DLRFIDLogicalSource ret=null;
		if (Source.equals("Source_0")) ret=Sources[0];
		else if (Source.equals("Source_1")) ret=Sources[1];
		else if (Source.equals("Source_2")) ret=Sources[2];
		else if (Source.equals("Source_3")) ret=Sources[3];
		else throw new DLRFIDException("@ Invalid Source Name");
		return ret;
	}
	
	public void Connect(DLRFIDPort ConType,String Address) throws DLRFIDException {
		// A second Connect is rejected while IsConnected is set. The flag is set only after
		// streams and the IOBuffer have been created.
		if(IsConnected) throw new DLRFIDException("Already Connected"); 
		boolean Status = false;
		ConnectionType=ConType;
		// Only DLRFID_TCP is handled here. For any other port type Status stays false and the
		// method ends with "Reader Not Ready". ConnectionType is still overwritten, because it is
		// assigned before the attempt.
		if(ConnectionType==DLRFIDPort.DLRFID_TCP){
			try {
				TcpPort = new TCPPort();		    
				int port = 1000;
				try {
				   // The address has the form "host:port". With no colon the port stays 1000, and
				   // if the part after the colon does not parse as an integer the
				   // NumberFormatException is caught below, a message is printed and 1000 is used.
				   if(Address.split(":").length<2) port = 1000;
				   else port=Integer.parseInt(Address.split(":")[1]);
				   
				   if(port < 1 && port >= 65534)
					   throw new DLRFIDException("Invalid TCP Port");
				}catch(NumberFormatException e) {
					System.err.println("Tcp port number format is invalid");
				}
				// Only the text before the first colon is passed as the host, so "host:port" and a
				// bare "host" reach the same host.
				TcpPort.connect(Address.split(":")[0],port);
				TCPOut = TcpPort.getOutputStream();
				TCPIn = TcpPort.getInputStream(); 
			    Buffer = new IOBuffer();
			    Status=true;
			    IsConnected = true;   
				}catch(IOException e) {
				Status=false;
				}
			// On an I/O failure the port is closed before reporting. If TcpPort was never created,
			// the NullPointerException is turned into a TCP communication error.
			if (Status == false) {
			try {
				TcpPort.close();
			} catch (DLRFIDException e) {
				throw new DLRFIDException("@ TCP Communication Error");
			} catch (NullPointerException e) {
				throw new DLRFIDException("@ TCP Communication Error");
			}
			}
			// The IOBuffer is registered as the port's only listener, because a second
			// registration raises TooManyListenersException.
			try {
			TcpPort.addEventListener(Buffer);
			} catch (TooManyListenersException ex) {
			throw ( new DLRFIDException("@ TCP Communication Error"));
			}
		}
		if (Status == false) {
			throw new DLRFIDException("@ Reader Not Ready");
		}
	}
	
	/**
	 * The caller supplies the Bluetooth socket, and BTSPPort wraps it. IsConnected is set only if
	 * connect() and both stream lookups succeed.
	 */
	public void Connect(BluetoothSocket BTSock) throws DLRFIDException {
		if(IsConnected) throw new DLRFIDException("Already Connected");
		boolean Status=false;
		ConnectionType=DLRFIDPort.DLRFID_BT;
		try {
			BTPort = new BTSPPort(BTSock);
			BTPort.connect();
			BTOut = BTPort.getOutputStream();
			BTIn = BTPort.getInputStream();
		    Buffer = new IOBuffer();
		    Status=true;
		    IsConnected = true;
		}catch(IOException e) {
			Status=false;
		}
		// If BTPort construction itself failed, BTPort is null and close() raises
		// NullPointerException. That is reported as a Bluetooth communication error.
		if (Status == false) {
			try {
				BTPort.close();
			} catch (DLRFIDException e) {
				throw new DLRFIDException("@ Bluetooth Communication Error");
			} catch (NullPointerException e) {
				throw new DLRFIDException("@ Bluetooth Communication Error");
			}
		}
		if (Status == false) {
			throw new DLRFIDException("@ Reader Not Ready");
		}
		// The listener is added only after the failure check above has thrown, so it is registered
		// only on a connected port.
		try {
			BTPort.addEventListener(Buffer);
		} catch (TooManyListenersException ex) {
			throw ( new DLRFIDException("@ Bluetooth Communication Error"));
		}
	}
}
