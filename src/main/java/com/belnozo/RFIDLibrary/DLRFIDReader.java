/*
 * Drives an RFID reader over a TCP or Bluetooth byte stream using a binary request/reply protocol
 * made of a 10-byte header followed by typed AVPs (reserved, size, type, value). Each command
 * method builds a DLRFIDOutPacket (header, command AVP, parameter AVPs, length), sends it through
 * the shared IOBuffer and polls until the reply with the same header id and command shows up. It
 * then reads that reply's AVPs strictly in order with a DLRFIDInPacket and turns the result AVP
 * into either success or a DLRFIDException. Received bytes arrive through port callbacks, and
 * IOBuffer.UpdateCache cuts them into headed packets and bare AVP frames that wait in PacketCache
 * under an id. Event inventories hand tag reading to an InventoryListener thread that fires
 * DLRFIDEvent notifications, with InventoryInProgress under InventoryMutex marking a running
 * inventory. Connect must succeed before any command, because Buffer and the output streams are
 * only created there.
 */
package com.belnozo.RFIDLibrary;

import android.bluetooth.BluetoothSocket;
import com.belnozo.BTPort.BTSPPort;
import com.belnozo.BTPort.BTSPPortEvent;
import com.belnozo.BTPort.BTSPPortEventListener;
import com.belnozo.TCPPort.TCPPort;
import com.belnozo.TCPPort.TCPPortEvent;
import com.belnozo.TCPPort.TCPPortEventListener;
import event.EventListenerList;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.TooManyListenersException;


/**
 * This class contain high level Host computer function to interact
 * with reader.
 *
 **/





/**
 * This class contains the functions that make the RFID operations
 * possible.
 */


/** Class used to manage RFID Reader device connections and commands */
public final class DLRFIDReader {

	
	/**
	 * Number of logical sources per reader; it sizes Sources and matches the four entries of
	 * SourceNames, so all three must change together.
	 */
	private final static int SOURCES_X_READER=4;
	/**
	 * Protected, unlike its neighbours, so code elsewhere in the package can use the same ID
	 * length bound.
	 */
	protected final static int MAX_ID_LENGTH=2048;
	/**
	 * Cap passed to getStringAVP for trigger, channel and reader-info strings; a string AVP with a
	 * longer payload makes the read fail with the reply's status text.
	 */
	private final static int MAX_CHAR_DESCRIPTION=256;
	private final static int MAX_READPOINT_NAME=5;
	/**
	 * Cap for the release string read by GetFirmwareRelease; a longer payload fails the same way
	 * as in getStringAVP.
	 */
	private final static int MAX_FIRMWARE_STRING=200;
	
	/**
	 * Filled once in the constructor and handed out as-is by GetSources and GetSource, so every
	 * caller shares the same four objects; the reply parsers compare source names found in replies
	 * with these objects' names.
	 */
	private DLRFIDLogicalSource[] Sources = new DLRFIDLogicalSource[SOURCES_X_READER];
	/**
	 * Static and returned directly by GetSourceNames; the order must stay aligned with Sources,
	 * because GetSource maps Source_0..Source_3 to indexes 0..3.
	 */
	private static String[] SourceNames = {"Source_0","Source_1","Source_2","Source_3"};
	/**
	 * Holds listeners as alternating class and listener entries; fireDLRFIDEvent walks it two
	 * entries at a time.
	 */
	protected EventListenerList listenerList = new EventListenerList();
	public static final String Version = "1.1.0";
	/**
	 * Read-point names returned by GetReadPoints without asking the reader; the compact reply
	 * parsers label every tag with the literal "Ant0", which is this array's first name.
	 */
	private String[] Antenne={"Ant0","Ant1","Ant2","Ant3"};
	
	/**
	 * Created anew by each successful Connect and registered as the port's data listener; every
	 * request goes out and every reply comes back through it, so commands issued before Connect
	 * have no buffer to work with.
	 */
	private IOBuffer Buffer;
	
	/**
	 * Streams used by SendPacket and _GetPacket when ConnectionType is DLRFID_RS232.
	 */
	private InputStream RS232In;
	private OutputStream RS232Out;

	/**
	 * SendPacket writes requests to TCPOut; received TCP data reaches IOBuffer through its
	 * onDataEvent callback once Connect has registered it.
	 */
	private InputStream TCPIn;
	private OutputStream TCPOut;
	private TCPPort TcpPort;
	
	/**
	 * Bluetooth counterparts of the TCP fields; BTOut receives requests, and received data arrives
	 * through the BTSPPortEvent callback of IOBuffer.
	 */
	private InputStream BTIn;
	private OutputStream BTOut;
	private BTSPPort BTPort;
	private BluetoothSocket BTSocket;
	private Socket TCPSocket;
	
	/**
	 * Chooses the stream SendPacket writes to and the branch _GetPacket runs; it is assigned at
	 * the start of each Connect, before the connection is known to succeed.
	 */
	private DLRFIDPort ConnectionType;
	
	/**
	 * Refuses a second Connect; set only after the port and IOBuffer are ready and cleared by
	 * Disconnect.
	 */
	private boolean IsConnected;

	/**
	 * Thread running the InventoryListener of the latest framed or continuous event inventory; it
	 * stays null until the first one, and Disconnect waits on it.
	 */
	private Thread ThreadInventoryListener;

	/**
	 * InventoryInProgress is shared by the calling thread and the listener thread and is read or
	 * written only inside synchronized(InventoryMutex). It is set before the listener starts and
	 * cleared when its run ends; InventoryAbort spins until it is false again.
	 */
	private final Object InventoryMutex = new Object();
	private boolean InventoryInProgress=false;

	/**
	 * Read and written through getLoopStatus and setLoopStatus, which lock on this reader object
	 * itself.
	 */
	protected boolean Loop;
	protected final Object LoopMutex = new Object();
	
	//protocols	
	private static final short PROTO_ISO180006B=0;
	/**
	 * Protocol codes as carried by the protocol AVP: 0 ISO18000-6B, 1 EPC C1G1, 2 ISO18000-6A, 3
	 * EPC C1G2, 4 multi-protocol, 5 EPC119; GetProtocol, SetProtocol and the tag-type switches in
	 * the parsers use the same numbers as literals.
	 */
	private static final short PROTO_EPCC1G1=1;
	private static final short PROTO_ISO180006A=2;
	private static final short PROTO_EPCC1G2=3;
	private static final short PROTO_MULTI=4;
	private static final short PROTO_EPC119=5;
	
	/**
	 * Every packet starts with a 10-byte header: version (2 bytes), packet id (2), vendor number
	 * (4) and total length (2), big-endian as ByteBuffer writes them. The id sits at offset 2, and
	 * each command method starts its size count at this value.
	 */
	private static final int HEADER_SIZE=10;
	private static final int HEADER_PID_BYTE_OFFSET=2;
	/**
	 * A command AVP is always 8 bytes: reserved, size, type AVP_COMMAND and the 16-bit command
	 * code; AddCommand returns this size.
	 */
	private static final int COMMAND_SIZE=8;
	
	/**
	 * Every AVP opens with 6 bytes: reserved short, total size short counting these 6 bytes, and
	 * type short; the getters subtract 6 from the size to get the payload length.
	 */
	private static final int AVP_HEADERSIZE=6;

	/**
	 * Timer value given to each DLRFIDTrigger that GetAllocatedTriggers rebuilds from a name.
	 */
	private static final int TIMEOUT=1000;

	//configuration parameters
	protected static final int CONFIG_READCYCLE=0;
	/**
	 * Parameter numbers for SetSourceConfiguration and GetSourceConfiguration, sent in the int AVP
	 * 0x6A with the value in the int AVP 0x6B.
	 */
	protected static final int CONFIG_OBSERVEDTHRESHOLD=1;
	protected static final int CONFIG_LOSTTHRESHOLD=2;
	protected static final int CONFIG_G2_Q_VALUE=3;
	protected static final int CONFIG_G2_SESSION=4;
	protected static final int CONFIG_G2_TARGET=5;
	protected static final int CONFIG_G2_SELECTED=6;
	protected static final int CONFIG_ISO18006B_DESB=7;
	protected static final int CONFIG_TID_LENGTH=13;
	
	/**
	 * Command codes of the reader protocol. Most methods below write the same numbers as hex or
	 * decimal literals, e.g. GetPower sends 0x0073 (GETPOWER_COMMAND) and SetBitRate sends 114,
	 * which is 0x72 (SETMODULATION_COMMAND); these names are the key for reading those literals.
	 */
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
	
	/**
	 * Byte lengths of the PC and XPC fields; the parsers request AVP 0x7D with a cap of 2 and AVP
	 * 0x7C with a cap of 4.
	 */
	private static final int PC_LENGTH=2;
	private static final int XPC_LENGTH=4;
	
	/**
	 * AVP type codes. Type 1 (AVP_COMMAND) and type 2 (AVP_RESULT) frame each reply: CheckCommand
	 * looks for type 1 and getAVPStatus for type 2. Methods write literals here too, e.g. 0x00fb
	 * or 251 is AVP_SOURCE_NAME, 0x11 or 17 is AVP_TAGID and 0x4d or 77 is AVP_TAG_VALUE.
	 */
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
	
	/**
	 * Read and written only through getAbortStatus and setAbortStatus, which hold both this
	 * reader's monitor and AbortMutex.
	 */
	private boolean Abort;
	private final Object AbortMutex = new Object();

	/**
	 * Builds the four logical sources with the same names as SourceNames, each bound to this
	 * reader; no connection is opened, so Connect is still needed before any command.
	 */
	public DLRFIDReader() {
		Sources[0]=new DLRFIDLogicalSource(this,"Source_0");
		Sources[1]=new DLRFIDLogicalSource(this,"Source_1");
		Sources[2]=new DLRFIDLogicalSource(this,"Source_2");
		Sources[3]=new DLRFIDLogicalSource(this,"Source_3");
	}
	
	/**
	 * Returns the static array itself, so a caller writing into it changes the names seen through
	 * every reader.
	 */
	public static String[] GetSourceNames(){
		return SourceNames;	
	}

	/**
	 * Asks the reader for its allocated triggers. The reply is read in order: a count AVP, that
	 * many name AVPs, then the result AVP; each getter consumes the AVP at the current position,
	 * so the reads must follow this order. The returned objects are built locally from the names,
	 * each with TIMEOUT as its timer.
	 */
	@Deprecated
	public DLRFIDTrigger[] GetAllocatedTriggers() throws DLRFIDException {
		DLRFIDTrigger[] Triggers;
		String Name,err;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		// size counts the bytes written so far, starting with the 10-byte header, and ends up in
		// the header's length field; for this request it is 10 + 8 = 18.
		short size=HEADER_SIZE,i;
		short  headerID;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		// The id comes from the shared IOBuffer counter; the same id is later used to pick the
		// reply out of PacketCache.
		headerID = OutPacket.AddHeader();
		size += (short)OutPacket.AddCommand(GETTRIGGERS_COMMAND);
		OutPacket.SetPacketLength(size);
		Result=Buffer.SendPacket(OutPacket);
		if (Result==false) throw new DLRFIDException("@ Communication Error");
		
		// GetPacket polls for roughly ten seconds and returns null on timeout instead of throwing,
		// hence the null check.
		InPacket=Buffer.GetPacket(headerID,GETTRIGGERS_COMMAND);
		if (InPacket==null) throw new DLRFIDException("@ Communication Error");
		
		try {	
		// If the reply has only a result AVP where the count should be (an error reply),
		// getShortAVP throws with the decoded status text.
		short total = InPacket.getShortAVP(AVP_NUMBEROFTRIGGERS);
		// A zero count still has its status checked and yields an empty array rather than null.
		if(total>0) {
			Triggers=new DLRFIDTrigger[total];
			for(i=0;i<total;i++) {
    			Name = InPacket.getStringAVP(AVP_TRIGGER_NAME, MAX_CHAR_DESCRIPTION); 	    							
    			Triggers[i]=new  DLRFIDTrigger(this, Name, TIMEOUT);    			
    			}
    		/*check the result packet*/
    		err =InPacket.getAVPStatus();
    		// The status AVP follows the last name, so it is read only after the loop consumed all
    		// names.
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
	
	/**
	 * Same exchange as GetAllocatedTriggers for channels: a count AVP, one name AVP per channel,
	 * then the status. The reply holds no address, so each channel is built with the placeholder
	 * address and port 1.
	 */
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
	 * Returns the fixed name array itself; the reader is not asked.
	 */
	public String[] GetReadPoints() {
		return(Antenne);
	}
	
	/**
	 * GETFWRELEASE with no parameters; the release string must come before the result AVP in the
	 * reply, and the status is checked only after both reads succeeded.
	 */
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
		rel = InPacket.getStringAVP(AVP_GETFWRELEASE, MAX_FIRMWARE_STRING);		
		err =InPacket.getAVPStatus();
		} catch(DLRFIDException error){
			throw new DLRFIDException(error.toString());
		}
		//check the result packet
		if(!err.equals("Status_OK")) throw new DLRFIDException(err);	
		return rel;
	}
	
	/**
	 * GETREADERINFO; the reply's single string AVP is split on single spaces and its first two
	 * words become the DLRFIDReaderInfo fields, extra words being ignored. E.g. "A B C" gives "A"
	 * and "B".
	 */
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
		// Since parsing happens before the status check, a reply with fewer than two words reports
		// "@ Communication Error" even when its status is an error.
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
	 * Returns the internal array, not a copy; changes by callers affect the reader's own sources.
	 */
	public DLRFIDLogicalSource[] GetSources() {	
		return Sources;
	}
	
	/**
	 * Maps the exact names Source_0..Source_3 to Sources[0..3]; any other name throws "@ Invalid
	 * Source Name", and a null name throws NullPointerException from equals. The parsers and
	 * listeners also call it to validate names.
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
	
	/**
	 * Opens a TCP connection to Address given as "host" or "host:port". Without a port 1000 is
	 * used; an unparsable port is reported on stderr and 1000 kept; a parsed port below 1 or at
	 * 65534 and above throws "Invalid TCP Port" out of this method. E.g. "reader:4001" connects to
	 * host "reader" on port 4001. Any ConType other than DLRFID_TCP ends in "@ Reader Not Ready".
	 */
	public void Connect(DLRFIDPort ConType,String Address) throws DLRFIDException {
		// A second Connect while connected is refused; Disconnect must come first.
		if(IsConnected) throw new DLRFIDException("Already Connected"); 
		boolean Status = false;
		// Assigned before the attempt, so SendPacket and _GetPacket already take the chosen
		// branch.
		ConnectionType=ConType;
		if(ConnectionType==DLRFIDPort.DLRFID_TCP){
			try {
				TcpPort = new TCPPort();		    
				int port = 1000;
				try {
				   // split(":") on a plain "host" gives a single element, so the default port is
				   // kept.
				   if(Address.split(":").length<2) port = 1000;
				   else port=Integer.parseInt(Address.split(":")[1]);
				   
				   if(port < 1 || port >= 65534)
					   throw new DLRFIDException("Invalid TCP Port");
				}catch(NumberFormatException e) {
					System.err.println("Tcp port number format is invalid");
				}
				// Only the text before the first colon is used as host name.
				TcpPort.connect(Address.split(":")[0],port);
				TCPOut = TcpPort.getOutputStream();
				TCPIn = TcpPort.getInputStream(); 
			    // Each connection gets a fresh IOBuffer, so the packet cache starts empty and
			    // request ids start again at 0.
			    Buffer = new IOBuffer();
			    Status=true;
			    IsConnected = true;   
				}catch(IOException e) {
				Status=false;
				}
			// After an IOException the port is closed; a failing close, or a port that was never
			// created, is reported as "@ TCP Communication Error".
			if (Status == false) {
			try {
				TcpPort.close();
			} catch (DLRFIDException e) {
				throw new DLRFIDException("@ TCP Communication Error");
			} catch (NullPointerException e) {
				throw new DLRFIDException("@ TCP Communication Error");
			}
			}
			try {
			// Registering Buffer is what feeds received bytes into IOBuffer.onDataEvent and from
			// there into PacketCache; without it no reply would ever be found.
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
	 * Wraps an already created Bluetooth socket in a BTSPPort and connects it. Unlike the TCP
	 * variant, the data listener is added only after the connect succeeded; a failed connect
	 * closes the port and throws "@ Reader Not Ready".
	 */
	public void Connect(BluetoothSocket BTSock) throws DLRFIDException {
		if(IsConnected) throw new DLRFIDException("Already Connected");
		boolean Status=false;
		ConnectionType=DLRFIDPort.DLRFID_BT;
		try {
			// A new port object per call; the socket's life is tied to it, and Disconnect closes
			// the port.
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
		try {
			BTPort.addEventListener(Buffer);
		} catch (TooManyListenersException ex) {
			throw ( new DLRFIDException("@ Bluetooth Communication Error"));
		}
	}

	/**
	 * Disconnect the library from the reader
	 * 
	 * @throws DLRFIDException
	 */
	public void Disconnect() throws DLRFIDException {
		// Without an open connection there is nothing to stop or close.
		if (!this.IsConnected)
			return;
		int loop;
		if (ConnectionType == DLRFIDPort.DLRFID_TCP) {
			// InventoryAbort returns only once InventoryInProgress is false, so the wait below
			// only covers the listener thread finishing its last steps.
			InventoryAbort();
			// Wait up to ten times 100 ms for the inventory listener to stop
			for (loop = 10;loop > 0;) {
				// ThreadInventoryListener is null until the first event inventory, and the
				// NullPointerException catch ends the wait at once in that case.
				try {if (ThreadInventoryListener.isAlive()) {
						try {Thread.sleep(100);} catch (InterruptedException e) {}
						loop--;
					} else loop = -1;
				} catch (NullPointerException ee) {loop = -1;}
			}
			// loop reaches 0 only when all ten checks found the thread alive; -1 means it ended or
			// never existed.
			if (loop == 0 && ThreadInventoryListener != null) {
				ThreadInventoryListener.interrupt();}
			// Detaching Buffer before closing stops further data callbacks into the old IOBuffer.
			TcpPort.removeEventListener(Buffer);
			TcpPort.close();
			this.IsConnected = false;
		}
		if (ConnectionType == DLRFIDPort.DLRFID_BT) {
			InventoryAbort();
			// Wait up to ten times 100 ms for the inventory listener to stop
			for (loop = 10;loop > 0;) {
				try {if (ThreadInventoryListener.isAlive()) {
						try {Thread.sleep(100);} catch (InterruptedException e) {}
						loop--;
					} else loop = -1;
				} catch (NullPointerException ee) {loop = -1;}
			}
			if (loop == 0 && ThreadInventoryListener != null) {
				ThreadInventoryListener.interrupt();}
			BTPort.removeEventListener(Buffer);
			BTPort.close();
			this.IsConnected = false;
		}
	}

	/**
	 * Request the power list from the reader
	 * @throws DLRFIDException
	 * 
	 * @return value of the power list
	 */
	public int GetPower() throws DLRFIDException {
		// Request pattern shared by most methods: header (10) + GETPOWER command 0x0073 (8) = 18
		// bytes, send, wait for the reply with the same id and command, then read the int AVP
		// 0x0052 (AVP_GETPOWER) and the status in reply order.
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0073);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		// The command is passed again so a reply to another command filed under the same id is
		// left for its own caller.
		InPacket = Buffer.GetPacket(Header, (short) 0x0073);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		int result;
		String err;
		// The value AVP must directly follow the command AVP; an error reply with only a result
		// AVP makes getIntAVP throw with the decoded status.
		try {result = InPacket.getIntAVP((short) 0x0052);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
		return result;
	}

	/**
	 * Request the battery level
	 * @throws DLRFIDException
	 * 
	 * @return value of the battery level
	 */
	public int GetBatteryLevel() throws DLRFIDException {
		// Same exchange as GetPower with GETBATTERYLEVEL (0x00B6); the level is the int AVP 0x0080
		// (AVP_BATTERY_LEVEL).
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x00B6);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x00B6);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		int result;
		String err;
		try {result = InPacket.getIntAVP((short) 0x0080);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
		return result;
	}

	/**
	 * Request the list of I/O lines
	 * @throws DLRFIDException
	 * 
	 * @return list of value of I/O lines
	 */
	public int GetIO() throws DLRFIDException {
		// GETIO (0x0086); the state of all lines comes back packed in the single int AVP 0x0069
		// (AVP_IOREGISTER).
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0086);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0086);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		int result;
		String err;
		try {result = InPacket.getIntAVP((short) 0x0069);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
		return result;
	}

	/**
	 * Set the list value of the I/O lines
	 * 
	 * @param IOValue: list of value of I/O lines
	 * @throws DLRFIDException
	 */
	public void SetIO(int IOValue) throws DLRFIDException {
		// SETIO (0x0087) with all lines packed in the int AVP 0x0069: 10 + 8 + 10 = 28 bytes. Only
		// the status is read back.
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0087);
		size += OutPacket.AddIntAVP((short) 0x0069, IOValue);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0087);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		// getAVPStatus reads the AVP right after the command; if no result AVP stands there the
		// text is "@ AVP_ERROR" or "@ Internal Error!", both treated as failure.
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
	}

	/**
	 * Send a string to the reader display
	 * 
	 * @param Text : the string to display
	 * @param TerminalType : the display protocol to use
	 * @throws DLRFIDException
	 */
	public void PrintScreen(String Text, int TerminalType)
			throws DLRFIDException {
		// PRINTSCREEN (0x00B5): terminal type as short AVP 0x007F, the ASCII byte count as short
		// AVP 0x0050, then the bytes as data AVP 0x004D with no terminating zero. "Hi" gives 10 +
		// 8 + 8 + 8 + 8 = 42 bytes.
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x00B5);
		size += OutPacket.AddShortAVP((short) 0x007F, (short) TerminalType);
		// Characters outside ASCII become the charset's replacement byte; the count and the data
		// both come from the same encoding, so they agree.
		try {size += OutPacket.AddShortAVP((short) 0x0050, (short) Text.getBytes("ASCII").length);
			size += OutPacket.AddDataAVP((short) 0x004D, Text.getBytes("ASCII"));
		} catch (UnsupportedEncodingException ex) {
			throw new DLRFIDException(ex.getMessage());
		}
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x00B5);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
	}

	/**
	 * Request the actual modulation (bitrate, modulation form, transmission power, encoding)
	 * 
	 * @throws DLRFIDException
	 * @return Actual modulation
	 */
	public DLRFIDBitRate GetBitRate() throws DLRFIDException {
		// GETMODULATION (0x0081); the short AVP 0x0051 (AVP_MODULATION) holds a code from 1 to 14
		// without 9, which the switch turns into a DLRFIDBitRate.
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0081);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0081);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		short result;
		DLRFIDBitRate Modulation;
		String err;
		try {result = InPacket.getShortAVP((short) 0x0051);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
		// Inverse of the table in SetBitRate; both need the same change when a rate is added.
		switch (result) {
			case 0x01: Modulation = DLRFIDBitRate.DSB_ASK_FM0_TX10RX40;
				break;
			case 0x02: Modulation = DLRFIDBitRate.DSB_ASK_FM0_TX40RX40;
				break;
			case 0x03: Modulation = DLRFIDBitRate.DSB_ASK_FM0_TX40RX160;
				break;
			case 0x04: Modulation = DLRFIDBitRate.DSB_ASK_FM0_TX160RX400;
				break;
			case 0x05: Modulation = DLRFIDBitRate.DSB_ASK_M2_TX40RX160;
				break;
			case 0x06: Modulation = DLRFIDBitRate.PR_ASK_M4_TX40RX250;
				break;
			case 0x07: Modulation = DLRFIDBitRate.PR_ASK_M4_TX40RX300;
				break;
			case 0x08: Modulation = DLRFIDBitRate.PR_ASK_M2_TX40RX250;
				break;
			case 0x0A: Modulation = DLRFIDBitRate.DSB_ASK_M4_TX40RX256;
				break;
			case 0x0B: Modulation = DLRFIDBitRate.PR_ASK_M4_TX40RX320;
				break;
			case 0x0C: Modulation = DLRFIDBitRate.PR_ASK_FM0_TX40RX640;
				break;
			case 0x0D: Modulation = DLRFIDBitRate.PR_ASK_M4_TX80RX320;
				break;
			case 0x0E: Modulation = DLRFIDBitRate.PR_ASK_M4_TX40RX256;
				break;
			// Unknown codes fall back to the same rate as code 1, so the two cannot be told apart
			// by the caller.
			default: Modulation = DLRFIDBitRate.DSB_ASK_FM0_TX10RX40;
		}
		return Modulation;
	}

	/**
	 * Launch the firmware upgrade
	 * 
	 * @param server : the IP address (as String) contain the TFTP server
	 * @param filename : the filename (contain the path) to download
	 * @throws DLRFIDException
	 */
	@Deprecated
	public void FWUpgradeTFTP(String server, String filename)
			throws DLRFIDException {
		// Sends FIRMWAREUPGRADE (0x0093) with upgrade type 1 in short AVP 0x006F and
		// "server:filename" in string AVP 0x0070, e.g. "host" and "fw.bin" give "host:fw.bin". No
		// reply is awaited; only a send failure is reported.
		short size = (short) 10;
		String Address = server + ":" + filename;
		DLRFIDOutPacket OutPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0093);
		size += OutPacket.AddShortAVP((short) 0x006F, (short) 1);
		size += OutPacket.AddStringAVP((short) 0x0070, Address);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
	}

	/**
	 * Request the actual reading protocol
	 * @throws DLRFIDException
	 * 
	 * @return Actual reading protocol
	 */
	public DLRFIDProtocol GetProtocol() throws DLRFIDException {
		// GETPROTOCOL (0x0079) reads the int AVP 0x0054 and maps 0..4 to protocols; any other
		// value, including 5, is reported as ISO18000_6b.
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0079);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0079);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		int result;
		DLRFIDProtocol Protocol;
		String err;
		try {result = InPacket.getIntAVP((short) 0x0054);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
		// SetProtocol sends EPC119 as 0, so after setting it this method reports ISO18000_6b.
		switch (result) {
			case 0: Protocol = DLRFIDProtocol.DLRFID_ISO18000_6b;
				break;
			case 1: Protocol = DLRFIDProtocol.DLRFID_EPC_C1G1;
				break;
			case 2: Protocol = DLRFIDProtocol.DLRFID_ISO18000_6a;
				break;
			case 3: Protocol = DLRFIDProtocol.DLRFID_EPC_C1G2;
				break;
			case 4: Protocol = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
				break;
			default: Protocol = DLRFIDProtocol.DLRFID_ISO18000_6b;
		}
		return Protocol;
	}

	/**
	 * Request the actual event mode
	 * 
	 * @return Actual event mode
	 * @throws DLRFIDException
	 */
	@Deprecated
	public DLRFIDEventMode GetEventMode() throws DLRFIDException {
		// GETEVENTMODE (0x0092), short AVP 0x006E: 0 read cycle, 1 time, 2 no event; other values
		// report READCYCLE_MODE.
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0092);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0092);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		short result;
		DLRFIDEventMode EventMode;
		String err;
		try {result = InPacket.getShortAVP((short) 0x006E);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
		switch (result) {
			case 0: EventMode = DLRFIDEventMode.READCYCLE_MODE;
				break;
			case 1: EventMode = DLRFIDEventMode.TIME_MODE;
				break;
			case 2: EventMode = DLRFIDEventMode.NOEVENT_MODE;
				break;
			default: EventMode = DLRFIDEventMode.READCYCLE_MODE;
		}
		return EventMode;
	}

	/**
	 * Create a "Timer" type trigger
	 * 
	 * @param Name : Name of the trigger
	 * @param timer : time between reading
	 * 
	 * @return return the trigger object
	 * @throws DLRFIDException
	 */
	@Deprecated
	public DLRFIDTrigger CreateTrigger(String Name, int timer)
			throws DLRFIDException {
		// ALLOCATETRIGGER (0x0049) with the name in string AVP 0x0020 and a type string in AVP
		// 0x0021. The local trigger object is built only after the reader answered Status_OK.
		short Header;
		short size = (short) 10;
		// Type string "Timer:<timer>", e.g. 500 gives "Timer:500".
		String Address = "Timer:" + Integer.valueOf(timer).toString();
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0049);
		size += OutPacket.AddStringAVP((short) 0x0020, Name);
		size += OutPacket.AddStringAVP((short) 0x0021, Address);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0049);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		DLRFIDTrigger Trigger = new DLRFIDTrigger(this, Name, timer);
		return Trigger;
	}

	/**
	 * Create an "Input" type trigger
	 * 
	 * @param Name : Name of the trigger
	 * @param IOLine : represent which I/O line is to monitor
	 * @param timer : time between check of I/O lines
	 * @return return the trigger object
	 * @throws DLRFIDException
	 */
	@Deprecated
	public DLRFIDTrigger CreateTrigger(String Name, int IOLine, int timer)
			throws DLRFIDException {
		// Same command as the timer trigger with an input-line type string.
		short Header;
		short size = (short) 10;
		String Address = "IOValue:" + Integer.valueOf(IOLine).toString()
				+ ":" + Integer.valueOf(timer).toString();
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0049);
		size += OutPacket.AddStringAVP((short) 0x0020, Name);
		size += OutPacket.AddStringAVP((short) 0x0021, Address);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0049);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		DLRFIDTrigger Trigger = new DLRFIDTrigger(this, Name, IOLine,
				timer);
		return Trigger;
	}

	/**
	 * Create a "TCP" type channel
	 * 
	 * @param Name : Name of the channel
	 * @param host : the IP address (writing string) contain the host that shall be connected
	 * @param port : the reader will connect to this port
	 * @return returns the channel object
	 * @throws DLRFIDException
	 */
	@Deprecated
	public DLRFIDChannel CreateChannel(String Name, String host, int port)
			throws DLRFIDException {
		// ALLOCATECHANNEL (0x0053) with the name in string AVP 0x001E and the address in string
		// AVP 0x001F.
		short Header;
		short size = (short) 10;
		String Address = "TCP://" + host + ":"
				+ Integer.valueOf(port).toString();
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0053);
		size += OutPacket.AddStringAVP((short) 0x001E, Name);
		size += OutPacket.AddStringAVP((short) 0x001F, Address);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0053);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		DLRFIDChannel Channel = new DLRFIDChannel(this, Name, host, port);
		return Channel;
	}
	
	/**
	 * Create a "Reserved" type channel
	 * 
	 * @param Name : Name of the channel
	 * @param Type :  Selection which messages shall be accepted
	 * @param MaxBuffer : How many event messages shall be buffered
	 * @return returns the channel object
	 * @throws DLRFIDException
	 */
	@Deprecated
	public DLRFIDChannel CreateChannel(String Name, DLRFIDChannelReservedType Type, int MaxBuffer)
			throws DLRFIDException {
		// Same command as the TCP channel; the address is the reserved type's GetType() string, a
		// colon and MaxBuffer.
		short Header;
		short size = (short) 10;
		String Address = Type.GetType() + 
				":" + Integer.valueOf(MaxBuffer).toString();
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0053);
		size += OutPacket.AddStringAVP((short) 0x001E, Name);
		size += OutPacket.AddStringAVP((short) 0x001F, Address);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0053);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		DLRFIDChannel Channel = new DLRFIDChannel(this, Name, Type, MaxBuffer);
		return Channel;
	}

	/**
	 * Remove a trigger
	 * 
	 * @param Trigger : the trigger object to remove
	 * @throws DLRFIDException
	 */
	@Deprecated
	public void RemoveTrigger(DLRFIDTrigger Trigger) throws DLRFIDException {
		// DEALLOCATETRIGGER (0x004A) by name.
		short Header;
		short size = 10;
		String TName;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		OutPacket = new DLRFIDOutPacket();
		// A failing GetName is reported as "@ Invalid Object" before anything is sent.
		try {TName = Trigger.GetName();
		} catch (DLRFIDException ee) {throw new DLRFIDException("@ Invalid Object");}
		boolean Result;
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x004A);
		size += OutPacket.AddStringAVP((short) 0x0020, TName);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x004A);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		// The local object is updated only after the reader confirmed the removal.
		Trigger.Deallocate();
	}

	/**
	 * Remove a channel
	 * 
	 * @param Channel : the channel object to remove
	 * @throws DLRFIDException
	 */
	@Deprecated
	public void RemoveChannel(DLRFIDChannel Channel) throws DLRFIDException {
		// DEALLOCATECHANNEL (0x0054) by name; a failing GetName is reported as "@ Invalid Object"
		// before anything is sent.
		short Header;
		short size = 10;
		String CName;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		OutPacket = new DLRFIDOutPacket();
		try {
			CName = Channel.GetName();
		} catch (DLRFIDException ee) {
			throw new DLRFIDException("@ Invalid Object");
		}
		boolean Result;
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0054);
		size += OutPacket.AddStringAVP((short) 0x001E, CName);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0054);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		// The local object is updated only after the reader confirmed the removal.
		Channel.Deallocate();
	}

	/**
	 * Specify the list of power levels used for reading operations.
	 * @param power : list of power levels
	 * 
	 * @throws DLRFIDException
	 */
	public void SetPower(int power) throws DLRFIDException {
		// SETPOWER (0x0064) with the value in int AVP 0x0096 (AVP_SETPOWER), while GetPower reads
		// a different AVP type, 0x0052.
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		short Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0064);
		size += OutPacket.AddIntAVP((short) 0x0096, power);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0064);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}

	/* A tag read from the buffer, and whether the end of the buffered data was reached */
	private class FramedInfo
	{
		/**
		 * Tag is null when the call ended on a result AVP instead of a tag.
		 */
		private DLRFIDTag Tag;
		/**
		 * True exactly when getFramedTag read the closing result AVP, whatever status it carried.
		 */
		private boolean rescod;

		public FramedInfo(DLRFIDTag tag, boolean res)
		{
			Tag = tag;
			rescod = res;
		}

		public DLRFIDTag getTag()
		{
			return Tag;
		}

		public boolean getResult()
		{
			return rescod;
		}
	}

	/**
	 * Sets the different radio bit rates supported by the RFID engines
	 * @param BitRate Bit rate to be used
	 * @exception DLRFIDException
	 **/
	public void SetBitRate(DLRFIDBitRate BitRate) throws DLRFIDException
	{
		// Maps the rate to the same codes GetBitRate decodes (1..8, 10..14); a rate missing from
		// the list keeps the initial 1. Sent as SETMODULATION 114 = 0x72 with the code in short
		// AVP 81 = 0x51.
		short size = 10, Modula=1;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		// Separate if statements rather than else-if; the enum values are distinct, so at most one
		// matches.
		if(BitRate == DLRFIDBitRate.DSB_ASK_FM0_TX10RX40) Modula = 1;
		if(BitRate == DLRFIDBitRate.DSB_ASK_FM0_TX40RX40) Modula = 2;
		if(BitRate == DLRFIDBitRate.DSB_ASK_FM0_TX40RX160) Modula = 3;
		if(BitRate == DLRFIDBitRate.DSB_ASK_FM0_TX160RX400) Modula = 4;
		if(BitRate == DLRFIDBitRate.DSB_ASK_M2_TX40RX160) Modula = 5;
		if(BitRate == DLRFIDBitRate.PR_ASK_M4_TX40RX250) Modula = 6;
		if(BitRate == DLRFIDBitRate.PR_ASK_M4_TX40RX300) Modula = 7;
		if(BitRate == DLRFIDBitRate.PR_ASK_M2_TX40RX250) Modula = 8;
		if(BitRate == DLRFIDBitRate.DSB_ASK_M4_TX40RX256) Modula = 10;
		if(BitRate == DLRFIDBitRate.PR_ASK_M4_TX40RX320) Modula = 11;
		if(BitRate == DLRFIDBitRate.PR_ASK_FM0_TX40RX640) Modula = 12;
		if(BitRate == DLRFIDBitRate.PR_ASK_M4_TX80RX320) Modula = 13;
		if(BitRate == DLRFIDBitRate.PR_ASK_M4_TX40RX256) Modula = 14;
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 114);
		size += OutPacket.AddShortAVP((short) 81,Modula);

		OutPacket.SetPacketLength(size);

        boolean Result = Buffer.SendPacket(OutPacket);
        if(!Result) throw new DLRFIDException("@ Communication Error");

        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 114);
        if(InPacket == null) throw new DLRFIDException("@ Communication Error");
        String err = InPacket.getAVPStatus();
		if(!err.equals("Status_OK")) throw new DLRFIDException(err);
	}

	/**
	 * Sets the logical Protocol
	 * @param Protocol Protocol to be used
	 * @exception DLRFIDException
	 **/
	public void SetProtocol(DLRFIDProtocol Protocol) throws DLRFIDException
	{
		// SETPROTOCOL 116 = 0x74 with the code in int AVP 84 = 0x54; the codes are those
		// GetProtocol decodes.
		int proto=0;
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		if(Protocol == DLRFIDProtocol.DLRFID_ISO18000_6b) proto=0;
		// EPC119 shares code 0 with ISO18000_6b.
		if(Protocol == DLRFIDProtocol.DLRFID_EPC119) proto=0;
		if(Protocol == DLRFIDProtocol.DLRFID_EPC_C1G1) proto=1;
		if(Protocol == DLRFIDProtocol.DLRFID_ISO18000_6a) proto=2;
		if(Protocol == DLRFIDProtocol.DLRFID_EPC_C1G2) proto=3;
		if(Protocol == DLRFIDProtocol.DLRFID_MULTYPROTOCOL) proto=4;
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 116);
		size += OutPacket.AddIntAVP((short) 84,proto);
		OutPacket.SetPacketLength(size);

		boolean Result = Buffer.SendPacket(OutPacket);
        if(!Result) throw new DLRFIDException("@ Communication Error");

        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 116);
        if(InPacket == null) throw new DLRFIDException("@ Communication Error");
String err = InPacket.getAVPStatus();
		if(!err.equals("Status_OK")) throw new DLRFIDException(err);
	}

	/**
	 * Sets the read cycle mode
	 * @deprecated
	 * @param EventMode Select the mode of report
	 * @exception DLRFIDException
	 **/
	@Deprecated
	public void SetEventMode(DLRFIDEventMode EventMode) throws DLRFIDException
	{
		// SETEVENTMODE 145 = 0x91 with the mode in short AVP 110 = 0x6E; codes match GetEventMode.
		short EventM = 0;
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();

		if(EventMode == DLRFIDEventMode.READCYCLE_MODE) EventM = 0;
		if(EventMode == DLRFIDEventMode.TIME_MODE) EventM = 1;
		if(EventMode == DLRFIDEventMode.NOEVENT_MODE) EventM = 2;
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 145);
		size += OutPacket.AddShortAVP((short) 110,EventM);
		OutPacket.SetPacketLength(size);

		boolean Result = Buffer.SendPacket(OutPacket);
        if(!Result) throw new DLRFIDException("@ Communication Error");

        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 145);
        if(InPacket == null)
        	throw new DLRFIDException("@ Communication Error");
        String err = InPacket.getAVPStatus();
		if(!err.equals("Status_OK"))
			throw new DLRFIDException(err);
	}


	/**
	 * Detector Read point if something is connected.
	 * @param ReadPoint name of read point
	 * @exception DLRFIDException
	 * @return Result of detection
	 **/
	public DLRFIDReadPointStatus GetReadPointStatus(String ReadPoint) throws DLRFIDException
	{
		// CHECKREADPOINTSTATE 118 = 0x76 with the read-point name in string AVP 34 = 0x22; the
		// answer is the int AVP 86 = 0x56 (AVP_READPOINT_STATUS).
		int statusCode;
		String err;
		DLRFIDReadPointStatus readPointStatus;
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 118);
		size += OutPacket.AddStringAVP((short) 34,ReadPoint);
		OutPacket.SetPacketLength(size);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 118);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");

		try
		{
			statusCode = InPacket.getIntAVP((short) 86);
			err = InPacket.getAVPStatus();
		}
		catch(DLRFIDException error)
		{
			throw new DLRFIDException(error.toString());
		}
		if(!err.equals("Status_OK")) throw new DLRFIDException(err);

		// 0 good, 1 poor, 2 bad; other values are reported as good, like 0.
		switch (statusCode)
		{
			case 0:
				readPointStatus = DLRFIDReadPointStatus.STATUS_GOOD;
				break;
			case 1:
				readPointStatus = DLRFIDReadPointStatus.STATUS_POOR;
				break;
			case 2:
				readPointStatus = DLRFIDReadPointStatus.STATUS_BAD;
				break;
			default:
				readPointStatus = DLRFIDReadPointStatus.STATUS_GOOD;
		}

		return readPointStatus;
	}

	/**
	 * Performs a Match Impedance procedure with the default matching parameter.
	 * @param ReadPoint Name of read point
	 * @exception DLRFIDException
	 * @return value reported by the reader
	 **/
	public float MatchReadPointImpedance(String ReadPoint) throws DLRFIDException
	{
		// MATCHRFIMPEDANCE 180 = 0xB4 with the read point, the matching parameter (int AVP 106 =
		// 0x6A) fixed to RPCMATCHRFALG and the value 0 (int AVP 107 = 0x6B). The answer is the
		// float AVP 83 = 0x53 (AVP_VSWR).
		float impedance;
		String err;
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 180);
		size += OutPacket.AddStringAVP((short) 34,ReadPoint);
		size += OutPacket.AddIntAVP((short) 106,DLRFIDMatchingParams.RPCMATCHRFALG.getIntValue());
		size += OutPacket.AddIntAVP((short) 107,0);
		OutPacket.SetPacketLength(size);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 180);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");

		try
		{
			impedance = InPacket.getFloatAVP((short) 83);
			err = InPacket.getAVPStatus();
		}
		catch(DLRFIDException error)
		{
			throw new DLRFIDException(error.toString());
		}
		if(!err.equals("Status_OK"))
			throw new DLRFIDException(err);
		return impedance;
	}

	/**
	 * Perform an advanced Match Impedance.
	 * @param ReadPoint Name of read point
	 * @param MatchParam Select source of Impedance or Return Power reference
	 * @param MatchParamValue Impedance or Return Power reference
	 * @return value reported by the reader
	 * @exception DLRFIDException
	 **/
	public float MatchReadPointImpedance(String ReadPoint,
			DLRFIDMatchingParams MatchParam, short MatchParamValue) throws DLRFIDException
	{
		// Same exchange with a caller-chosen parameter and value.
		float impedance;
		String err;
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 180);
		size += OutPacket.AddStringAVP((short) 34,ReadPoint);
		size += OutPacket.AddIntAVP((short) 106,MatchParam.getIntValue());
		// The short is widened to int for the AVP, so a negative value stays negative, e.g. -1 is
		// sent as 0xFFFFFFFF.
		size += OutPacket.AddIntAVP((short) 107,MatchParamValue);
		OutPacket.SetPacketLength(size);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 180);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");
		try
		{
			impedance = InPacket.getFloatAVP((short) 83);
			err = InPacket.getAVPStatus();
		}
		catch(DLRFIDException error)
		{
			throw new DLRFIDException(error.toString());
		}
		if(!err.equals("Status_OK")) throw new DLRFIDException(err);
		return impedance;
	}


	/**
	* Method to set reader IP parameters.
	* @param IPAddress Reader new IPAddress
	* @param NetMask Reader new NetMask
	* @param Gateway Reader new Gateway
	*/
	public void SetNetwork(String IPAddress, String NetMask, String Gateway) throws DLRFIDException
	{
		// SETNETWORK 122 = 0x7A with address, mask and gateway as string AVPs 88, 89 and 90
		// (0x58..0x5A), passed as given with no format check.
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 122);
		size += OutPacket.AddStringAVP((short) 88,IPAddress);
		size += OutPacket.AddStringAVP((short) 89,NetMask);
		size += OutPacket.AddStringAVP((short) 90,Gateway);
		OutPacket.SetPacketLength(size);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 122);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");
String err = InPacket.getAVPStatus();
		if(!err.equals("Status_OK")) throw new DLRFIDException(err);
	}

	/**
	* Does nothing; kept for compatibility.
	* @deprecated
	* @param option Ignored
	*/
	@Deprecated
	public void SetReaderOPtions(short option) throws DLRFIDException
	{
	}

	/**
	* Used to set the password for administration to the reader.
	* @param Password New password for the user
	*/
	public void SetAdminPassword(int Password) throws DLRFIDException
	{
		// SETADMINPWD 172 = 0xAC with the password in int AVP 115 = 0x73.
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 172);
		size += OutPacket.AddIntAVP((short) 115,Password);
		OutPacket.SetPacketLength(size);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 172);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");
String err = InPacket.getAVPStatus();
		if(!err.equals("Status_OK")) throw new DLRFIDException(err);
	}

	/**
	* Request login privileges to the reader.
	* @param Password Reader password
	*/
	public void DoLogin(int Password) throws DLRFIDException
	{
		// LOGIN 173 = 0xAD with the password in the same int AVP 115 that SetAdminPassword uses.
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 173);
		size += OutPacket.AddIntAVP((short) 115,Password);
		OutPacket.SetPacketLength(size);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 173);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");
String err = InPacket.getAVPStatus();
		if(!err.equals("Status_OK")) throw new DLRFIDException(err);
	}

	/**
	* Release login privileges to the reader.
	*/
	public void DoLogout() throws DLRFIDException
	{
		// LOGOUT 174 = 0xAE with no parameters.
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 174);
		OutPacket.SetPacketLength(size);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 174);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");
String err = InPacket.getAVPStatus();
		if(!err.equals("Status_OK")) throw new DLRFIDException(err);
	}

	/**
	* Sets the date and time on the reader.
	* @param DateTime the date and time to set.
	*/
	public void SetDateTime(String DateTime) throws DLRFIDException
	{
		// SETDATETIME 132 = 0x84 with the string passed unchanged in AVP 101 = 0x65; no format
		// check happens here.
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 132);
		size += OutPacket.AddStringAVP((short) 101,DateTime);
		OutPacket.SetPacketLength(size);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 132);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");
String err = InPacket.getAVPStatus();
		if(!err.equals("Status_OK")) throw new DLRFIDException(err);
	}

	/**
	 * Reads the data from reader buffered event.
	 * This method Get all data.
	 * @param Source Source of the tags
	 * @exception DLRFIDException
	 * @return array DLRFIDTag Tag Data
	 * @see DLRFIDTag
	 */
	protected DLRFIDTag[] GetBufferedData(String Source) throws DLRFIDException
	{
		// Sends GETBUFFEREDDATA 176 = 0xB0 and waits for its headed reply, then pulls the buffered
		// tags that follow as bare AVP frames through getFramedTag, one tag per call, until a call
		// reports the closing result AVP. Tags come back in arrival order, and no tags at all
		// gives an empty array.
		byte size = 10;
		ArrayList<DLRFIDTag> tags = new ArrayList<DLRFIDTag>();
		DLRFIDTag[] TagDetected;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		// The header size is held in a byte here; the sum is cast back to short.
		short size1 = (short)(OutPacket.AddCommand((short) 176) + size);
		OutPacket.SetPacketLength(size1);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 176);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");

		while(true)
		{
			// GetSource validates the name on every pass; all optional fields are off, so each tag
			// is expected as plain source, antenna, date, type, length and ID frames. getFramedTag
			// and UpdateCache both key bare frames by InventoryPID, so the frames are found
			// whatever that id currently is.
			FramedInfo finfo = Buffer.getFramedTag(GetSource(Source),false,false,false,false,false);
			// The closing call carries no tag, so nothing is added for it.
			if(finfo.getResult() == true) break;
			tags.add(finfo.getTag());
		}
		TagDetected = new DLRFIDTag[tags.size()];
		tags.toArray(TagDetected);
		return TagDetected;
		}

	/**
	 * Reads the data from reader buffered event.
	 * This method Get a part of data.
	 * @param Source Source of the tags
	 * @param address The memory address to read from
	 * @param length The number d byte to read
	 * @exception DLRFIDException
	 * @return array DLRFIDTag Tag Data
	 * @see DLRFIDTag
	 */
	protected DLRFIDTag[] GetBufferedData(String Source,int address, int length) throws DLRFIDException
	{
		// Same as the other overload with the start address (int AVP 130 = 0x82) and length (int
		// AVP 129 = 0x81) added: 10 + 8 + 10 + 10 = 38 bytes.
		byte size = 10;
		ArrayList<DLRFIDTag> tags = new ArrayList<DLRFIDTag>();
		DLRFIDTag[] TagDetected;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		short size1 = (short)(OutPacket.AddCommand((short) 176) + size);
		size1 += OutPacket.AddIntAVP((short) 130,address);
		size1 += OutPacket.AddIntAVP((short) 129,length);

		OutPacket.SetPacketLength(size1);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 176);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");

		while(true)
		{
			FramedInfo finfo = Buffer.getFramedTag(GetSource(Source),false,false,false,false,false);
			if(finfo.getResult() == true) break;
			tags.add(finfo.getTag());
		}
		TagDetected = new DLRFIDTag[tags.size()];
		tags.toArray(TagDetected);
		return TagDetected;
	}

	/**
	* Gets the size of the reader internal data buffer.
	* @param Source Not used
	* @exception DLRFIDException
	* @return Size
	*/
	protected int GetBufferSize(String Source) throws DLRFIDException
	{
		// GETBUFFERSIZE 183 = 0xB7; the Source argument is not sent.
		byte size = 10;
		ArrayList<DLRFIDTag> tags = new ArrayList<DLRFIDTag>();
		int err ;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		short size1 = (short)(OutPacket.AddCommand((short) 183) + size);
		OutPacket.SetPacketLength(size1);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 183);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");
		try
		{
			// The size is returned without reading the status; a reply carrying only a result AVP
			// makes getIntAVP throw with the decoded status.
			err = InPacket.getIntAVP((short) 129);
		}
		catch(DLRFIDException ex)
		{
			throw new DLRFIDException(ex.toString());
		}
		return err;
	}

/**
 * Clears all data from the internal buffer events.
 * Be careful using this method, It not referred to a particular source but the entire
 * buffer.
 * @param Source Not used
 * @exception DLRFIDException
 */
protected void ClearBuffer(String Source) throws DLRFIDException
{
	// CLEARBUFFER 184 = 0xB8 empties the reader's whole event buffer, not one source's part.
	byte size = 10;
	ArrayList<DLRFIDTag> tags = new ArrayList<DLRFIDTag>();
	DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
	short headerID = OutPacket.AddHeader();
	short size1 = (short)(OutPacket.AddCommand((short) 184) + size);
	OutPacket.SetPacketLength(size1);

	boolean Result = Buffer.SendPacket(OutPacket);
	if(!Result) throw new DLRFIDException("@ Communication Error");

	DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 184);
	// Only the arrival of the reply is checked; its status is not read.
	if(InPacket == null) throw new DLRFIDException("@ Communication Error");
}

	/**
	 * Queries the reader to get the tags seen by a source.
	 * @param Source Antenna to be used
	 * @exception DLRFIDException
	 * @return Array Tag, or null when no tag was found
	 * @see DLRFIDTag
	 */
	protected DLRFIDTag[] Inventory(String Source) throws DLRFIDException
	{
		// RAWREADID 18 = 0x12 with the source name in string AVP 251 = 0xFB. No tags gives null
		// rather than an empty array, so callers must check.
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		DLRFIDTag[] TagDetected=null;
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 18);
		size += OutPacket.AddStringAVP((short) 251,Source);
		OutPacket.SetPacketLength(size);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 18);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");
		try
		{
			// GetSource both validates the name and supplies the object whose name getTagsAVP
			// compares with the reply's source AVPs.
			ArrayList<DLRFIDTag> tags = InPacket.getTagsAVP(GetSource(Source));
			int n = tags.size();
			if(n > 0)
			{
				TagDetected = new DLRFIDTag[n];
				// remove(0) hands out tags in reply order; the list is discarded afterwards.
				for(int i=0; i<n;i++) TagDetected[i] = tags.remove(0);
			}
		}
		catch(DLRFIDException error)
		{
		throw new DLRFIDException(error.toString());
		}
		return TagDetected;
	}

	/**
	 * Queries the reader to get the tag IDs seen by a source.
	 * @param Source Antenna to be used
	 * @exception DLRFIDException
	 * @return Array Tag, or null when no tag was found
	 * @see DLRFIDTag
	 */
	protected DLRFIDTag[] InventoryTag(String Source) throws DLRFIDException
	{
		// NEWRAWREADID 19 = 0x13 with only the source; getIDsAVP expects each tag as source,
		// antenna, date, tag type, length and ID AVPs. Also returns null when nothing was read.
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		DLRFIDTag[] TagDetected=null;
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 19);
		size += OutPacket.AddStringAVP((short) 251,Source);
		OutPacket.SetPacketLength(size);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 19);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");
		try
		{
			// getIDsAVP also throws with the reply's status text when the list does not end in
			// Status_OK.
			ArrayList<DLRFIDTag> tags = InPacket.getIDsAVP(GetSource(Source));
			int n = tags.size();
			if(n > 0)
			{
				TagDetected = new DLRFIDTag[n];
				for(int i=0; i<n;i++) TagDetected[i] = tags.remove(0);
			}
		}
		catch(DLRFIDException error)
		{
		throw new DLRFIDException(error.toString());
		}
		return TagDetected;
	}

	//######################################################################################
	//######################################################################################
	// Methods
	//######################################################################################
	//######################################################################################

	protected DLRFIDTag[] InventoryTag(String Source, byte[] Mask, short MaskLength,
		short position, short flag)
	throws DLRFIDException {
		// Synchronous filtered inventory with NEWRAWREADID 0x13. Flag bits 0x0001 RSSI, 0x0008
		// compact, 0x0010 TID, 0x0040 XPC and 0x0100 PC tell the reply parser which extra AVPs
		// follow each ID.
		short size, headerID;
		size = 10;
		DLRFIDOutPacket OutPacket  = new DLRFIDOutPacket();
		DLRFIDTag[] TagDetected = null;
		boolean rssi, compact, XPC, PC, TID;

		rssi = ((flag & 0x0001)==0x0001);
		compact = ((flag & 0x0008)==0x0008);
		TID = ((flag & 0x0010)==0x0010);
		XPC = ((flag & 0x0040)==0x0040);
		PC = ((flag & 0x0100)==0x0100);
		// 0xff59 clears bits 0x02, 0x04, 0x20 and 0x80, among them the framed, continuous and
		// event-trigger bits of EventInventoryTag, so this call always gets one complete reply.
		// E.g. 0x0107 is sent as 0x0101.
		flag = (short)(flag & 0xff59);

		// 	Build the command
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x0013);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		// Mask length (AVP 0x50), mask bytes (AVP 0x11) and position (AVP 0x4e) are passed through
		// unchanged; their units are not interpreted here.
		size += OutPacket.AddShortAVP((short)0x0050, MaskLength);
		size += OutPacket.AddDataAVP((short)0x0011, Mask);
		size += OutPacket.AddShortAVP((short)0x004e, position);
		size += OutPacket.AddShortAVP ((short)0x0067, flag);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		boolean Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException ("@ Communication Error");
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket (headerID, (short)0x0013);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		try {
			// The flags decoded above must match what the reader applied, since the parser expects
			// exactly those AVPs after each ID.
			ArrayList<DLRFIDTag> tags = InPacket.getIDsAVPNew(GetSource(Source),
				compact, rssi, TID, XPC, PC);
			int n = tags.size();
			if (n > 0) {
				TagDetected = new DLRFIDTag[n];
				for (int i = 0; i < n; i++) {
					TagDetected[i] = tags.remove(0);
				}
			}
		} catch (DLRFIDException TheException) {
			throw new DLRFIDException(TheException.toString());
		}
		return(TagDetected);
	}

	protected DLRFIDTag[] InventoryTag(String Source, short bank, byte[] Mask,
		short MaskLength, short Position, short flag) throws DLRFIDException {
		// Same as the previous overload, with the memory bank as short AVP 0x71 sent ahead of the
		// mask fields.
		short size, headerID;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		DLRFIDTag[] TagDetected = null;
		boolean rssi, compact, XPC, PC, TID;

		rssi = ((flag & 0x0001)==0x0001);
		compact = ((flag & 0x0008)==0x0008);
		TID = ((flag & 0x0010)==0x0010);
		XPC = ((flag & 0x0040)==0x0040);
		PC = ((flag & 0x0100)==0x0100);
		flag = (short)(flag & 0xff59);

		// 	Build the command
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x0013);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		// The bank AVP comes right after the source; the rest of the packet is laid out as in the
		// overload without a bank.
		size += OutPacket.AddShortAVP((short)0x0071, bank);
		size += OutPacket.AddShortAVP((short)0x0050, MaskLength);
		size += OutPacket.AddDataAVP((short)0x0011, Mask);
		size += OutPacket.AddShortAVP((short)0x004e, Position);
		size += OutPacket.AddShortAVP ((short)0x0067, flag);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		boolean Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException ("@ Communication Error");
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket (headerID, (short)0x0013);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		try {
			ArrayList<DLRFIDTag> tags = InPacket.getIDsAVPNew(GetSource(Source),
				compact, rssi, TID, XPC, PC);
			int n = tags.size();
			if (n > 0) {
				TagDetected = new DLRFIDTag[n];
				for (int i = 0; i < n; i++) {
					TagDetected[i] = tags.remove(0);
				}
			}
		} catch (DLRFIDException TheException) {
			throw new DLRFIDException(TheException.toString());
		}
		return(TagDetected);
	}

	/**
	 * Starts an inventory whose tags are delivered as DLRFIDEvent notifications rather than
	 * returned. It returns false when an event inventory is already marked or the flag combination
	 * is invalid, otherwise true once the request was acknowledged. Without framed or continuous
	 * the tags are parsed and fired here; otherwise an InventoryListener thread handles them and
	 * true comes back before any tag is reported.
	 */
	protected boolean EventInventoryTag(String Source, byte[] Mask, short MaskLength,
		short position, short flag) throws DLRFIDException {
		// A second event inventory is refused with false while one is marked in progress.
		synchronized (InventoryMutex) {
			if (InventoryInProgress) {
				return(false);
			}
		}

		short size;
		size = 10;
		short headerID;
		ArrayList<DLRFIDNotify> NData = new ArrayList<DLRFIDNotify>();
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		headerID = OutPacket.AddHeader();
		// decode the flags
		boolean rssi, framed, continuous;
		boolean compact, TID, EventTrigger, XPC, PC;
		// Same bit meanings as InventoryTag plus 0x0002 framed, 0x0004 continuous and 0x0020 event
		// trigger; here the flag is sent unmasked.
		rssi = ((flag & 0x0001)==0x0001);
		framed = ((flag & 0x0002)==0x0002);
		continuous = ((flag & 0x0004)==0x0004);
		compact = ((flag & 0x0008)==0x0008);
		TID = ((flag & 0x0010)==0x0010);
		EventTrigger = ((flag & 0x0020)==0x0020);
		XPC = ((flag & 0x0040)==0x0040);
		PC = ((flag & 0x0100)==0x0100);
		// check the flag combination; an invalid one returns false
		if (compact && !framed) {
			return(false);
		} else if (continuous && !framed) {
			return(false);
		} else if (EventTrigger && (!continuous||!framed)) {
			// E.g. 0x0024 (continuous and event trigger without framed) is refused, while 0x0026
			// is accepted.
			return(false);
		}
		// Set the inventory Protocol Id to Msg in packet
		// so when received, the packet can be process accordly
		Buffer.SetInventoryPID(headerID);
		// 	Build the command
		size += OutPacket.AddCommand((short)0x0013);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x0050, MaskLength);
		size += OutPacket.AddDataAVP((short)0x0011, Mask);
		size += OutPacket.AddShortAVP((short)0x004e, position);
		size += OutPacket.AddShortAVP ((short)0x0067, flag);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		boolean Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x0013);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Neither framed nor continuous: the acknowledgement itself holds all tags, laid out as in
		// a synchronous InventoryTag reply.
		if (!continuous && !framed) {
			// Return the Tag as a Notify Array
			try {
				ArrayList tags = InPacket.getIDsAVPNew(GetSource(Source),
					compact, rssi, TID, XPC, PC);
				int n = tags.size();
				if (n > 0) {
					for (int i = 0; i < n; i++) {
						DLRFIDTag TheTag = (DLRFIDTag)tags.remove(0);
						// Every notification gets the host clock at parse time and always EPC C1G2
						// and TAG_GLIMPSED, not the reply's date or tag-type AVPs.
						DLRFIDNotify Notify = new DLRFIDNotify(TheTag.GetId(),
							Source, TheTag.GetLength(), DLRFIDProtocol.DLRFID_EPC_C1G2,
							DLRFIDTagEventType.TAG_GLIMPSED,
							Calendar.getInstance().getTime(), TheTag.GetRSSI(),
							TheTag.GetTID(), TheTag.GetReadPoint());
						NData.add(Notify);
					}
				}
				// notify events
				DLRFIDEvent evt = null;
				// No tags leaves evt null, which fireDLRFIDEvent ignores.
				if (!NData.isEmpty()) {
					evt = new DLRFIDEvent(NData);
				}
				fireDLRFIDEvent(evt);
				NData.clear();
				return (true);
			} catch (DLRFIDException TheException) {
				throw new DLRFIDException(TheException.toString());
			}
		} else {
			// For framed or continuous reads, tags come in later through the listener thread, so
			// this returns true before any tag is reported.
			// Critical Section: set before the listener starts, which clears it when the run ends
			synchronized (InventoryMutex) {
				InventoryInProgress = true; // dichiara che La Lettura è in corso
			}
			// End Critical Section
			ThreadInventoryListener = new Thread(new InventoryListener(this,
				GetSource(Source), headerID, framed, rssi,
				TID, compact, XPC, PC));
			// The listener reads with the same headerID and flags: framed mode takes bare AVP
			// frames filed under InventoryPID, non-framed mode takes further headed replies to
			// command 0x13.
			ThreadInventoryListener.setName("ThreadInventoryListener");
			ThreadInventoryListener.start();
			return (true);
		}
	}

	/**
	 * Adds an <code>DLRFIDEventListener</code> to the reader.
	 * @param listener the listener to receive events
	 */
	public void addDLRFIDEventListener(DLRFIDEventListener listener) {
			// Listeners are called on the thread that parses the tags: the caller's for a one-shot
			// event inventory, the listener thread otherwise.
			listenerList.add(DLRFIDEventListener.class, listener);
	}

	/**
	 * Removes an DLRFIDEventListener from the reader.
	 * @param listener the listener to remove
	 */
	public void removeDLRFIDEventListener(DLRFIDEventListener listener) {
		listenerList.remove(DLRFIDEventListener.class, listener);
	}


	/**
	 * Null events are dropped. Even indexes of the listener array hold a class and the next index
	 * its listener; only entries registered as DLRFIDEventListener are called, synchronously and
	 * in list order.
	 */
	private void fireDLRFIDEvent(DLRFIDEvent evt) {
		if (evt != null) {
			Object[] listeners = listenerList.getListenerList();
			for (int i = 0; i < listeners.length; i += 2) {
				if (listeners[i] == DLRFIDEventListener.class) {
					((DLRFIDEventListener)listeners[i + 1]).DLRFIDTagNotify(evt);
				}
			}
		}
	}
	
	/**
	 * Stops a running event inventory: while one is marked, the one-byte abort packet is sent
	 * under InventoryMutex, then the method spins, yielding the CPU, until the listener thread
	 * clears InventoryInProgress. With nothing running it sends nothing and returns at once.
	 */
	public void InventoryAbort() {
		synchronized (InventoryMutex) {
			if (InventoryInProgress) {
				DLRFIDOutPacket OutPacket  = new DLRFIDOutPacket();
				// addAbort replaces the whole packet with the single byte 0xAB, with no header, id
				// or length.
				OutPacket.addAbort();
				Buffer.SendPacket(OutPacket);
			}
		}
		// Wait End
		boolean InvinProg;
		synchronized (InventoryMutex) {
			InvinProg = InventoryInProgress;
		}
		// The flag is re-read under the mutex on each pass because the listener thread writes it.
		while (InvinProg) {
			synchronized (InventoryMutex) {
				InvinProg = InventoryInProgress;
			}
			Thread.yield();
		}
	}

	/**
	 * Sends the same one-byte abort as InventoryAbort, unconditionally and without waiting for any
	 * reply or state change.
	 */
	public void UnblockReader() {
		DLRFIDOutPacket OutPacket  = new DLRFIDOutPacket();
		OutPacket.addAbort();
		Buffer.SendPacket(OutPacket);
	}

	protected byte[] ReadTagData(String Source, DLRFIDTag tag,
		short address, short nbyte) throws DLRFIDException {

		// READTAG 0x006e addressing one tag by ID length (AVP 0x0f) and ID (AVP 0x11), reading
		// nbyte from address.
		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x006e);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x000f, tag.GetLength());
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		size += OutPacket.AddShortAVP((short)0x004e, address);
		size += OutPacket.AddShortAVP((short)0x0050, nbyte);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x006e);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the read data
		byte[] param;
		String err;
		try {
			// The data AVP 0x4d precedes the status in the reply and is capped at nbyte; a longer
			// one fails with the reply's status text.
			param = InPacket.getDataAVP((short)0x004d, nbyte);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException TheException) {
			throw new DLRFIDException(TheException.toString());
		}
		if (err.equals("Status_OK")) {
			return(param);
		} else {
			throw new DLRFIDException(err);
		}
	}

	protected void WriteTagData(String Source, DLRFIDTag tag, short address,
		short nbyte, byte[] twrite) throws DLRFIDException {

		// WRITETAG 0x006f: tag addressing as in ReadTagData plus count (AVP 0x50) and data (AVP
		// 0x4d).
		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x006f);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x000f, tag.GetLength());
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		size += OutPacket.AddShortAVP((short)0x004e, address);
		size += OutPacket.AddShortAVP((short)0x0050, nbyte);
		// nbyte is sent as given; it is not derived from twrite.length, so both must agree.
		size += OutPacket.AddDataAVP((short)0x004d, twrite);

		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x006f);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}

	protected void LockTag(String Source, DLRFIDTag tag, short address)
	throws DLRFIDException {

		// LOCKTAG 0x0070 on the tag at address; only the status is read.
		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x0070);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x000f, tag.GetLength());
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		size += OutPacket.AddShortAVP((short)0x004e, address);

		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x0070);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}


	protected void BlockWriteTagData(String Source, DLRFIDTag tag, short address,
		short mask, short nbyte, byte[] twrite) throws DLRFIDException {

		// BLOCKWRITETAG 0x0082, like WriteTagData with a mask short in AVP 0x67 (AVP_BYTEMASK)
		// between address and count.
		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x0082);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x000f, tag.GetLength());
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		size += OutPacket.AddShortAVP((short)0x004e, address);
		// A mask of 0xff is sent as 0xf0; every other value goes unchanged.
		size += OutPacket.AddShortAVP((short)0x0067,
			(short)(mask == 0xff ? 0xf0 : mask));
		size += OutPacket.AddShortAVP((short)0x0050, nbyte);
		size += OutPacket.AddDataAVP((short)0x004d, twrite);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x0082);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}

	protected void ProgramID_EPC_C1G1(String Source, DLRFIDTag tag, short passwd,
		boolean lock) throws DLRFIDException {

		// PROGRAMID 0x007e for an EPC C1G1 tag; the lock choice becomes 1 or 0 for the boolean
		// AVP.
		short size, llock;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		if (lock) {
			llock = 1;
		} else {
			llock = 0;
		}
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x007e);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x000f, tag.GetLength());
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		// Short password in AVP 0x5e (AVP_EPCPWD), lock flag in AVP 0x57 (AVP_BOOLEAN).
		size += OutPacket.AddShortAVP((short)0x005e, passwd);
		size += OutPacket.AddShortAVP((short)0x0057, llock);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x007e);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}

	protected void ProgramID_EPC119(String Source, DLRFIDTag tag,
		byte[] newID) throws DLRFIDException {

		// EPC119PROGRAMID 0x0094 with the current ID in AVP 0x11 and the new ID in AVP 0x4d;
		// unlike the other tag commands no ID length AVP is sent.
		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x0094);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		size += OutPacket.AddDataAVP((short)0x004d, newID);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x0094);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}

	protected void KillTag_EPC_C1G1(String Source, DLRFIDTag tag, short passwd)
	throws DLRFIDException {

		// KILLTAG 0x007f with the short password in AVP 0x5e.
		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x007f);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x000f, tag.GetLength());
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		size += OutPacket.AddShortAVP((short)0x005e, passwd);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x007f);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}


	}

	protected void AddReadPoint(String Source, String Antenna)
	throws DLRFIDException {

		// ADDREADPOINT 0x005f links the antenna name (AVP 0x22) to the source (AVP 0xfb).
		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x005f);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddStringAVP((short)0x0022, Antenna);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException ("@ Communication Error");
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket (headerID, (short)0x005f);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}

	protected void RemoveReadPoint(String Source, String Antenna)
	throws DLRFIDException {
		// REMOVEREADPOINT 0x0060 with the same two AVPs as AddReadPoint.
		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x0060);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddStringAVP((short)0x0022, Antenna);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException ("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket (headerID, (short)0x0060);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}

/**
 * Asks with CHECKREADPOINTINSOURCE 0x78 whether the antenna belongs to the source; the short AVP
 * 0x57 (AVP_BOOLEAN) is returned unchanged.
 */
protected short GetReadPointInSource(String Source, String Antenna) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 short antRP;
 
 

 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 // Here the antenna goes before the source, the reverse of AddReadPoint.
 OutLength += OutPacket.AddCommand((short) 0x78);
 OutLength += OutPacket.AddStringAVP((short) 0x22, Antenna);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);


 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x78);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 try
  {
    // The answer precedes the result AVP in the reply.
    antRP = InPacket.getShortAVP((short) 0x57);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 
 return antRP;
}




/**
 * SETSOURCECONFIG 0x8a: parameter number (a CONFIG_ constant) in int AVP 0x6a and value in int AVP
 * 0x6b; for "Source_0" that is 10 + 8 + 15 + 10 + 10 = 53 bytes.
 */
protected void SetSourceConfiguration(String Source, int ParType, int ParValue) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;

 
 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x8a);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddIntAVP((short) 0x6a, ParType);
 OutLength += OutPacket.AddIntAVP((short) 0x6b, ParValue);
 
 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x8a);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}

/**
 * GETSOURCECONFIG 0x8b asks for one parameter; its value comes back in the int AVP 0x6b ahead of
 * the status.
 */
protected int GetSourceConfiguration(String Source, int ParType) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 int ParValue;

 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x8b);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddIntAVP((short) 0x6a, ParType);
 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x8b);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 try
  {
    ParValue = InPacket.getIntAVP((short) 0x6b);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);

 return ParValue;
}




/**
 * ADDNOTIFYTRIGGER 64 = 0x40 attaches the trigger (AVP 32 = 0x20) to the channel (AVP 30 = 0x1E).
 */
protected void AddNotifyTrigger(String Channel, String Trigger) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;

 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 64);
 OutLength += OutPacket.AddStringAVP((short) 30, Channel);
 OutLength += OutPacket.AddStringAVP((short) 32, Trigger);

 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 64);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}


/**
 * REMOVENOTIFYTRIGGER 0x42 with the same two AVPs as AddNotifyTrigger.
 */
protected void RemoveNotifyTrigger(String Channel, String Trigger) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;


 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x42);
 OutLength += OutPacket.AddStringAVP((short) 30, Channel);
 OutLength += OutPacket.AddStringAVP((short) 32, Trigger);
 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x42);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}

/**
 * ADDSOURCETOCHANNEL 0x5d with the source first and the channel (AVP 0x1e) second.
 */
protected void AddSourceToChannel(String Channel, String Source) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;


 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x5d);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddStringAVP((short) 0x1e, Channel);
 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }

 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x5d);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}

/**
 * REMOVESOURCEFROMCHANNEL 0x5e with the same AVP order as AddSourceToChannel.
 */
protected void RemoveSourceFromChannel(String Channel, String Source) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;

 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x5e);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddStringAVP((short) 0x1e, Channel);
 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x5e);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}

/**
 * ADDREADTRIGGER 0x3f with the source and the trigger name (AVP 0x20).
 */
protected void AddReadTrigger(String Source, String Trigger) throws DLRFIDException
{

 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;

 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x3f);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddStringAVP((short) 0x20, Trigger);
 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 	
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x3f);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}

/**
 * REMOVEREADTRIGGER 0x41 with the same AVPs as AddReadTrigger.
 */
protected void RemoveReadTrigger(String Source, String Trigger) throws DLRFIDException
{

 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;

 
 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x41);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddStringAVP((short) 0x20, Trigger);
 	
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x41);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}

/**
 * CHECKSOURCEINCHANNEL 0x77; the short AVP 0x57 is returned as received.
 */
protected short CheckSourceInChannel(String Channel, String Source) throws DLRFIDException
{
 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 short RC;
 
 

 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x77);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddStringAVP((short) 0x1e, Channel);
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 

 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x77);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }
 

 try
  {
    RC = InPacket.getShortAVP((short) 0x57);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 return RC;
}

/**
 * CHECKTRIGGERINCHANNEL 0x8f, trigger before channel; the short AVP 0x57 is returned as received.
 */
protected short CheckTriggerInChannel(String Channel, String Trigger) throws DLRFIDException
{
 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 short RC;

 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x8f);
 OutLength += OutPacket.AddStringAVP((short) 0x20, Trigger);
 OutLength += OutPacket.AddStringAVP((short) 0x1e, Channel);
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x8f);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 try
  {
    RC = InPacket.getShortAVP((short) 0x57);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 return RC;
}

/**
 * CHECKSOURCEINTRIGGER 0x8e, source before trigger; the short AVP 0x57 is returned as received.
 */
protected short CheckSourceInTrigger(String Trigger, String Source) throws DLRFIDException
{
 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 short RC;
 
 
 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x8e);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddStringAVP((short) 0x20, Trigger);
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x8e);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 try
  {
    RC = InPacket.getShortAVP((short) 0x57);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 return RC;
}

/**
 * CHECKCHANNELINTRIGGER 0x90, channel before trigger; the short AVP 0x57 is returned as received.
 */
protected short CheckChannelInTrigger(String Trigger, String Channel) throws DLRFIDException
{
 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 short RC;
 
 

 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x90);
 OutLength += OutPacket.AddStringAVP((short) 0x1e, Channel);
 OutLength += OutPacket.AddStringAVP((short) 0x20, Trigger);
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x90);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 try
  {
    RC = InPacket.getShortAVP((short) 0x57);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 return RC;
}




/**
 * G2READTAG 0x96 for one tag: ID length and ID, then bank (AVP 0x71), address (AVP 0x4e) and count
 * (AVP 0x50).
 */
protected byte[] ReadTagData_EPC_C1G2(String Source, DLRFIDTag tag, short membank, short address, short nbyte) throws DLRFIDException
{
 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 byte[] RC;

 
 
 
 
 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x96);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddShortAVP((short) 0x0f, tag.GetLength());
 OutLength += OutPacket.AddDataAVP((short) 0x11, tag.GetId());
 OutLength += OutPacket.AddShortAVP((short) 0x71, membank);
 OutLength += OutPacket.AddShortAVP((short) 0x4e, address);
 OutLength += OutPacket.AddShortAVP((short) 0x50, nbyte);
 			 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }

 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x96);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 
 try
  {
    // The data AVP 0x4d is capped at nbyte; a shorter one is returned at its own size.
    RC = InPacket.getDataAVP((short) 0x4d, nbyte);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 
 return RC;
}


/**
 * Same as the previous overload with the access password as int AVP 0x73 (AVP_G2PWD), appended
 * last.
 */
protected byte[] ReadTagData_EPC_C1G2(String Source, DLRFIDTag tag, short membank, short address, short nbyte, int SecurePassword) throws DLRFIDException
{
 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 byte[] RC;
 
 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x96);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddShortAVP((short) 0x0f, tag.GetLength());
 OutLength += OutPacket.AddDataAVP((short) 0x11, tag.GetId());
 OutLength += OutPacket.AddShortAVP((short) 0x71, membank);
 OutLength += OutPacket.AddShortAVP((short) 0x4e, address);
 OutLength += OutPacket.AddShortAVP((short) 0x50, nbyte);
 OutLength += OutPacket.AddIntAVP((short) 0x73, SecurePassword);
 			 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x96);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 try
  {
    RC = InPacket.getDataAVP((short) 0x4d, nbyte);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 
 return RC;
}



/**
 * Mask-selected read: a selection group of bank (0x71), position (0x4e), bit length (0x0f) and
 * mask (0x11) comes first, then a second bank/address/length group for the read itself, so the
 * same AVP types appear twice in that order.
 */
protected byte[] ReadTagData_EPC_C1G2(String Source, short BankMask, short PositionMask, short LengthMask, byte[] Mask, short MemBank, short Address, short Length) throws DLRFIDException
{
 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 byte[] RC;
 
 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x96);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddShortAVP((short) 0x71, BankMask);
 OutLength += OutPacket.AddShortAVP((short) 0x4e, PositionMask);
 OutLength += OutPacket.AddShortAVP((short) 0x0f, LengthMask);
 OutLength += OutPacket.AddDataAVP  ((short) 0x11, Mask);
 // The second bank AVP starts the target group.
 OutLength += OutPacket.AddShortAVP((short) 0x71, MemBank);
 OutLength += OutPacket.AddShortAVP((short) 0x4e, Address);
 OutLength += OutPacket.AddShortAVP((short) 0x50, Length);
 			 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x96);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 
 try
  {
    RC = InPacket.getDataAVP((short) 0x4d, Length);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 
 return RC;
}


/**
 * Same as the mask-selected read with the access password as int AVP 0x73 at the end.
 */
protected byte[] ReadTagData_EPC_C1G2(String Source, short BankMask, short PositionMask, short LengthMask, byte[] Mask, short MemBank, short Address, short Length, int AccessPassword) throws DLRFIDException
{
 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 byte[] RC;
 
 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x96);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddShortAVP((short) 0x71, BankMask);
 OutLength += OutPacket.AddShortAVP((short) 0x4e, PositionMask);
 OutLength += OutPacket.AddShortAVP((short) 0x0f, LengthMask);
 OutLength += OutPacket.AddDataAVP  ((short) 0x11, Mask);
 OutLength += OutPacket.AddShortAVP((short) 0x71, MemBank);
 OutLength += OutPacket.AddShortAVP((short) 0x4e, Address);
 OutLength += OutPacket.AddShortAVP((short) 0x50, Length);
 OutLength += OutPacket.AddIntAVP((short) 0x73, AccessPassword);
 			 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 {throw new DLRFIDException("@ Communication Error");
 }
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x96);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 
 try
  {
    RC = InPacket.getDataAVP((short) 0x4d, Length);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 
 return RC;
}

    ////////////////////////////////////////////////////////////////////////////
    //EPC C1G2
    ////////////////////////////////////////////////////////////////////////////
    //*
    // Write data into a memory bank of the specified tag.
    // 
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param membank (short) Number of the memory bank
    // @param address (short) Starting address of write
    // @param nbyte (short) Length of the data
    // @param twrite (byte []) Data to write
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void WriteTagData_EPC_C1G2( String Source, DLRFIDTag tag, short membank, short address, 
									   short nbyte, byte[] twrite) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // The reply must carry this id and command 151 = 0x97 (G2WRITETAG); a reply to another
        // command stays queued for its own caller.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (WriteTagData) 
        size += OutPacket.AddCommand((short) 151);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add EPCLength AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add TagID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add BankNumber AVP
        size += OutPacket.AddShortAVP((short) 113, membank);
        //Add OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, address);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 80,nbyte);
		//Add Data AVP
        size += OutPacket.AddDataAVP((short) 77,twrite);
        
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 151);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        // Only the status is read; the written data is not echoed back.
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 
    //*
    // Write data into a memory bank of the specified tag, using a password.
    // 
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param membank (short) Number of the memory bank
    // @param address (short) Starting address of write
    // @param nbyte (short) Length of the data
    // @param twrite (byte []) Data to write
    // @param SecurePassword (int) Access password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void WriteTagData_EPC_C1G2( String Source, DLRFIDTag tag, short membank, short address, 
									   short nbyte, byte[] twrite,int SecurePassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Identical to the previous overload except for the password AVP 115, which follows the
        // data AVP.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (WriteTagData) 
        size += OutPacket.AddCommand((short) 151);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add EPCLength AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add TagID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add BankNumber AVP
        size += OutPacket.AddShortAVP((short) 113, membank);
        //Add OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, address);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 80,nbyte);
		//Add Data AVP
        size += OutPacket.AddDataAVP((short) 77,twrite);
        //Add SecurePassword AVP
		size += OutPacket.AddIntAVP((short) 115, SecurePassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 151);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 


    ////*
    // Write data into a memory bank of the tags selected by a mask. 
    // 
    // @param Source (String) Source of the operation
    // @param BankMask (short) Bank Select value
    // @param PositionMask (short) Mask Offset
    // @param LengthMask (short) Mask bit length
    // @param Mask (byte []) Data Mask
    // @param MemBank (short) Number of the memory bank
    // @param Address (short) Starting address of write
    // @param Length (short) Length of the data
    // @param Data (byte []) Data to write
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void WriteTagData_EPC_C1G2( String Source, short BankMask,  short PositionMask, 
									   short LengthMask, byte[] Mask, short MemBank, 
									   short Address, short Length, byte[] Data) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // The selection group (bank 113, offset 78, bit length 15, mask 17) is sent before the
        // destination group (113, 78, 80, 77), reusing AVP types in that order.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (WriteTagData) 
        size += OutPacket.AddCommand((short) 151);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Mask Select AVP
        size += OutPacket.AddShortAVP((short) 113, BankMask);
        //Add Mask OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, PositionMask);
        //Add Mask BitLength AVP
        size += OutPacket.AddShortAVP((short) 15, LengthMask);
        //Add Mask Data AVP
        size += OutPacket.AddDataAVP((short) 17, Mask);
        //Add Destination Bank AVP
        size += OutPacket.AddShortAVP((short) 113, MemBank);
        //Add Destination OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, Address);
        //Add Destination Length AVP
        size += OutPacket.AddShortAVP((short) 80, Length);
		//Add Destination Data AVP
        size += OutPacket.AddDataAVP((short) 77, Data);
		
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 151);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Write data into a memory bank of the tags selected by a mask, using a password. 
    // 
    // @param Source (String) Source of the operation
    // @param BankMask (short) Bank Select value
    // @param PositionMask (short) Mask Offset
    // @param LengthMask (short) Mask bit length
    // @param Mask (byte []) Data Mask
    // @param MemBank (short) Number of the memory bank
    // @param Address (short) Starting address of write
    // @param Length (short) Length of the data
    // @param Data (byte []) Data to write
    // @param AccessPassword (int) Access password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void WriteTagData_EPC_C1G2( String Source, short BankMask,  short PositionMask, 
									   short LengthMask, byte[] Mask, short MemBank, 
									   short Address, short Length, byte[] Data, 
									   int AccessPassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Mask-selected write with the access password AVP 115 last.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (WriteTagData) 
        size += OutPacket.AddCommand((short) 151);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Mask Select AVP
        size += OutPacket.AddShortAVP((short) 113, BankMask);
        //Add Mask OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, PositionMask);
        //Add Mask BitLength AVP
        size += OutPacket.AddShortAVP((short) 15, LengthMask);
        //Add Mask Data AVP
        size += OutPacket.AddDataAVP((short) 17, Mask);
        //Add Destination Bank AVP
        size += OutPacket.AddShortAVP((short) 113, MemBank);
        //Add Destination OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, Address);
        //Add Destination Length AVP
        size += OutPacket.AddShortAVP((short) 80, Length);
		//Add Destination Data AVP
        size += OutPacket.AddDataAVP((short) 77, Data);
		//Add Access Password AVP
		size += OutPacket.AddIntAVP((short) 115, AccessPassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 151);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Permalock blocks of a memory bank of the specified tag.
    // 
    // @param Source (String) Source of the operation
    // @param Tag (DLRFIDTag) Destination tag
    // @param MemBank (short) Number of the memory bank
    // @param BlockPtr (short) First block
    // @param BlockRange (short) Number of blocks
    // @param Mask (byte []) Lock mask
    // @param AccessPassword (int) Access password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void LockBlockPermalock_EPC_C1G2(String Source, DLRFIDTag Tag, short MemBank, short BlockPtr,
                                               short BlockRange, byte[] Mask, int AccessPassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Command 177 is sent here and the reply is awaited under 177. Codes 78 and 80 carry the
        // block pointer and block range here, and code 77 carries the lock mask.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (LockBlockPermalock) 
        size += OutPacket.AddCommand((short) 177);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, Tag.GetLength());
        //Add ID AVP
        size += OutPacket.AddDataAVP((short) 17, Tag.GetId());
        //Add Bank AVP
        size += OutPacket.AddShortAVP((short) 113, MemBank);
        //Add Block Pointer AVP
        size += OutPacket.AddShortAVP((short) 78, BlockPtr);
        //Add Block Range AVP
        size += OutPacket.AddShortAVP((short) 80, BlockRange);
        //Add Mask AVP
        size += OutPacket.AddDataAVP((short) 77, Mask);
        //Add Access Password AVP
        size += OutPacket.AddIntAVP((short) 115, AccessPassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 177);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Read the permalock status of blocks of a memory bank of the specified tag.
    // 
    // @param Source (String) Source of the operation
    // @param Tag (DLRFIDTag) Destination tag
    // @param MemBank (short) Number of the memory bank
    // @param BlockPtr (short) First block
    // @param BlockRange (short) Number of blocks
    // @param AccessPassword (int) Access password
    // @return byte [] (permalock data, two bytes per block)
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected byte[] ReadBlockPermalock_EPC_C1G2(String Source, DLRFIDTag Tag, short MemBank, short BlockPtr,
                                                 short BlockRange, int AccessPassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // G2READBLOCKPERMABLOCK 178 = 0xB2 with the same addressing as the lock call but no mask.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (ReadBlockPermalock) 
        size += OutPacket.AddCommand((short) 178);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, Tag.GetLength());
        //Add ID AVP
        size += OutPacket.AddDataAVP((short) 17, Tag.GetId());
        //Add Bank AVP
        size += OutPacket.AddShortAVP((short) 113, MemBank);
        //Add Block Pointer AVP
        size += OutPacket.AddShortAVP((short) 78, BlockPtr);
        //Add Block Range AVP
        size += OutPacket.AddShortAVP((short) 80, BlockRange);
        //Add Access Password AVP
        size += OutPacket.AddIntAVP((short) 115, AccessPassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 178);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        //Two bytes per block
        int dataLength = BlockRange * 2;
        byte[] param;
        String err;
        try
        {
            // Capped at dataLength, e.g. 4 blocks allow up to 8 bytes; a shorter AVP is returned
            // at its own size.
            param = InPacket.getDataAVP((short) 77, dataLength);
            err = InPacket.getAVPStatus();
        }
        catch (DLRFIDException error)
        {
            throw new DLRFIDException(error.toString());
        }
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
        return param;
    } 

    ////*
    // Lock / Unlock / LockPermanent / UnlockPermanent the specified tag.
    // 
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param payload (int) Lock operation to perform
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void LockTag_EPC_C1G2(String Source, DLRFIDTag tag, int payload) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // G2LOCKTAG 152 = 0x98 with the lock payload as int AVP 114 = 0x72, passed through without
        // interpretation.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (LockTag) 
        size += OutPacket.AddCommand((short) 152);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add ID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add Lock Payload AVP
        size += OutPacket.AddIntAVP((short) 114, payload);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 152);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Lock / Unlock / LockPermanent / UnlockPermanent the specified tag, using a password.
    // 
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param payload (int) Lock operation to perform
    // @param SecurePassword (int) Access password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void LockTag_EPC_C1G2(String Source, DLRFIDTag tag, int payload, int SecurePassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Same lock with the password int AVP 115 after the payload.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (LockTag) 
        size += OutPacket.AddCommand((short) 152);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add ID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add Lock Payload AVP
        size += OutPacket.AddIntAVP((short) 114, payload);
        //Add SecurePassword AVP
		size += OutPacket.AddIntAVP((short) 115, SecurePassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 152);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Lock / Unlock / LockPermanent / UnlockPermanent the tags selected by a mask.
    // 
    // @param Source (String) Source of the operation
    // @param BankMask (short) Bank Select value
    // @param PositionMask (short) Mask Offset
    // @param LengthMask (short) Mask bit length
    // @param Mask (byte []) Data Mask
    // @param Payload (int) Lock operation to perform
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void LockTag_EPC_C1G2(String Source, short BankMask, short PositionMask, short LengthMask, byte[] Mask, int Payload) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Mask-selected lock: the selection AVPs replace the tag ID and length.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (LockTag) 
        size += OutPacket.AddCommand((short) 152);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Mask Select AVP
        size += OutPacket.AddShortAVP((short) 113, BankMask);
        //Add Mask OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, PositionMask);
        //Add Mask BitLength AVP
        size += OutPacket.AddShortAVP((short) 15, LengthMask);
        //Add Mask Data AVP
        size += OutPacket.AddDataAVP((short) 17, Mask);
        //Add Lock Payload AVP
        size += OutPacket.AddIntAVP((short) 114, Payload);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 152);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Lock / Unlock / LockPermanent / UnlockPermanent the tags selected by a mask, using a password.
    // 
    // @param Source (String) Source of the operation
    // @param BankMask (short) Bank Select value
    // @param PositionMask (short) Mask Offset
    // @param LengthMask (short) Mask bit length
    // @param Mask (byte []) Data Mask
    // @param Payload (int) Lock operation to perform
    // @param AccessPassword (int) Access password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void LockTag_EPC_C1G2(String Source, short BankMask, short PositionMask, short LengthMask, byte[] Mask, int Payload, int AccessPassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Mask-selected lock with the password int AVP 115 last.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (LockTag) 
        size += OutPacket.AddCommand((short) 152);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Mask Select AVP
        size += OutPacket.AddShortAVP((short) 113, BankMask);
        //Add Mask OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, PositionMask);
        //Add Mask BitLength AVP
        size += OutPacket.AddShortAVP((short) 15, LengthMask);
        //Add Mask Data AVP
        size += OutPacket.AddDataAVP((short) 17, Mask);
        //Add Lock Payload AVP
        size += OutPacket.AddIntAVP((short) 114, Payload);
        //Add Access Password AVP
		size += OutPacket.AddIntAVP((short) 115, AccessPassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 152);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 


    ////*
    // Kill the specified tag. 
    //  
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param password (int) Kill password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void KillTag_EPC_C1G2( String Source, DLRFIDTag tag, int password) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // G2KILLTAG 153 = 0x99; the kill password uses the same AVP 115 as access passwords
        // elsewhere.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (KillTag) 
        size += OutPacket.AddCommand((short) 153);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add ID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add Password AVP
        size += OutPacket.AddIntAVP((short) 115, password);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 153);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Kill the tags selected by a mask. 
    // 
    // @param Source (String) Source of the operation
    // @param BankMask (short) Bank Select value
    // @param PositionMask (short) Mask Offset
    // @param LengthMask (short) Mask bit length
    // @param Mask (byte []) Data Mask
    // @param AccessPassword (int) Kill password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void KillTag_EPC_C1G2( String Source, short BankMask, short PositionMask, 
						short LengthMask, byte[] Mask, int AccessPassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Mask-selected kill; the password AVP 115 carries the kill password here.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (KillTag) 
        size += OutPacket.AddCommand((short) 153);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Mask Select AVP
        size += OutPacket.AddShortAVP((short) 113, BankMask);
        //Add Mask OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, PositionMask);
        //Add Mask BitLength AVP
        size += OutPacket.AddShortAVP((short) 15, LengthMask);
        //Add Mask Data AVP
        size += OutPacket.AddDataAVP((short) 17, Mask);
        //Add Password AVP
        size += OutPacket.AddIntAVP((short) 115, AccessPassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 153);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 


    ////*
    // Reprogram the ID of a tag. 
    // 
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param nsi (short) Numbering System Identifier
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void ProgramID_EPC_C1G2( String Source, DLRFIDTag tag, short nsi) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // G2PROGRAMID 149 = 0x95 with the numbering system identifier in short AVP 116 = 0x74
        // (AVP_G2NSI).
        short headerID = OutPacket.AddHeader();
        //Add command AVP (ProgramID) 
        size += OutPacket.AddCommand((short) 149);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add ID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add NSI AVP
        size += OutPacket.AddShortAVP((short) 116, nsi);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 149);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Reprogram the ID of a tag, using a password. 
    // 
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param nsi (short) Numbering System Identifier
    // @param SecurePassword (int) Access password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void ProgramID_EPC_C1G2( String Source, DLRFIDTag tag, short nsi, int SecurePassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Same as the other overload with the password int AVP 115 after the NSI.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (ProgramID) 
        size += OutPacket.AddCommand((short) 149);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add ID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add NSI AVP
        size += OutPacket.AddShortAVP((short) 116, nsi);
        //Add SecurePassword AVP
		size += OutPacket.AddIntAVP((short) 115, SecurePassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 149);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 


    ////*
    // C1G2 Query procedure. 
    // 
    // @param Source (String) Source of the operation
    // @return boolean (true if the reply status is Status_OK)
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected boolean Query_EPC_C1G2( String Source) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // G2QUERYTAG 154 = 0x9A for the source.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (Query) 
        size += OutPacket.AddCommand((short) 154);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 154);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        // A non-OK status is returned as false instead of thrown; only send and reply failures
        // throw.
        return(InPacket.getAVPStatus().equals("Status_OK"));
    } 

	/**
	 * Sends command 157 (QueryAck) with the source name and returns the data AVP of the reply. Throws if
	 * sending fails, if no reply arrives, or if the reply status is not Status_OK.
	 */
	protected byte[] QueryAck_EPC_C1G2(String Source) throws DLRFIDException {
		// Packet size starts with the 10-byte header
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size = (short) (OutPacket.AddCommand((short) 157) + size);
		size = (short) (OutPacket.AddStringAVP((short) 251, Source) + size);
		OutPacket.SetPacketLength(size);
		boolean Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 157);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		byte[] param;
		String err;
		try {
			// The cap comes from the length field of the last packet sent through Buffer, which
			// GetPacketLength reads: for "Source_0" that is 10 + 8 + 15 = 33, so up to 23 data
			// bytes are accepted.
			short length = (short) (Buffer.GetPacketLength() - 10);
			param = InPacket.getDataAVP((short) 77, length);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		return param;
	}

	/**
	 * Builds one G2CUSTOMCMD 168 = 0xA8 request: optional source and tag, the sub-command byte in
	 * AVP 121 = 0x79, the data length and data when Length is nonzero, and the expected reply
	 * length TRLength, both in AVP 80. Returns the reply's data AVP 77 capped at TRLength, or an
	 * empty array when an OK reply has no data.
	 */
	private byte[] CCMD_EPC_C1G2(String Source, DLRFIDTag Tag, short SubCmd, short Length, byte[] Data, short TRLength)
			throws DLRFIDException {
		// Packet size starts with the 10-byte header
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		// Only the low byte of SubCmd is sent, e.g. 0x0115 goes out as 0x15.
		byte[] temp = {(byte) SubCmd};
		short headerID = OutPacket.AddHeader();
		size = (short) (OutPacket.AddCommand((short) 168) + size);
		// A broadcast (ISO180006C_BroadcastSync) has no source and no tag, so neither is sent
		if (Source != null) {
			size = (short) (OutPacket.AddStringAVP((short) 251, Source) + size);
		}
		if (Tag != null) {
			size = (short) (OutPacket.AddShortAVP((short) 15, Tag.GetLength()) + size);
			size = (short) (OutPacket.AddDataAVP((short) 17, Tag.GetId()) + size);
		}
		// The sub-command AVP always follows the optional source and tag AVPs.
		size = (short) (OutPacket.AddDataAVP((short) 121, temp) + size);
		// Command data is only sent when there is any
		if (Length != 0) {
			// Length and the real size of Data are sent independently; nothing here checks that
			// they agree.
			size = (short) (OutPacket.AddShortAVP((short) 80, Length) + size);
			size = (short) (OutPacket.AddDataAVP((short) 77, Data) + size);
		}
		// The last AVP 80 is the reply length, so with command data the packet holds two AVP 80
		// entries, data length first.
		size = (short) (OutPacket.AddShortAVP((short) 80, TRLength) + size);
		OutPacket.SetPacketLength(size);
		boolean Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 168);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		byte[] param;
		String err;
		try {
			// When a result AVP stands where data was expected, getDataAVP throws with the decoded
			// status, which is how "Status_OK" ends up in the message tested below.
			param = InPacket.getDataAVP((short) 77, TRLength);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			// A reply without data but with an OK status is still a success
			if (!error.toString().contains("Status_OK")) {
				throw new DLRFIDException(error.toString());
			}
			param = new byte[0];
			err = "Status_OK";
		}
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		return param;
	}

	/**
	 * Same request with the password int AVP 115 at the end; here source and tag are always sent,
	 * so neither may be null.
	 */
	private byte[] CCMD_EPC_C1G2(String Source, DLRFIDTag Tag, short SubCmd, short Length, byte[] Data, short TRLength,
			int SecurePassword) throws DLRFIDException {
		// Packet size starts with the 10-byte header
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		byte[] temp = {(byte) SubCmd};
		short headerID = OutPacket.AddHeader();
		size = (short) (OutPacket.AddCommand((short) 168) + size);
		size = (short) (OutPacket.AddStringAVP((short) 251, Source) + size);
		size = (short) (OutPacket.AddShortAVP((short) 15, Tag.GetLength()) + size);
		size = (short) (OutPacket.AddDataAVP((short) 17, Tag.GetId()) + size);
		size = (short) (OutPacket.AddDataAVP((short) 121, temp) + size);
		// Command data is only sent when there is any
		if (Length != 0) {
			size = (short) (OutPacket.AddShortAVP((short) 80, Length) + size);
			size = (short) (OutPacket.AddDataAVP((short) 77, Data) + size);
		}
		size = (short) (OutPacket.AddShortAVP((short) 80, TRLength) + size);
		size = (short) (OutPacket.AddIntAVP((short) 115, SecurePassword) + size);
		OutPacket.SetPacketLength(size);
		boolean Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 168);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		byte[] param;
		String err;
		try {
			param = InPacket.getDataAVP((short) 77, TRLength);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			// A reply without data but with an OK status is still a success
			if (!error.toString().contains("Status_OK")) {
				throw new DLRFIDException(error.toString());
			}
			param = new byte[0];
			err = "Status_OK";
		}
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		return param;
	}

	/**
	 * Entry point for arbitrary sub-commands; the byte is widened to short, and CCMD's byte cast
	 * brings it back unchanged (e.g. (byte) 0xF0 stays 0xF0 on the wire). Errors are rethrown as
	 * new DLRFIDExceptions.
	 */
	protected byte[] CustomCMD_EPC_C1G2(String Source, DLRFIDTag Tag, byte SubCmd, short Length, byte[] Data,
			short TRLength) throws DLRFIDException {
		short shortSubCmd = (short) SubCmd;
		try {
			byte[] param = CCMD_EPC_C1G2(Source, Tag, shortSubCmd, Length, Data, TRLength);
			return param;
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
	}

	/**
	 * Sub-command 19 with no command data; one reply byte is requested and dropped, so only the
	 * status decides success.
	 */
	protected void NXP_ReadProtect(String Source, DLRFIDTag Tag) throws DLRFIDException {
		byte[] data = null;
		short cmd = 19;
		short cmdlen = 0;
		short retpktlen = 1;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 19 as in the other overload, sent through the password variant.
	 */
	protected void NXP_ReadProtect(String Source, DLRFIDTag Tag, int SecurePassword) throws DLRFIDException {
		byte[] data = null;
		short cmd = 19;
		short cmdlen = 0;
		short retpktlen = 1;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 20 carrying the 32-bit password high byte first, e.g. 0x0A0B0C0D becomes {0x0A,
	 * 0x0B, 0x0C, 0x0D}; one reply byte is requested and dropped.
	 */
	protected void NXP_ResetReadProtect(String Source, DLRFIDTag Tag, int Password) throws DLRFIDException {
		byte[] data = new byte[4];
		short cmd = 20;
		short cmdlen = 4;
		short retpktlen = 1;
		// Password bytes, most significant first
		for (int i = 0; i < 4; i++) {
			data[i] = (byte) ((Password >> (8 * (3 - i))) & 0xff);
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 20 as in the other overload, sent through the password variant.
	 */
	protected void NXP_ResetReadProtect(String Source, DLRFIDTag Tag, int Password, int SecurePassword)
			throws DLRFIDException {
		byte[] data = new byte[4];
		short cmd = 20;
		short cmdlen = 4;
		short retpktlen = 1;
		// Password bytes, most significant first
		for (int i = 0; i < 4; i++) {
			data[i] = (byte) ((Password >> (8 * (3 - i))) & 0xff);
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 21 with a single data byte, 1 when EAS is true and 0 otherwise; one reply byte
	 * is requested and dropped.
	 */
	protected void NXP_ChangeEAS(String Source, DLRFIDTag Tag, boolean EAS) throws DLRFIDException {
		short cmd = 21;
		byte[] data = new byte[1];
		short cmdlen = 1;
		short retpktlen = 1;
		if (EAS) {
			data[0] = 1;
		} else {
			data[0] = 0;
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 21 as in the other overload, sent through the password variant.
	 */
	protected void NXP_ChangeEAS(String Source, DLRFIDTag Tag, boolean EAS, int SecurePassword) throws DLRFIDException {
		short cmd = 21;
		byte[] data = new byte[1];
		short cmdlen = 1;
		short retpktlen = 1;
		if (EAS) {
			data[0] = 1;
		} else {
			data[0] = 0;
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 16 with no data; up to 8 reply bytes are returned, or an empty array when the OK
	 * reply has no data AVP.
	 */
	protected byte[] NXP_EAS_Alarm(String Source, DLRFIDTag Tag) throws DLRFIDException {
		short cmd = 16;
		byte[] data = null;
		short cmdlen = 0;
		short retpktlen = 8;
		try {
			byte[] ret = CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return ret;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 16 as in the other overload, sent through the password variant.
	 */
	protected byte[] NXP_EAS_Alarm(String Source, DLRFIDTag Tag, int SecurePassword) throws DLRFIDException {
		short cmd = 16;
		byte[] data = null;
		short cmdlen = 0;
		short retpktlen = 8;
		try {
			byte[] ret = CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return ret;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 23 with no data; one reply byte is requested and dropped.
	 */
	protected void NXP_Calibrate(String Source, DLRFIDTag Tag) throws DLRFIDException {
		byte[] data = null;
		short cmd = 23;
		short cmdlen = 0;
		short retpktlen = 1;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 23 as in the other overload, sent through the password variant.
	 */
	protected void NXP_Calibrate(String Source, DLRFIDTag Tag, int SecurePassword) throws DLRFIDException {
		byte[] data = null;
		short cmd = 23;
		short cmdlen = 0;
		short retpktlen = 1;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 18 with the 16-bit word low byte first, e.g. 0x1234 is sent as {0x34, 0x12}, the
	 * reverse of the other wrappers; no reply data is requested.
	 */
	protected void NXP_ChangeConfig(String Source, DLRFIDTag Tag, short ConfigWord) throws DLRFIDException {
		byte cmd = 18;
		byte[] data = new byte[2];
		short cmdlen = 2;
		short retpktlen = 0;
		data[1] = (byte) (ConfigWord >> 8);
		data[0] = (byte) (ConfigWord >> 0);
		// The sub-command is held in a byte and widened for CCMD.
		short shortCmd = (short) cmd;
		try {
			CCMD_EPC_C1G2(Source, Tag, shortCmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 18 with the same low-byte-first layout, sent through the password variant.
	 */
	protected void NXP_ChangeConfig(String Source, DLRFIDTag Tag, short ConfigWord, int SecurePassword)
			throws DLRFIDException {
		byte cmd = 18;
		byte[] data = new byte[2];
		short cmdlen = 2;
		short retpktlen = 0;
		data[1] = (byte) (ConfigWord >> 8);
		data[0] = (byte) (ConfigWord >> 0);
		short shortCmd = (short) cmd;
		try {
			CCMD_EPC_C1G2(Source, Tag, shortCmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 0 with the 16-bit payload high byte first, e.g. 0x1234 gives {0x12, 0x34}; one
	 * reply byte is requested and dropped.
	 */
	protected void Hitachi_ReadLock(String Source, DLRFIDTag Tag, short Payload) throws DLRFIDException {
		byte[] data = new byte[2];
		short cmd = 0;
		short cmdlen = 2;
		data[0] = (byte) ((0xff00 & Payload) >> 8);
		data[1] = (byte) (Payload & 0xff);
		short retpktlen = 1;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 0 as in the other overload, sent through the password variant.
	 */
	protected void Hitachi_ReadLock(String Source, DLRFIDTag Tag, short Payload, int SecurePassword)
			throws DLRFIDException {
		byte[] data = new byte[2];
		short cmd = 0;
		short cmdlen = 2;
		data[0] = (byte) ((0xff00 & Payload) >> 8);
		data[1] = (byte) (Payload & 0xff);
		short retpktlen = 1;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 1. Data: bank, pointer high and low byte, WordCount, then WordCount bytes from
	 * MaskData, so the length is 4 + WordCount, e.g. 8 for WordCount 4; MaskData must hold at
	 * least WordCount bytes.
	 */
	protected void Hitachi_WriteMultipleWords(String Source, DLRFIDTag Tag, short MemBank, short WordPtr,
			byte WordCount, byte[] MaskData) throws DLRFIDException {
		short cmd = 1;
		short cmdlen = 4;
		byte[] data = new byte[cmdlen + WordCount];
		// cmdlen is reset to the real array size so the length AVP matches the data sent.
		cmdlen = (short) data.length;
		short retpktlen = 0;
		data[0] = (byte) MemBank;
		data[1] = (byte) ((0xff00 & WordPtr) >> 8);
		data[2] = (byte) (WordPtr & 0xff);
		data[3] = WordCount;
		for (int i = 0; i < WordCount; i++) {
			data[i + 4] = MaskData[i];
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 1 with the same data layout, sent through the password variant.
	 */
	protected void Hitachi_WriteMultipleWords(String Source, DLRFIDTag Tag, short MemBank, short WordPtr,
			byte WordCount, byte[] MaskData, int SecurePassword) throws DLRFIDException {
		short cmd = 1;
		short cmdlen = 4;
		byte[] data = new byte[cmdlen + WordCount];
		cmdlen = (short) data.length;
		short retpktlen = 0;
		data[0] = (byte) MemBank;
		data[1] = (byte) ((0xff00 & WordPtr) >> 8);
		data[2] = (byte) (WordPtr & 0xff);
		data[3] = WordCount;
		for (int i = 0; i < WordCount; i++) {
			data[i + 4] = MaskData[i];
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 2 with six data bytes: block number, 32-bit password high byte first, payload;
	 * no reply data.
	 */
	protected void Hitachi_BlockLock(String Source, DLRFIDTag Tag, byte BlockNum, int Password, byte PayLoad)
			throws DLRFIDException {
		short cmd = 2;
		short cmdlen = 6;
		byte[] data = new byte[cmdlen];
		short retpktlen = 0;
		data[0] = BlockNum;
		// ~0xffffff is 0xff000000; the shift is signed but the byte cast keeps only the top byte,
		// e.g. 0x80000000 yields 0x80.
		data[1] = (byte) ((~0xffffff & Password) >> 24);
		data[2] = (byte) ((0xff0000 & Password) >> 16);
		data[3] = (byte) ((0xff00 & Password) >> 8);
		data[4] = (byte) (Password & 0xff);
		data[5] = PayLoad;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 2 with the same six-byte layout, sent through the password variant.
	 */
	protected void Hitachi_BlockLock(String Source, DLRFIDTag Tag, byte BlockNum, int Password, byte PayLoad,
			int SecurePassword) throws DLRFIDException {
		short cmd = 2;
		short cmdlen = 6;
		byte[] data = new byte[cmdlen];
		short retpktlen = 0;
		data[0] = BlockNum;
		data[1] = (byte) ((~0xffffff & Password) >> 24);
		data[2] = (byte) ((0xff0000 & Password) >> 16);
		data[3] = (byte) ((0xff00 & Password) >> 8);
		data[4] = (byte) (Password & 0xff);
		data[5] = PayLoad;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 3 with the same six-byte layout as sub-command 2, but one reply byte is
	 * requested and dropped.
	 */
	protected void Hitachi_BlockReadLock(String Source, DLRFIDTag Tag, byte BlockNum, int Password, byte PayLoad)
			throws DLRFIDException {
		short cmd = 3;
		short cmdlen = 6;
		byte[] data = new byte[cmdlen];
		short retpktlen = 1;
		data[0] = BlockNum;
		data[1] = (byte) ((~0xffffff & Password) >> 24);
		data[2] = (byte) ((0xff0000 & Password) >> 16);
		data[3] = (byte) ((0xff00 & Password) >> 8);
		data[4] = (byte) (Password & 0xff);
		data[5] = PayLoad;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 3 as in the other overload, sent through the password variant.
	 */
	protected void Hitachi_BlockReadLock(String Source, DLRFIDTag Tag, byte BlockNum, int Password, byte PayLoad,
			int SecurePassword) throws DLRFIDException {
		short cmd = 3;
		short cmdlen = 6;
		byte[] data = new byte[cmdlen];
		short retpktlen = 1;
		data[0] = BlockNum;
		data[1] = (byte) ((~0xffffff & Password) >> 24);
		data[2] = (byte) ((0xff0000 & Password) >> 16);
		data[3] = (byte) ((0xff00 & Password) >> 8);
		data[4] = (byte) (Password & 0xff);
		data[5] = PayLoad;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 4 with two zero data bytes; up to 16 reply bytes are returned.
	 */
	protected byte[] Hitachi_GetSystemInfo(String Source, DLRFIDTag Tag) throws DLRFIDException {
		short cmd = 4;
		short cmdlen = 2;
		byte[] data = new byte[cmdlen];
		short retpktlen = 16;
		try {
			byte[] ret = CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return ret;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 4 as in the other overload, sent through the password variant.
	 */
	protected byte[] Hitachi_GetSystemInfo(String Source, DLRFIDTag Tag, int SecurePassword) throws DLRFIDException {
		short cmd = 4;
		short cmdlen = 2;
		byte[] data = new byte[cmdlen];
		short retpktlen = 16;
		try {
			byte[] ret = CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return ret;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 5 with the level byte and the lock flag as 1 or 0; no reply data.
	 */
	protected void Hitachi_SetAttenuate(String Source, DLRFIDTag Tag, byte level, boolean lock) throws DLRFIDException {
		short cmd = 5;
		short cmdlen = 2;
		byte[] data = new byte[cmdlen];
		short retpktlen = 0;
		data[0] = level;
		if (lock) {
			data[1] = 1;
		} else {
			data[1] = 0;
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * Sub-command 5 as in the other overload, sent through the password variant.
	 */
	protected void Hitachi_SetAttenuate(String Source, DLRFIDTag Tag, byte level, boolean lock, int SecurePassword)
			throws DLRFIDException {
		short cmd = 5;
		short cmdlen = 2;
		byte[] data = new byte[cmdlen];
		short retpktlen = 0;
		data[0] = level;
		if (lock) {
			data[1] = 1;
		} else {
			data[1] = 0;
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	/**
	 * The password form of CCMD always sends source and tag, so a broadcast without them must use
	 * the other overload.
	 */
	protected byte[] CustomCMD_EPC_C1G2(String Source, DLRFIDTag Tag, byte SubCmd, short Length, byte[] Data,
			short TRLength, int SecurePassword) throws DLRFIDException {
		short shortSubCmd = (short) SubCmd;
		try {
			byte[] param = CCMD_EPC_C1G2(Source, Tag, shortSubCmd, Length, Data, TRLength, SecurePassword);
			return param;
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
	}

	/**
	 * Sub-command 6 with a zero byte followed by option; no reply data.
	 */
	protected void Fujitsu_Refresh(String Source, DLRFIDTag Tag, byte option) throws DLRFIDException {
		byte subcmd = 6;
		short cmdlen = 2;
		short retpktlen = 0;
		byte[] data = new byte[cmdlen];
		data[0] = 0;
		data[1] = option;
		try {
			CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
	}



    /**
     * Refresh of Fujitsu SIDs.
     * <p/>
     * Sends the Fujitsu refresh custom command with the given option.
     *
     * @param link_id Fujitsu SID to refresh
     * @throws DLRFIDException if the custom command fails
     */
    protected void Fujitsu_Refresh(String Source, DLRFIDTag Tag, byte link_id, int SecurePassword)
            throws DLRFIDException {
        // Same two-byte layout as the overload without password, with link_id in the option's
        // place.
        byte subcmd = 6;
        short cmdlen = 2;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        data[0] = 0;
        data[1] = (byte) link_id;

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen, SecurePassword);
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Change word lock state.
     * <p/>
     * Change the lock state of a word of user memory.
     *
     * @param mem_bank   memory bank (not part of the command data)
     * @param word_ptr   word address
     * @param lock_state new lock state
     * @param user_pass  user password
     * @throws DLRFIDException if the custom command fails
     */
    protected void Fujitsu_ChgWordLock(String Source, DLRFIDTag Tag, byte mem_bank, short word_ptr, byte lock_state, int user_pass)
            throws DLRFIDException {
        // Sub-command 7 with eight bytes: word pointer high and low, 0, lock state, then user_pass
        // high byte first; no reply data.
        byte subcmd = 7;
        short cmdlen = 8;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        data[0] = (byte) ((word_ptr & 0xff00) >> 8);
        data[1] = (byte) ((word_ptr & 0xff) >> 0);
        data[2] = 0;
        data[3] = lock_state;
        // Masking with 0xff000000 keeps a negative int and the shift is signed, but the byte cast
        // keeps the right eight bits, e.g. 0xA1B2C3D4 gives 0xA1.
        data[4] = (byte) ((user_pass & 0xff000000) >> 24);
        data[5] = (byte) ((user_pass & 0xff0000) >> 16);
        data[6] = (byte) ((user_pass & 0xff00) >> 8);
        data[7] = (byte) ((user_pass & 0xff) >> 0);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen);
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Sub-command 7 with the same eight-byte layout, sent through the password variant.
     */
    protected void Fujitsu_ChgWordLock(String Source, DLRFIDTag Tag, byte mem_bank, short word_ptr, byte lock_state, int user_pass, int SecurePassword)
            throws DLRFIDException {
        byte subcmd = 7;
        short cmdlen = 8;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        data[0] = (byte) ((word_ptr & 0xff00) >> 8);
        data[1] = (byte) ((word_ptr & 0xff) >> 0);
        data[2] = 0;
        data[3] = lock_state;
        data[4] = (byte) ((user_pass & 0xff000000) >> 24);
        data[5] = (byte) ((user_pass & 0xff0000) >> 16);
        data[6] = (byte) ((user_pass & 0xff00) >> 8);
        data[7] = (byte) ((user_pass & 0xff) >> 0);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen, SecurePassword);
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Change block lock state.
     * <p/>
     * Sends the block group pointer, the lock payload and the user password.
     *
     * @param block_group  block group pointer
     * @param new_password lock payload
     * @param password     user password
     * @throws DLRFIDException if the custom command fails
     */
    protected void Fujitsu_ChgBlockLock(String Source, DLRFIDTag Tag, byte block_group, int new_password, int password, int SecurePassword)
            throws DLRFIDException {
        // Sub-command 8 with ten bytes, 10 = 2 + 4 + 4: a zero byte, block_group, then
        // new_password and password, each high byte first.
        byte subcmd = 8;
        short cmdlen = 10;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        data[0] = (byte) 0;
        data[1] = (byte) (block_group);
        data[2] = (byte) ((new_password & 0xff000000) >> 24);
        data[3] = (byte) ((new_password & 0xff0000) >> 16);
        data[4] = (byte) ((new_password & 0xff00) >> 8);
        data[5] = (byte) ((new_password & 0xff) >> 0);
        data[6] = (byte) ((password & 0xff000000) >> 24);
        data[7] = (byte) ((password & 0xff0000) >> 16);
        data[8] = (byte) ((password & 0xff00) >> 8);
        data[9] = (byte) ((password & 0xff) >> 0);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen, SecurePassword);
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Sub-command 8 with the same ten-byte layout, without the password AVP.
     */
    protected void Fujitsu_ChgBlockLock(String Source, DLRFIDTag Tag, byte block_group, int new_password, int password)
            throws DLRFIDException {
        byte subcmd = 8;
        short cmdlen = 10;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        data[0] = (byte) 0;
        data[1] = (byte) (block_group);
        data[2] = (byte) ((new_password & 0xff000000) >> 24);
        data[3] = (byte) ((new_password & 0xff0000) >> 16);
        data[4] = (byte) ((new_password & 0xff00) >> 8);
        data[5] = (byte) ((new_password & 0xff) >> 0);
        data[6] = (byte) ((password & 0xff000000) >> 24);
        data[7] = (byte) ((password & 0xff0000) >> 16);
        data[8] = (byte) ((password & 0xff00) >> 8);
        data[9] = (byte) ((password & 0xff) >> 0);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen);
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Reads block group lock state from Fujitsu tags.
     *
     * @param block_group block group pointer
     * @return Block group Lock state is returned.
     * @throws DLRFIDException if the custom command fails
     */
    protected byte[] Fujitsu_ReadBlockLock(String Source, DLRFIDTag Tag, byte block_group)
            throws DLRFIDException {
        // Sub-command 9 with {0, block_group}; up to two reply bytes are returned.
        byte subcmd = 9;
        short cmdlen = 2;
        short retpktlen = 2;

        byte[] data = new byte[cmdlen];
        data[0] = 0;
        data[1] = (byte) block_group;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen);
            return TRData;
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Sub-command 9 as in the other overload, sent through the password variant.
     */
    protected byte[] Fujitsu_ReadBlockLock(String Source, DLRFIDTag Tag, byte block_group, int SecurePassword)
            throws DLRFIDException {
        byte subcmd = 9;
        short cmdlen = 2;
        short retpktlen = 2;

        byte[] data = new byte[cmdlen];
        data[0] = 0;
        data[1] = (byte) block_group;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen, SecurePassword);
            return TRData;
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Change the password for protected user memory block.
     *
     * @param block_group block group pointer
     * @param new_pass    new block password
     * @param password    current block password
     * @throws DLRFIDException if the custom command fails
     */
    protected void Fujitsu_ChgBlockGroupPassword(String Source, DLRFIDTag Tag, byte block_group, int new_pass, int password)
            throws DLRFIDException {
        // Sub-command 10 with the same ten-byte layout as sub-command 8: zero, group, new
        // password, current password.
        byte subcmd = 10;
        short cmdlen = 10;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        data[0] = 0;
        data[1] = (byte) block_group;
        data[2] = (byte) ((new_pass & 0xff000000) >> 24);
        data[3] = (byte) ((new_pass & 0xff0000) >> 16);
        data[4] = (byte) ((new_pass & 0xff00) >> 8);
        data[5] = (byte) ((new_pass & 0xff) >> 0);
        data[6] = (byte) ((password & 0xff000000) >> 24);
        data[7] = (byte) ((password & 0xff0000) >> 16);
        data[8] = (byte) ((password & 0xff00) >> 8);
        data[9] = (byte) ((password & 0xff) >> 0);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen);
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Sub-command 10 with the same layout, sent through the password variant.
     */
    protected void Fujitsu_ChgBlockGroupPassword(String Source, DLRFIDTag Tag, byte block_group, int new_pass, int password, int SecurePassword)
            throws DLRFIDException {
        byte subcmd = 10;
        short cmdlen = 10;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        data[0] = 0;
        data[1] = (byte) block_group;
        data[2] = (byte) ((new_pass & 0xff000000) >> 24);
        data[3] = (byte) ((new_pass & 0xff0000) >> 16);
        data[4] = (byte) ((new_pass & 0xff00) >> 8);
        data[5] = (byte) ((new_pass & 0xff) >> 0);
        data[6] = (byte) ((password & 0xff000000) >> 24);
        data[7] = (byte) ((password & 0xff0000) >> 16);
        data[8] = (byte) ((password & 0xff00) >> 8);
        data[9] = (byte) ((password & 0xff) >> 0);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen, SecurePassword);
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Fast write of a block of user memory.
     *
     * @param mem_bank memory bank
     * @param word_ptr start address
     * @param word_cnt number of bytes to write
     * @param data     bytes to write
     * @return The first byte returned by the custom command
     * @throws DLRFIDException if the custom command fails
     */
    protected byte Fujitsu_BurstWrite(String Source, DLRFIDTag Tag, byte mem_bank, short word_ptr, byte word_cnt, byte[] data)
            throws DLRFIDException {
        // Sub-command 11. Data: bank, pointer high and low, word_cnt, then word_cnt bytes copied
        // from data, so cmdlen is word_cnt + 4, e.g. 10 for 6 bytes.
        byte subcmd = 11;
        short cmdlen = (short) (word_cnt + 4);
        short retpktlen = 1;

        byte[] dat = new byte[cmdlen];
        dat[0] = mem_bank;
        dat[1] = (byte) ((word_ptr & 0xff00) >> 8);
        dat[2] = (byte) ((word_ptr & 0xff) >> 0);
        dat[3] = word_cnt;
        // data must hold at least word_cnt bytes, or arraycopy throws.
        System.arraycopy(data, 0, dat, 4, word_cnt);
        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, dat, retpktlen);
            // Returns the first reply byte, so the reply must carry at least one data byte.
            return TRData[0];
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Sub-command 11 with the same layout, sent through the password variant.
     */
    protected byte Fujitsu_BurstWrite(String Source, DLRFIDTag Tag, byte mem_bank, short word_ptr, byte word_cnt, byte[] data, int SecurePassword)
            throws DLRFIDException {
        byte subcmd = 11;
        short cmdlen = (short) (word_cnt + 4);
        short retpktlen = 1;

        byte[] dat = new byte[cmdlen];
        dat[0] = mem_bank;
        dat[1] = (byte) ((word_ptr & 0xff00) >> 8);
        dat[2] = (byte) ((word_ptr & 0xff) >> 0);
        dat[3] = word_cnt;
        System.arraycopy(data, 0, dat, 4, word_cnt);
        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, dat, retpktlen, SecurePassword);
            return TRData[0];
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Fast erase of a block of user memory.
     *
     * @param mem_bank memory bank
     * @param word_ptr start address
     * @param word_cnt number of bytes to erase
     * @return The first byte returned by the custom command
     * @throws DLRFIDException if the custom command fails
     */
    protected byte Fujitsu_BurstErase(String Source, DLRFIDTag Tag, byte mem_bank, short word_ptr, byte word_cnt)
            throws DLRFIDException {
        // Sub-command 12 with bank, pointer and count only; up to two reply bytes are requested
        // and the first is returned.
        byte subcmd = 12;
        short cmdlen = 4;
        short retpktlen = 2;

        byte[] dat = new byte[cmdlen];
        dat[0] = mem_bank;
        dat[1] = (byte) ((word_ptr & 0xff00) >> 8);
        dat[2] = (byte) ((word_ptr & 0xff) >> 0);
        dat[3] = word_cnt;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, dat, retpktlen);
            return TRData[0];
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Sub-command 12 as in the other overload, sent through the password variant.
     */
    protected byte Fujitsu_BurstErase(String Source, DLRFIDTag Tag, byte mem_bank, short word_ptr, byte word_cnt,
                                      int SecurePassword) throws DLRFIDException {
        byte subcmd = 12;
        short cmdlen = 4;
        short retpktlen = 2;

        byte[] dat = new byte[cmdlen];
        dat[0] = mem_bank;
        dat[1] = (byte) ((word_ptr & 0xff00) >> 8);
        dat[2] = (byte) ((word_ptr & 0xff) >> 0);
        dat[3] = word_cnt;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, dat, retpktlen, SecurePassword);
            return TRData[0];
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Get the UID from an EM4325 tag.
     * <p/>
     * The first byte of the answer holds the UID length, the UID follows.
     *
     * @return UID related to a single tag
     * @throws DLRFIDException if the custom command fails
     */
    protected byte[] EM4325_GetUID(String Source, DLRFIDTag Tag)
            throws DLRFIDException {

        // Sub-command 19 with no data and up to 13 reply bytes: a length byte, then the UID. E.g.
        // a reply starting {8, b1, ..., b8} yields b1..b8.
        byte[] RTData = null;
        byte[] UID;
        byte subcmd = 19;
        short cmdlen = 0;
        short retpktlen = 13;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, RTData, retpktlen);
            // The first byte gives the UID size; the copy starts at index 1.
            byte UIDlen = TRData[0];
            UID = new byte[UIDlen];
            for (int i = 0; i < UIDlen; i++) {
                UID[i] = TRData[i + 1];
            }
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
        return UID;
    }

    /**
     * Same UID parsing, with the request sent through the password variant.
     */
    protected byte[] EM4325_GetUID(String Source, DLRFIDTag Tag, int password)
            throws DLRFIDException {

        byte[] RTData = null;
        byte[] UID;
        byte subcmd = 19;
        short cmdlen = 0;
        short retpktlen = 13;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, RTData, retpktlen, password);
            byte UIDlen = TRData[0];
            UID = new byte[UIDlen];
            for (int i = 0; i < UIDlen; i++) {
                UID[i] = TRData[i + 1];
            }
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
        return UID;
    }

    /**
     * Get data from an EM4325 to the reader.
     * <p/>
     * Reads sensor data, time and optionally the UID from an EM4325 tag.
     *
     * @param transmitID {@code true} UID should be send {@code false} UID should not be send
     * @param newSample  {@code true} enable new sample / {@code false} use old cached sample
     * @return EM4325 single tag with GetData
     * @throws DLRFIDException if the custom command fails
     */
    protected EM4325TagData EM4325_GetSensorData(String Source, DLRFIDTag Tag, boolean transmitID,
                                                 boolean newSample) throws DLRFIDException {
        // Sub-command 20 with one flag byte: bit 0 asks for the UID and bit 1 for a new sample, so
        // both true send 3.
        byte[] RTData;
        byte[] Sensor;
        byte[] UID = null;
        byte[] UTC;
        byte subcmd = 20;
        short cmdlen;
        short retpktlen;
        byte UIDlen;
        byte[] TRData;

        try {
            cmdlen = 1;
            retpktlen = 8;
            RTData = new byte[cmdlen];

            // Without the UID 8 reply bytes are expected (4 sensor, 4 time); with it 21, adding a
            // length byte at index 8 and the UID from index 9.
            if (transmitID == true) {
                RTData[0] = 1;
                retpktlen = 21;
            }
            if (newSample == true) {
                RTData[0] |= 2;
            }

            // The reply must hold at least the 8 sensor and time bytes, or the copies below throw.
            TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, RTData, retpktlen);
            EM4325TagData tag = new EM4325TagData();
            Sensor = new byte[4];

            int i;
            for (i = 0; i < 4; i++) {
                Sensor[i] = TRData[i];
            }

            UTC = new byte[4];
            for (i = 0; i < 4; i++) {
                UTC[i] = TRData[i + 4];
            }

            // The UID size byte at index 8 sets how many bytes follow from index 9.
            if (transmitID == true) {
                UIDlen = TRData[8];
                UID = new byte[UIDlen];
                for (i = 0; i < UIDlen; i++) {
                    UID[i] = TRData[i + 9];
                }
            }
            tag.SetSensordata(Sensor);
            tag.SetUTC(UTC);
            tag.SetUID(transmitID ? UID : null);
            return tag;
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Send an SPI request to an external module connected to the EM4325.
     *
     * @param SPIConfig      SPI configuration byte
     * @param SPICmd         SPI command bytes
     * @param SlaveSPILength expected length of the answer
     * @return The answer of the custom command
     * @throws DLRFIDException if the custom command fails
     */
    protected byte[] EM4325_SendSPI(String Source, DLRFIDTag Tag, byte SPIConfig, byte[] SPICmd,
                                    int SlaveSPILength) throws DLRFIDException {
        // Sub-command 21. Data is the command length, the config byte, then the command bytes, so
        // a 3-byte SPI command gives 5 data bytes; SlaveSPILength is narrowed to short as the
        // reply cap.
        byte[] RTData;
        byte[] TRData;
        byte subcmd = 21;
        short cmdlen;
        short retpktlen;

        try {
            cmdlen = (short) (SPICmd.length + 2);
            byte[] SPIData = new byte[cmdlen];
            SPIData[0] = (byte) SPICmd.length;
            SPIData[1] = SPIConfig;
            System.arraycopy(SPICmd, 0, SPIData, 2, SPICmd.length);
            RTData = SPIData;
            retpktlen = (short) SlaveSPILength;
            TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, RTData, retpktlen);
            return TRData;
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Same SPI layout, sent through the password variant.
     */
    protected byte[] EM4325_SendSPI(String Source, DLRFIDTag Tag, byte SPIConfig, byte[] SPICmd,
                                    int SlaveSPILength, int SecurePassword) throws DLRFIDException {
        byte[] RTData;
        byte[] TRData;
        byte subcmd = 21;
        short cmdlen;
        short retpktlen;

        try {
            cmdlen = (short) (SPICmd.length + 2);
            byte[] SPIData = new byte[cmdlen];
            SPIData[0] = (byte) SPICmd.length;
            SPIData[1] = SPIConfig;
            System.arraycopy(SPICmd, 0, SPIData, 2, SPICmd.length);
            RTData = SPIData;
            retpktlen = (short) SlaveSPILength;

            TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, RTData, retpktlen, SecurePassword);
            return TRData;
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Reset all alarms from the current tag.
     *
     * @throws DLRFIDException if the custom command fails
     */
    protected void EM4325_ResetAlarms(String Source, DLRFIDTag Tag, int SecurePassword)
            throws DLRFIDException {

        // Sub-command 22 with no data and no reply data; only a password form exists.
        byte[] data = null;
        byte subcmd = 22;
        short cmdlen = 0;
        short retpktlen = 0;

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen, SecurePassword);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Broadcast a time synchronization command to the tags in the field.
     * <p/>
     * The byte array is sent with a length of 4.
     *
     * @param data bytes containing the data that should be broadcast.
     * @throws DLRFIDException if the custom command fails
     */
    protected void ISO180006C_BroadcastSync(byte[] data) throws DLRFIDException {

        // Source and Tag are null, since this command is broadcast rather than addressed to one
        // tag: the custom command then sends neither.
        DLRFIDTag Tag = null;
        String Source = null;
        byte subcmd = 23;
        // The length AVP always says 4, while the data AVP carries the whole array passed in.
        short cmdlen = 4;
        short retpktlen = 0;

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Initialize command for use with IDS SL900A tag.
     * <p/>
     * This function writes the setup parameters for a tag measurement on an
     * IDS-SL900A tag.
     *
     * @param TempPrescaler delay time
     * @param AppData       application data
     * @throws DLRFIDException if the custom command fails
     */
    protected void IDS_SL900A_Initialize(String Source, DLRFIDTag Tag, short TempPrescaler, short AppData)
            throws DLRFIDException {

        // Sub-command 24 with four bytes, TempPrescaler then AppData, each high byte first: 0x0102
        // and 0x0304 give {1, 2, 3, 4}.
        byte subcmd = 24;
        short subcmdlen = 4;
        short retpktlen = 0;

        byte[] RTData = new byte[subcmdlen];
        // >>> first widens the short to int with sign, but the byte cast keeps bits 8..15 either
        // way.
        RTData[0] = (byte) (TempPrescaler >>> 8);
        RTData[1] = (byte) (TempPrescaler & 0xFF);
        RTData[2] = (byte) (AppData >>> 8);
        RTData[3] = (byte) (AppData & 0xFF);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Set the log mode of an IDS SL900A tag.
     *
     * @param LoggerMode Operation Mode (Logging function); the lower three bytes are sent
     * @throws DLRFIDException if the custom command fails
     */
    protected void IDS_SL900A_SetLog(String Source, DLRFIDTag Tag, int LoggerMode)
            throws DLRFIDException {

        // Sub-command 25: a zero byte, then bits 16..23, 8..15 and 0..7 of LoggerMode, e.g.
        // 0x00ABCDEF gives {0, 0xAB, 0xCD, 0xEF}.
        byte subcmd = 25;
        short subcmdlen = 4;
        short retpktlen = 0;
        byte[] RTData = new byte[subcmdlen];
        RTData[0] = 0;
        RTData[1] = (byte) ((LoggerMode >>> 16) & 0xFF);
        RTData[2] = (byte) ((LoggerMode >>> 8) & 0xFF);
        RTData[3] = (byte) (LoggerMode & 0xFF);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Start the logger.
     *
     * @param StartTime start time
     * @throws DLRFIDException if the custom command fails
     */
    protected void IDS_SL900A_StartLog(String Source, DLRFIDTag Tag, int StartTime)
            throws DLRFIDException {

        // Sub-command 26 with all four bytes of StartTime, high byte first.
        byte subcmd = 26;
        short subcmdlen = 4;
        short retpktlen = 0;
        byte[] RTData = new byte[subcmdlen];
        RTData[0] = (byte) ((StartTime >>> 24) & 0xFF);
        RTData[1] = (byte) ((StartTime >>> 16) & 0xFF);
        RTData[2] = (byte) ((StartTime >>> 8) & 0xFF);
        RTData[3] = (byte) (StartTime & 0xFF);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Switch off the logger.
     *
     * @throws DLRFIDException if the custom command fails
     */
    protected void IDS_SL900A_EndLog(String Source, DLRFIDTag Tag)
            throws DLRFIDException {

        // Sub-command 27 with no data and no reply data.
        byte[] RTData = null;
        byte subcmd = 27;
        short subcmdlen = 0;
        short retpktlen = 0;

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Read the status of the log.
     *
     * @param ExtendedMode {@code false}: standard, 9 bytes returned
     *                     {@code true}: shelf life, 20 bytes returned
     * @return Current log status value
     * @throws DLRFIDException if the custom command fails
     */
    protected byte[] IDS_SL900A_GetLogState(String Source, DLRFIDTag Tag, boolean ExtendedMode)
            throws DLRFIDException {

        // Sub-command 29 with {0, 1} for extended or {0, 0} for standard. Extended asks for 0x14 =
        // 20 reply bytes and keeps 20; standard asks for 0x0A = 10 and keeps the first 9.
        byte subcmd = 29;
        short subcmdlen = 2;
        short retpktlen;

        byte[] RTData = new byte[subcmdlen];
        byte[] TRData;
        if (ExtendedMode == true) {
            RTData[0] = 0;
            RTData[1] = 1;
            retpktlen = 0x14;
            TRData = new byte[20];
        } else {
            RTData[0] = 0;
            RTData[1] = 0;
            retpktlen = 0x0A;
            TRData = new byte[9];
        }

        try {
            // arraycopy throws when the reply is shorter than the kept length, 9 or 20.
            System.arraycopy(CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen), 0, TRData, 0, TRData.length);
            return TRData;
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Get individual sensor value.
     * <p/>
     * This function reads an individual sensor of the tag.
     *
     * @param type sensor type to read
     * @return Sensor value
     * @throws DLRFIDException if the custom command fails
     */
    protected byte[] IDS_SL900A_GetSensorValue(String Source, DLRFIDTag Tag, byte type)
            throws DLRFIDException {

        // Sub-command 28 with {0, type}; up to two reply bytes are returned.
        byte subcmd = 28;
        short subcmdlen = 2;
        short retpktlen = 2;

        new IDSTagData();
        byte[] RTData = new byte[subcmdlen];
        RTData[0] = 0;
        RTData[1] = type;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
            return TRData;
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Sub-command 0x1E with no data; the two reply bytes form a 16-bit handle, high byte first.
     */
    protected short Oridao_Begin(String Source, DLRFIDTag Tag) throws DLRFIDException {

        byte RTData[] = null;
        byte subcmd = (byte) 0x1E;
        short subcmdlen = 0x00;
        short retpktlen = 2;

        int high;
        byte low;
        try {
            RTData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
            // RTData[0] << 8 is sign-extended, but the short cast below drops the extra bits and
            // low is masked to 0..255; e.g. {0x12, 0xF0} gives 0x12F0.
            high = RTData[0] << 8;
            low = RTData[1];
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
        short handle = (short) (high + (low & 0xFF));
        return handle;
    }

    /**
     * Same handle decoding, with the request sent through the password variant.
     */
    protected short Oridao_Begin(String Source, DLRFIDTag Tag,int SecurePassword) throws DLRFIDException {

        byte RTData[] = null;
        byte subcmd = (byte) 0x1E;
        short subcmdlen = 0x00;
        short retpktlen = 2;

        int high;
        byte low;
        try {
            RTData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen, SecurePassword);
            high = RTData[0] << 8;
            low = RTData[1];
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
        short handle = (short) (high + (low & 0xFF));
        return handle;
    }

    /**
     * Sub-command 0x1F. The data is six header bytes, namely write bit length, reply bit length
     * and handle, each high byte first, followed by the write bytes.
     */
    protected byte[] Oridao_Command(String Source, DLRFIDTag Tag, short handle, short WriteLengthBit, byte[] WriteData, short ReplyLengthBit) throws DLRFIDException {
        byte subcmd = (byte) 0x1F;
        // round the bit length up to whole bytes, then to an even byte count
        short WriteLengthByte = (short) (WriteLengthBit / 8);
        // E.g. 20 bits: 20 / 8 = 2, remainder 4 makes 3, odd makes 4 bytes, so subcmdlen becomes
        // 10.
        if (WriteLengthBit % 8 != 0) {
            ++WriteLengthByte;
        }
        if (WriteLengthByte % 2 != 0) {
            ++WriteLengthByte;
        }
        // six header bytes followed by the write data
        short subcmdlen = (short) (WriteLengthByte + 0x06);
        byte RTData[] = new byte[subcmdlen];
        RTData[0] = (byte) (WriteLengthBit >>> 8);
        RTData[1] = (byte) (WriteLengthBit & 0xFF);
        RTData[2] = (byte) (ReplyLengthBit >>> 8);
        RTData[3] = (byte) (ReplyLengthBit & 0xFF);
        RTData[4] = (byte) (handle >>> 8);
        RTData[5] = (byte) (handle & 0xFF);

        // Copies WriteLengthByte bytes including the padding, so WriteData must be at least that
        // long.
        System.arraycopy(WriteData, 0, RTData, 6, WriteLengthByte);

        // Truncated to whole bytes, e.g. a 20-bit reply requests 2 bytes.
        short retpktlen = (short) (ReplyLengthBit / 8);
        try {
            return CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Sub-command 0x20 with no data and no reply data.
     */
    protected void Oridao_End(String Source, DLRFIDTag Tag) throws DLRFIDException {
        byte RTData[] = null;
        byte subcmd = (byte) 0x20;
        short subcmdlen = 0x00;
        short retpktlen = 0;

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Answer command, Method used to get the actual RF regulation by the reader
     *
     * @return DLRFIDRFRegulations. It is a wrapper to a short constant
     * @throws DLRFIDException the exception
     */
    public DLRFIDRFRegulations GetRFRegulation() throws DLRFIDException {
        // GETRFREGULATION 0xA2; the short AVP 0x77 is wrapped in DLRFIDRFRegulations without a
        // range check here.
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA2);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA2);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        short RFRegulation;
        String err;
        try {
            RFRegulation = InPacket.getShortAVP((short) 0x77);
            err = InPacket.getAVPStatus();
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
        return new DLRFIDRFRegulations(RFRegulation);
    }

    /**
     * Send command, Method used to set the RF regulation
     *
     * @param RFRegulation the RF regulation constant
     * @throws DLRFIDException an exception
     */
    public void SetRFRegulation(DLRFIDRFRegulations RFRegulation) throws DLRFIDException {
        // SETRFREGULATION 0xA1 with getshortValue() in short AVP 0x77.
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA1);
        size += OutPacket.AddShortAVP((short) 0x77, RFRegulation.getshortValue());
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA1);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Get command, Method used to get the actual RF channel regulation by the
     * reader
     *
     * @return short the RF regulation channel number
     * @throws DLRFIDException an exception
     */
    public short GetRFChannel() throws DLRFIDException {
        // GETCHANNEL 0xA4; the channel number is the short AVP 0x78.
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA4);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA4);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        short RFChannel;
        String err;
        try {
            RFChannel = InPacket.getShortAVP((short) 0x78);
            err = InPacket.getAVPStatus();
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
        return RFChannel;
    }

    /**
     * Send command, Method used to set the RF Channel regulation
     *
     * @param Channel the Channel regulation to set
     * @throws DLRFIDException an exception
     */
    public void SetRFChannel(short Channel) throws DLRFIDException {
        // SETCHANNEL 0xA3 with the number in short AVP 0x78.
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA3);
        size += OutPacket.AddShortAVP((short) 0x78, Channel);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA3);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Get command, Method used to get the actual LBT regulation by the reader
     *
     * @return short the LBT constant
     * @throws DLRFIDException an exception
     */
    public short GetLBTMode() throws DLRFIDException {
        // GETLBTMODE 0xA0; the mode comes back in the generic short AVP 0x57 (AVP_BOOLEAN).
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA0);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA0);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        short LBTMode;
        String err;
        try {
            LBTMode = InPacket.getShortAVP((short) 0x57);
            err = InPacket.getAVPStatus();
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
        return LBTMode;
    }

    /**
     * Send command, Method used to set LBT regulation
     *
     * @param LBTMode the LBT setting constant
     * @throws DLRFIDException an exception
     */
    public void SetLBTMode(short LBTMode) throws DLRFIDException {
        // SETLBTMODE 0x9F with the mode in the same short AVP 0x57 that GetLBTMode reads.
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0x9F);
        size += OutPacket.AddShortAVP((short) 0x57, LBTMode);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0x9F);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Send command, Method used to reset the Enable Session command
     *
     * @param Source The reader logical source
     * @throws DLRFIDException an exception
     */
    protected void ResetSession(String Source) throws DLRFIDException {
        // RESETSESSION 0xA5 for one source; only the status is read.
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA5);
        size += OutPacket.AddStringAVP((short) 0xFB, Source);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA5);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Get command, the function it's needed in order to access the buffer
     * content of a channel
     *
     * @param Channel A valid Channel
     * @return DLRFIDNotify array[] of DLRFIDNotify Specific Channel, null if
     * the buffer is empty
     * @throws DLRFIDException an exception
     * @deprecated
     */
    @Deprecated
    public DLRFIDNotify[] GetChannelData(DLRFIDChannel Channel) throws DLRFIDException {
        // GETCHANNELDATA 0xA7 by channel name; getReportBufferAVP reads one block per buffered
        // event. An empty buffer gives null, not an empty array.
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        DLRFIDNotify TagDetected[] = null;
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA7);
        size += OutPacket.AddStringAVP((short) 0x1E, Channel.GetName());
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA7);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        try {
            // The parser throws with the reply's status text when the events are not followed by
            // Status_OK.
            ArrayList<DLRFIDNotify> tags = InPacket.getReportBufferAVP();
            int n = tags.size();
            if (n > 0) {
                TagDetected = new DLRFIDNotify[n];
                for (int i = 0; i < n; i++) {
                    TagDetected[i] = tags.remove(0);
                }
            }
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }

        return TagDetected;
    }

    /**
     * Send Command, Method used to set RF ON/OFF
     *
     * @param OnOff the value to set
     * @throws DLRFIDException an exception
     * @deprecated
     */
    @Deprecated
    public void _SetRFOnOff(short OnOff) throws DLRFIDException {
        // RFONOFF 0x80 with the value in short AVP 0x5F, passed unchanged.
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0x80);
        size += OutPacket.AddShortAVP((short) 0x5F, OnOff);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0x80);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Send Command, Method used to get the channel status
     *
     * @param Channel the channel
     * @return the channel status value
     * @throws DLRFIDException an exception
     */
    protected short GetChannelStatus(String Channel) throws DLRFIDException {
        // GETCHANNELSTATUS 0xA9; the short AVP 0x57 is returned as received.
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA9);
        size += OutPacket.AddStringAVP((short) 0x1E, Channel);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA9);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        short param;
        String err;
        try {
            param = InPacket.getShortAVP((short) 0x57);
            err = InPacket.getAVPStatus();
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }

        return param;
    }

    public int GetIODirection() throws DLRFIDException {
        // GETIODIRECTION 0x89; directions of all lines come packed in the int AVP 0x69, the same
        // AVP type GetIO uses for values.
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0x89);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0x89);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        int IODIR;
        String err;
        try {
            IODIR = InPacket.getIntAVP((short) 0x69);
            err = InPacket.getAVPStatus();
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
        return IODIR;
    }

    public void SetIODIRECTION(int IODirection) throws DLRFIDException {
        // SETIODIRECTION 0x88 with the packed directions in int AVP 0x69.
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0x88);
        size += OutPacket.AddIntAVP((short) 0x69, IODirection);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0x88);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Send command, set the RS232 communication parameters
     *
     * @param baud the baudrate
     * @param datab the data bits
     * @param stopb the stop bits
     * @param parity the parity bit
     * @param flowc the flow control
     * @throws DLRFIDException an exception
     */
    public void SetRS232(int baud, int datab, int stopb, DLRFIDRS232Constants parity, DLRFIDRS232Constants flowc) throws DLRFIDException {
        // SETRS232 0x83 with five int AVPs 0x60..0x64 in this fixed order: 10 + 8 + 5 * 10 = 68
        // bytes.
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0x83);
        size += OutPacket.AddIntAVP((short) 0x60, baud);
        size += OutPacket.AddIntAVP((short) 0x61, datab);
        size += OutPacket.AddIntAVP((short) 0x62, stopb);
        size += OutPacket.AddIntAVP((short) 0x63, parity.getIntValue());
        size += OutPacket.AddIntAVP((short) 0x64, flowc.getIntValue());
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0x83);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Send command, Method used to perform a tag selection
     *
     * @param Source the reader logical source
     * @param code the selection code
     * @param Address the first bit address for tag selection
     * @param BitMask the size of data
     * @param Data the data to select
     * @return DLRFIDTag object talks to the new selection
     * @throws DLRFIDException exceptions
     */
    protected DLRFIDTag GroupSelUnsel(String Source, DLRFIDSelUnselOptions code, short Address, short BitMask, byte[] Data) throws DLRFIDException {
        // GROUPSELUNSEL 0x85 with the operation code (AVP 0x66), address (0x4E), bit mask (0x67)
        // and data (0x4D).
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0x85);
        size += OutPacket.AddStringAVP((short) 0xFB, Source);
        size += OutPacket.AddShortAVP((short) 0x66, code.getShortValue());
        size += OutPacket.AddShortAVP((short) 0x4E, Address);
        size += OutPacket.AddShortAVP((short) 0x67, BitMask);
        size += OutPacket.AddDataAVP((short) 0x4D, Data);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0x85);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDTag TagDetected;
        String err;
        try {
            // Type 17 is exempt from the size cap in getDataAVP, so the whole ID is read, yet the
            // tag below is built with length 8, ISO18000_6b and an empty read-point name.
            byte TagID[] = InPacket.getDataAVP((short) 0x11, 8);
            TagDetected = new DLRFIDTag(TagID, DLRFIDProtocol.DLRFID_ISO18000_6b, (short) 8, GetSource(Source), "");
            err = InPacket.getAVPStatus();
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }

        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
        return TagDetected;
    }

    /**
     * Method used to gets the loop status
     *
     * @return true if it is looping, else false
     */
    protected synchronized boolean getLoopStatus() {
        // Locks on this reader, the same monitor as setLoopStatus.
        return this.Loop;
    }

    /**
     * Method used to set the loop status
     *
     * @param value true = looping , false = not looping
     */
    protected synchronized void setLoopStatus(boolean value) {
        this.Loop = value;
    }

    /**
     * Method used to get the abort  status
     *
     * @return true if it is to abort, else continue the loop
     */
    protected synchronized boolean getAbortStatus() {
        // Holds this reader's monitor and then AbortMutex; setAbortStatus takes them in the same
        // order, which any new access to Abort should keep.
        synchronized (AbortMutex) {
            return this.Abort;
        }
    }

    /**
     * Method used to set the abort status
     *
     * @param value true = abort now , false = continue
     */
    protected synchronized void setAbortStatus(boolean value) {
        synchronized (AbortMutex) {
            this.Abort = value;
        }
    }

// worker that collects tag reads during an inventory and turns them into events
private class InventoryListener implements Runnable{

	/**
	 * Copies of EventInventoryTag's arguments; the flags decide which AVPs the parsers expect per
	 * tag.
	 */
	private DLRFIDReader TheReader;
	/**
	 * Header id of the inventory request; in non-framed mode further replies are looked up under
	 * it.
	 */
	private short id;
	private DLRFIDLogicalSource TheSource;
	private boolean ThereIsRSSI;
	private boolean ThereIsTID;
	private boolean ThereIsXPC;
	private boolean ThereIsPC;
	private boolean IsCompact;
	/**
	 * Framed mode reads bare AVP frames through getFramedTag; otherwise whole headed replies are
	 * parsed.
	 */
	private boolean IsFramed;


	public InventoryListener(DLRFIDReader Reader, DLRFIDLogicalSource Source, short headerID, boolean framed, boolean rssi, boolean tid, boolean compact, boolean xpc, boolean pc) {
		this.TheReader = Reader;
		this.id = headerID;
		this.TheSource = Source;
		this.ThereIsRSSI = rssi;
		this.ThereIsTID = tid;
		this.ThereIsXPC = xpc;
		this.ThereIsPC = pc;
		this.IsCompact = compact;
		this.IsFramed = framed;
	}

	/**
	 * Loops until a reply ends the inventory, firing one event per pass with the tags found in it,
	 * then clears InventoryInProgress so InventoryAbort and the next EventInventoryTag can go on.
	 */
	public void run(){
		boolean loop = true;
		FramedInfo Finfo;
		NotFramedInfo NFinfo;
		DLRFIDTag TheTag;
		ArrayList<DLRFIDTag> tags;
		DLRFIDNotify Notify;
		DLRFIDEvent evt;
		ArrayList<DLRFIDNotify> NData = new ArrayList<DLRFIDNotify>();

		try{

		while (loop){

			if (IsFramed){
				try{
					// Blocks until the next tag or the closing result AVP; getFramedTag retries
					// internally, and any exception here just starts the next attempt.
					Finfo = Buffer.getFramedTag(TheSource, ThereIsRSSI, ThereIsTID, IsCompact, ThereIsXPC, ThereIsPC);
					TheTag = Finfo.getTag();

				}
				catch (Exception e){
					continue;
				}
				// A true result marks the closing result AVP, so the loop ends after this pass.
				if (Finfo.getResult()==true)
					loop = false;
				// The closing call has no tag; continue goes straight to the loop test, which then
				// exits without firing an event.
				if (TheTag==null)
					continue;

				try {
					// This constructor also passes XPC and PC; the timestamp is the host clock,
					// not the reply's date AVP.
					Notify = new DLRFIDNotify (TheTag.GetId(), TheSource.GetName(), TheTag.GetLength(), DLRFIDProtocol.DLRFID_EPC_C1G2 , DLRFIDTagEventType.TAG_GLIMPSED, Calendar.getInstance().getTime(), TheTag.GetRSSI(), TheTag.GetTID(), TheTag.GetXPC(), TheTag.GetPC(), TheTag.GetReadPoint());
					NData.add(Notify);
				} catch (DLRFIDException e) {
				}
			}
			else{
				// Waits roughly ten seconds for another reply with the inventory id and command 19
				// = 0x13; on timeout it simply tries again.
				DLRFIDInPacket InPacket = Buffer.GetPacket(id,(short) 19);
				if (InPacket==null)
					continue;
				try {
					// getNotFramedTags reports true only when the reply ends with a Status_OK
					// result AVP; replies without one keep the loop going.
					NFinfo = InPacket.getNotFramedTags(TheSource, ThereIsRSSI, ThereIsTID);
					if (NFinfo.getResult()==true)
						loop =false;
					tags = NFinfo.getTags();

					int n = tags.size();
					if (n>0){
						for (int i=0; i<n;i++){
							TheTag = tags.remove(0);
							try {
								Notify = new DLRFIDNotify (TheTag.GetId(), TheSource.GetName(), TheTag.GetLength(), DLRFIDProtocol.DLRFID_EPC_C1G2 , DLRFIDTagEventType.TAG_GLIMPSED, Calendar.getInstance().getTime(), TheTag.GetRSSI(), TheTag.GetTID(), TheTag.GetReadPoint());
								NData.add(Notify);
							} catch (DLRFIDException e) {
							}
						}
					}
				} catch (DLRFIDException e1) {
				}

			}

			// A framed pass delivers at most one tag, so each event then holds a single
			// notification.
			if (NData.size()==0)
				evt=null;
			else
				evt = new DLRFIDEvent (NData);
			TheReader.fireDLRFIDEvent(evt);
			NData.clear();

		}

	// Reached only after a normal end of the loop; cleared under the same mutex EventInventoryTag
	// and InventoryAbort use.
	synchronized(InventoryMutex){
		TheReader.InventoryInProgress = false;
	}
	} catch (Exception ex) {
			ex.printStackTrace();
	}
	}      // end run()
}

// list of tags read from a not framed packet and whether it was the last one
private class NotFramedInfo {

	/**
	 * Tags from one non-framed reply; rescod is true when that reply ended with Status_OK.
	 */
	private ArrayList<DLRFIDTag> TagsArray;
	private boolean rescod;

	public NotFramedInfo(ArrayList<DLRFIDTag> tags, boolean res) {
		TagsArray = tags;
		rescod = res;
	}

	public ArrayList<DLRFIDTag> getTags() {
		return TagsArray;
	}

	public boolean getResult() {
		return rescod;
	}
}

/**
 * Builds one outgoing packet in a big-endian ByteBuffer that is reallocated and copied for each
 * added AVP. Calls must go AddHeader, then AddCommand (which writes into the 18 bytes AddHeader
 * allocated), then any AVPs, then SetPacketLength, with the caller adding up the returned sizes.
 */
private class DLRFIDOutPacket {

	/**
	 * Its backing array is exactly the packet, since every AVP grows it to the new total;
	 * SendPacket writes that array as is.
	 */
	private ByteBuffer OBuffer;
	private byte[] OutArray;
	private short ProgressID = 0;
	private int SizeOfAVP = 0;

	public DLRFIDOutPacket() {
	}

	// add header to output message
	public short AddHeader(){

		// The id comes from the shared IOBuffer counter, so requests from different threads get
		// distinct ids.
		short id = Buffer.getProgressID();
		// Version sent in requests; incoming headers are checked for version 1 instead.
		short	TxVer		= (short)0x8001;
		int VendorID		= 21336;

		// 18 = 10 header bytes + 8 for the command AVP that AddCommand writes next.
		OBuffer = ByteBuffer.allocate(18);
		ProgressID++;

		OBuffer.putShort(TxVer);
		OBuffer.putShort(id);
		OBuffer.putInt(VendorID);
		((Buffer) OBuffer).position(10);

		// The position is left at 10, past the still-empty length field at bytes 8-9.
		return (id);
	}

	public void addAbort(){

		// Replaces any content with the single byte 0xAB: no header, id or length.
		OBuffer = ByteBuffer.allocate(1);
		OBuffer.put((byte)0xAB);

	}


	// add command AVP
	public short AddCommand( short c){

		// Fills bytes 10..17 of the buffer from AddHeader, so it must be called exactly once,
		// right after AddHeader.
		OBuffer.putShort((short) 0);	// Reserved
		OBuffer.putShort((short) 8);	// Size
		OBuffer.putShort((short) 1);	// AVP_COMMAND
		OBuffer.putShort(c);

		return (8);
	}

	// add an AVP to the message
	// it returns the size of the new AVP

	// add AVP with 2 bytes
	private short AddShortAVP (short AVPType, short value){

		// increase size
		int size = OBuffer.capacity();
		// Grow by exactly 8: copy the current bytes into a larger array and continue writing at
		// the old end.
		byte [] oldArray = OBuffer.array();
		byte [] tmp = new byte [size+8];
		System.arraycopy(oldArray,0,tmp,0,oldArray.length);
		OBuffer = ByteBuffer.wrap(tmp);
		((Buffer) OBuffer).position(size);

		// Add base AVP
		OBuffer.putShort((short)0);			// Reserved
		OBuffer.putShort((short)8);			// Size
		OBuffer.putShort(AVPType);				// AVP Id

		// Add value
		OBuffer.putShort(value);

		return ((short)8);
	}

	// add AVP with 4 bytes
	private short AddIntAVP (short AVPType, int value){

		// increase the size
		int size = OBuffer.capacity();
		byte [] oldArray = OBuffer.array();
		// Grows by 10: 6 header bytes + 4 value bytes.
		byte [] tmp = new byte [size+10];
		System.arraycopy(oldArray,0,tmp,0,oldArray.length);
		OBuffer = ByteBuffer.wrap(tmp);
		((Buffer) OBuffer).position(size);

		// Add base AVP
		OBuffer.putShort((short)0);			// Reserved
		OBuffer.putShort((short)10);			// Size
		OBuffer.putShort(AVPType);			// AVP Id

		// Add value
		OBuffer.putInt(value);

		return ((short) 10);
	}

	// add AVP with strings
	private short AddStringAVP (short AVPType, String value){

		// increase the size
		int size = OBuffer.capacity();
		byte [] oldArray = OBuffer.array();
		// Size is 6 header bytes + the characters + a terminating zero, e.g. "Ant0" gives 11 and
		// "Source_0" gives 15.
		byte [] tmp = new byte [value.length()+size+1+6];
		System.arraycopy(oldArray,0,tmp,0,oldArray.length);
		OBuffer = ByteBuffer.wrap(tmp);
		((Buffer) OBuffer).position(size);

		// Add base AVP
		OBuffer.putShort((short)0);						// Reserved
		OBuffer.putShort((short)(value.length()+1+6));		// Size
		OBuffer.putShort(AVPType);							// AVP Id

		// Add value
		byte [] StrB = value.getBytes();
		OBuffer.put(StrB);
		OBuffer.put((byte)0);

		return ((short)(value.length()+1+6));
	}


	// add an AVP with array of bytes
	private short AddDataAVP (short AVPType, byte [] value){

		// increase size
		int size = OBuffer.capacity();
		byte [] oldArray = OBuffer.array();
		// 6 header bytes + the raw bytes, with no terminator, e.g. an 8-byte ID gives 14.
		byte [] tmp = new byte [size+value.length+6];
		System.arraycopy(oldArray,0,tmp,0,oldArray.length);
		OBuffer = ByteBuffer.wrap(tmp);
		((Buffer) OBuffer).position(size);

		// add base AVP
		OBuffer.putShort((short)0);						// Reserved
		OBuffer.putShort((short)(value.length + 6));		// Size
		OBuffer.putShort(AVPType);							// AVP Id

		// add value
		OBuffer.put(value);

		return ((short)(value.length + 6));
	}

	/**
	 * Writes the total into bytes 8-9; it must equal 10 plus all returned sizes, e.g. 10 + 8 + 15
	 * = 33 for a command with one "Source_0" AVP.
	 */
	private void SetPacketLength( short l){

		((Buffer) OBuffer).position(8);
		OBuffer.putShort(l);
	}
}

/**
 * Read cursor over one received packet or bare AVP frame. Each getter reads the AVP at the current
 * position and moves past it, so AVPs must be requested in the order the reader sends them. On a
 * size or type mismatch the position goes back and the DLRFIDException carries getAVPStatus() of
 * that spot, i.e. the reader's error text when a result AVP stands where a value was expected.
 */
private class DLRFIDInPacket {


	private ByteBuffer IBuffer;


	/**
	 * The position starts at 0; CheckHeader moves it past a 10-byte header when one is there.
	 */
	public DLRFIDInPacket(byte [] InputArray) {
		IBuffer = ByteBuffer.wrap(InputArray);
	}

	private void position(int p) {
		((Buffer) IBuffer).position(p);
	}

	private int position() {
		return IBuffer.position();
	}

	private int capacity() {
		return IBuffer.capacity();
	}

	/**
	 * Accepts a header with version 1, the given id and the vendor number, then skips the length
	 * field, leaving the position at 10. On any mismatch the position is restored, so a bare AVP
	 * frame is left untouched.
	 */
	private boolean CheckHeader(short Id){

		short TxVer, lId;
		int VendorID;

		boolean found = false;
		int pos = IBuffer.position();

		if ((IBuffer.capacity() - pos) >= 10){

			try{
				TxVer = IBuffer.getShort();
				lId = IBuffer.getShort();
			}
			catch (BufferUnderflowException e) {
				((Buffer) IBuffer).position(pos);
				return found;
			}
			VendorID = IBuffer.getInt();

			// 21336 is the same value as the 0x5358 that the IOBuffer header checks compare with.
			if (TxVer != 1 || lId != Id || VendorID != 21336)
				((Buffer) IBuffer).position(pos);
			else {
				// skip the packet length field
				try{
					IBuffer.getShort();

					found = true;
				}
				catch (BufferUnderflowException e) {
					((Buffer) IBuffer).position(pos);
				}
			}
		}
		return found;
	}

	/**
	 * True when the AVP at the position is a command AVP (type 1, 2-byte payload) with the wanted
	 * code. The position is not restored on either outcome; _GetPacket hands out only packets for
	 * which this returned true.
	 */
	private boolean CheckCommand(short Command){

		short currentSize, currentType, Result;

		boolean found = false;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			return found;
		}

		try{
			currentSize = IBuffer.getShort();

			// A command AVP has size 8, so the payload is 8 - 6 = 2.
			currentSize = (short) (currentSize-6);
			if (currentSize==2){
				currentType = IBuffer.getShort();
				if (currentType==1){
					Result = IBuffer.getShort();
					if (Result==Command)
						found = true;
				}
			}
		} catch (BufferUnderflowException e) {
			return found;
		}

		return found;
	}


// extract an AVP from the message
// and return its value
// generate an exception if the AVP has not been found
// or in case of wrong size

	// extract short AVP
	private short getShortAVP (short AVPType) throws DLRFIDException{

		// Reads reserved, size, type, value. The size must be 8 and the type must match, e.g.
		// bytes 00 00 00 08 00 57 00 01 give 1 for type 0x57.
		short currentSize, currentType, Result;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}

		try{
			currentSize = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		currentSize = (short) (currentSize-6);
		// Mismatch: rewind to the AVP start and report what the reader put there, usually an error
		// status.
		if (currentSize!=2){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			Result = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		return (Result);
	}

	// extract int AVP
	private int getIntAVP (short AVPType) throws DLRFIDException{

		// Same steps as getShortAVP with a size of 10, i.e. a 4-byte payload.
		short currentSize, currentType;
		int Result;

		// position to current avp type
		int pos = IBuffer.position();
		try {
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		currentSize = (short) (currentSize-6);
		if (currentSize!=4){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}

		try{
			Result = IBuffer.getInt();
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		return (Result);
	}

	// extract a Date AVP
	private long getDateAVP (short AVPType) throws DLRFIDException{

		// Expects a size of 14, i.e. an 8-byte payload of two ints.
		short currentSize, currentType;
		int Result1, Result2, part2;
		long part1;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		currentSize = (short) (currentSize-6);
		if (currentSize!=8){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			// seconds and microseconds, converted to milliseconds
			Result1 = IBuffer.getInt();
			Result2 = IBuffer.getInt();
			// E.g. 1000 and 250000 give 1000 * 1000 + 250 = 1000250 ms; the microseconds are
			// truncated, and the long cast keeps large second counts from overflowing int.
			part1 = (long) Result1*1000;
			part2 = Result2 / 1000;
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		return (part1+part2);
	}

	// extract a long AVP
	private long getLongAVP (short AVPType) throws DLRFIDException{

		// 8-byte payload read as one big-endian long.
		short currentSize, currentType;
		long Result;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		currentSize = (short) (currentSize-6);
		if (currentSize!=8){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			Result = IBuffer.getLong();
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		return (Result);
	}

	// extract float AVP
	private float getFloatAVP (short AVPType) throws DLRFIDException{

		// 4-byte payload read with ByteBuffer.getFloat, i.e. as an IEEE 754 float.
		short currentSize, currentType;
		float Result;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		currentSize = (short) (currentSize-6);
		if (currentSize!=4){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			Result = IBuffer.getFloat();
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		return (Result);
	}

	// extract string AVP
	private String getStringAVP (short AVPType, int AVPSize) throws DLRFIDException{

		// No fixed size: the payload is the characters plus a terminating zero, and AVPSize caps
		// the payload length. E.g. size 11 means a payload of 5: 4 characters are read, then the
		// zero is skipped.
		short currentSize, currentType;
		String Result;
		byte [] tmp;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
		currentSize = (short) (currentSize-6);
		}catch (BufferUnderflowException e){
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		if (currentSize>AVPSize){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			// currentSize - 1 leaves out the terminator; the bytes are decoded with the platform
			// default charset.
			tmp=new byte [currentSize-1];
			IBuffer.get(tmp, 0, currentSize-1);
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		Result = new String(tmp);
		// skip the terminating zero
		try{
			IBuffer.get(tmp,0,1);
		} catch (BufferUnderflowException e) {

		}
		return (Result);
	}

	// extract an array of bytes
	private byte [] getDataAVP (short AVPType, int AVPSize) throws DLRFIDException{

		// Reads the whole payload; AVPSize is an upper bound, not an exact length.
		short currentSize, currentType;
		byte [] Result;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
			currentSize = (short) (currentSize - 6);
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		// the size of a tag ID is not checked
		if (AVPType != 17) {
			if (currentSize>AVPSize){
				((Buffer) IBuffer).position(pos);
				throw new DLRFIDException(getAVPStatus());
			}
		}
		try{
			Result = new byte[currentSize];
			IBuffer.get(Result,0, currentSize);
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		return (Result);
	}

	//extract an array of bytes in compact framing mode
	protected byte [] getDataAVPCompact (short AVPType) throws DLRFIDException{

		// Like getDataAVP without any size bound; used for IDs in compact replies, where no length
		// AVP comes first.
		short currentSize, currentType;
		byte [] Result;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
			currentSize = (short) (currentSize - 6);
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			Result = new byte[currentSize];
			IBuffer.get(Result,0, currentSize);
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		return (Result);
	}


	// extract from the input buffer a list of tags
	private ArrayList<DLRFIDTag> getTagsAVP(DLRFIDLogicalSource LSource) throws DLRFIDException{

		// State machine over a RAWREADID reply: 0 source (must equal LSource's name), 1 antenna, 2
		// date (parsed, then dropped), 3 ID length, 4 ID. State 4 repeats while IDs follow, so
		// several IDs share one source/antenna block; a failed ID read rewinds and lets state 0
		// test the AVP. Another matching source starts a new block, anything else leads to state
		// 5, which reads the status and ends the loop.
		int pos = 0;
		int status = 0;
		String err = "@ Communication Error";
		DLRFIDTag Tag;
		String Source;
		String Antenna = "";
		// Default ID length used only if no length AVP came first.
		short length=12;
		ArrayList<DLRFIDTag> Tags = new ArrayList<DLRFIDTag>();

		while (IBuffer.position()<IBuffer.capacity()){
			switch (status){
			case 0:
				try{
					pos = IBuffer.position();
					Source = getStringAVP((short) 251, 256);
					// A non-matching source is treated as the end of the tag list.
					if (Source.equals(LSource.GetName()))
						status = 1;
					else
						throw new DLRFIDException("@ Communication Error");
				} catch (DLRFIDException e) {
						((Buffer) IBuffer).position(pos);
						status = 5;
				}
				break;
			case 1:
				try{
					// Antenna names are capped at a 5-byte payload: 4 characters plus the zero, as
					// in "Ant0".
					Antenna = getStringAVP((short) 34, 5);
					status = 2;
				} catch (DLRFIDException e) {
					throw new DLRFIDException ("@ Communication Error");
				}
				break;
			case 2:
				try{
					new Date(getDateAVP((short) 16));
					status = 3;
				}catch (DLRFIDException e){
					throw new DLRFIDException("@ Communication Error");
				}
				break;
			case 3:
				try{
					length = getShortAVP((short) 15);
					status =4;
				}catch (DLRFIDException e){
					throw new DLRFIDException ("@ Communication Error");
				}
				break;
			case 4:
				try{
					pos = IBuffer.position();
					// ID AVPs (type 17) are not capped, so length does not limit this read.
					byte [] ID = getDataAVP((short) 17, length);
					Tag = new DLRFIDTag(ID, (short)ID.length, LSource, Antenna);
					Tags.add(Tag);
				} catch (DLRFIDException e) {
					((Buffer) IBuffer).position(pos);
					status = 0;
				}
				break;
			case 5:
				// Reads the status and jumps to the end to stop the loop.
				err=getAVPStatus();
				((Buffer) IBuffer).position(IBuffer.capacity());
			}
		}
		// err stays "@ Communication Error" when the data ran out before any result AVP.
		if (!err.equals("Status_OK"))
			throw new DLRFIDException (err);

		return (Tags);

	}


		/**
		 * State machine for NEWRAWREADID replies with optional fields. Non-compact tags run 0
		 * source, 1 antenna, 2 date, 3 tag type, 4 ID length, 5 ID; compact tags start at 7 with
		 * only the ID and get EPC C1G2 and "Ant0". After the ID the flags add, in this order, 8
		 * RSSI, 9 TID length, 10 TID, 11 XPC, 12 PC; the last requested field builds the tag and
		 * returns to 0 or 7, and state 6 reads the status and ends the loop.
		 */
		private ArrayList<DLRFIDTag> getIDsAVPNew(DLRFIDLogicalSource LSource, boolean compact, boolean rssi, boolean TID, boolean XPC, boolean PC) throws DLRFIDException {
			int pos = 0;
			int status = 0;
			String err = "@ Communication Error";
			String Antenna = "";
			Date TagDate = null;
			short length = 12;
			short TIDlen = 4;
			short m_rssi = 0;
			DLRFIDProtocol proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
            // Start values so a tag can be built before every field was read; these values persist
            // from one tag to the next within the reply.
            byte[] ID = {0, 0};
            byte[] TIDa = {0, 0};
            byte[] XPCa = {0, 0, 0, 0};
            ArrayList<DLRFIDTag> Tags = new ArrayList<DLRFIDTag>();

            if (compact)
                status = 7;
			while (IBuffer.position() < IBuffer.capacity())
				switch (status) {
				case 0:			/* Exiting Cycle or start of a new tag */
					try {
						pos = IBuffer.position();
						String Source = getStringAVP((short) 251, 256);
						if (Source.equals(LSource.GetName()))
							status = 1;
						else
							throw new DLRFIDException("@ Communication Error");
					} catch (DLRFIDException e) {
						IBuffer.position(pos);
						status = 6;
					}
					break;
				case 1:			/* Antenna */
					try {
						Antenna = getStringAVP((short) 34, 5);
						status = 2;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 2:			/* Date */
					try {
						TagDate = new Date(getDateAVP((short) 16));
						status = 3;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 3:			/* Protocol */
					try {
						short TagType = getShortAVP((short) 18);
						// Codes 0..5 map as in GetProtocol plus 5 for EPC119; an unknown code
						// keeps the previous tag's protocol.
						switch (TagType) {
						case 0:
							proto = DLRFIDProtocol.DLRFID_ISO18000_6b;
							break;
						case 1:
							proto = DLRFIDProtocol.DLRFID_EPC_C1G1;
							break;
						case 2:
							proto = DLRFIDProtocol.DLRFID_ISO18000_6a;
							break;
						case 3:
							proto = DLRFIDProtocol.DLRFID_EPC_C1G2;
							break;
						case 4:
							proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
							break;
						case 5:
							proto = DLRFIDProtocol.DLRFID_EPC119;
							break;
						default:
							break;
						}
						status = 4;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 4:			/* ID length */
					try {
						length = (short) getShortAVP((short) 15);
						status = 5;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 5:			/* ID */
					try {
						pos = IBuffer.position();
						ID = getDataAVP((short) 17, length);
						// E.g. with RSSI and TID set: ID (5), RSSI (8), TID length (9), TID (10),
						// then the tag is built and state 0 follows.
						if (rssi)
                            status = 8;
                        else if (TID)
                            status = 9;
                        else if (XPC)
                            status = 11;
                        else if (PC)
                            status = 12;
						else {
							DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, TagDate);
							Tags.add(Tag);
							status = 0;
						}
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
                case 6:
					err = getAVPStatus();
					IBuffer.position(IBuffer.capacity());
					break;
                case 7:         /* Compact mode */
                    try {
                        proto = DLRFIDProtocol.DLRFID_EPC_C1G2;
                        Antenna = "Ant0";
                        pos = IBuffer.position();
						// In compact mode a failed ID read means the AVP is something else,
						// normally the closing result AVP, which state 6 then reads.
						ID = getDataAVPCompact((short) 17);
                        if (rssi)
                            status = 8;
                        else if (TID)
                            status = 9;
                        else if (XPC)
                            status = 11;
                        else if (PC)
                            status = 12;
                        else {
                            DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna);
                            Tags.add(Tag);
                            status = 7;
                        }
                    } catch (DLRFIDException e) {
                        IBuffer.position(pos);
                        status = 6;
                    }
                    break;
                case 8:         /* RSSI */
                    try {
						m_rssi = (short) getShortAVP((short) 122);
						if (TID)
							status = 9;
                        else if (XPC)
                            status = 11;
                        else if (PC)
                            status = 12;
                        else {
							DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, m_rssi, null, TagDate);
							Tags.add(Tag);
                            if (compact)
								status = 7;
                            else
								status = 0;
						}
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
                case 9:         /* TID length */
                    try {
                        TIDlen = (short) getShortAVP((short) 80);
                        // A zero TID length skips state 10 only when neither XPC nor PC follows.
                        if (TIDlen == 0 && !XPC && !PC) {
                            DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, m_rssi, null, TagDate);
                            Tags.add(Tag);
                            if (compact)
								status = 7;
                            else
								status = 0;
                        } else
							status = 10;
                    } catch (DLRFIDException e) {
                        throw new DLRFIDException("@ Communication Error");
                    }
                    break;
                case 10:         /* TID */
                    try {
                        TIDa = getDataAVP((short) 77, TIDlen);
                        if (XPC)
                            status = 11;
                        else if (PC)
                            status = 12;
                        else {
                            DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, m_rssi, TIDa, TagDate);
                            Tags.add(Tag);
                            if (compact)
								status = 7;
                            else
								status = 0;
                        }
                    } catch (DLRFIDException e) {
                        throw new DLRFIDException("@ Communication Error");
                    }
                    break;
                case 11:         /* XPC */
                    try {
                        XPCa = getDataAVP((short) 124, 4);
                        if (PC)
                            status = 12;
                        else {
                            DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, m_rssi, TIDa, XPCa, TagDate);
                            Tags.add(Tag);
                            if (compact)
								status = 7;
                            else
								status = 0;
                        }
                    } catch (DLRFIDException e) {
                        throw new DLRFIDException("@ Communication Error");
                    }
                    break;
                case 12:         /* PC */
                    try {
                        byte[] PCa = getDataAVP((short) 125, 2);
                        DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, m_rssi, TIDa, XPCa, PCa, TagDate);
                        Tags.add(Tag);
                    } catch (DLRFIDException e) {
                        throw new DLRFIDException("@ Communication Error");
                    }
                    if (compact)
						status = 7;
                    else
						status = 0;
					break;
				}
			if (!err.equals("Status_OK"))
				throw new DLRFIDException(err);
			return Tags;
		}

		/**
		 * Simpler form of getIDsAVPNew without optional fields: each tag is source, antenna, date,
		 * tag type, length and ID, and a non-matching source or any other AVP in state 0 leads to
		 * the status read.
		 */
		private ArrayList<DLRFIDTag> getIDsAVP(DLRFIDLogicalSource LSource) throws DLRFIDException {
			int pos = 0;
			int status = 0;
			String err = "@ Communication Error";
			String Antenna = "";
			Date TagDate = null;
			short length = 12;
			DLRFIDProtocol proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
			ArrayList<DLRFIDTag> Tags = new ArrayList<DLRFIDTag>();

			while (IBuffer.position() < IBuffer.capacity())
				switch (status) {
				case 0:			/* Exiting Cycle or start of a new tag */
					try {
						pos = IBuffer.position();
						String Source = getStringAVP((short) 251, 256);
						if (Source.equals(LSource.GetName()))
							status = 1;
						else
							throw new DLRFIDException("@ Communication Error");
					} catch (DLRFIDException e) {
						IBuffer.position(pos);
						status = 6;
					}
					break;
				case 1:			/* Antenna */
					try {
						Antenna = getStringAVP((short) 34, 5);
						status = 2;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 2:			/* Date */
					try {
						TagDate = new Date(getDateAVP((short) 16));
						status = 3;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 3:			/* Protocol */
					try {
						short TagType = getShortAVP((short) 18);
						switch (TagType) {
						case 0:
							proto = DLRFIDProtocol.DLRFID_ISO18000_6b;
							break;
						case 1:
							proto = DLRFIDProtocol.DLRFID_EPC_C1G1;
							break;
						case 2:
							proto = DLRFIDProtocol.DLRFID_ISO18000_6a;
							break;
						case 3:
							proto = DLRFIDProtocol.DLRFID_EPC_C1G2;
							break;
						case 4:
							proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
							break;
						case 5:
							proto = DLRFIDProtocol.DLRFID_EPC119;
							break;
						default:
							break;
						}
						status = 4;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 4:			/* ID length */
					try {
						length = (short) getShortAVP((short) 15);
						status = 5;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 5:			/* ID */
					try {
						pos = IBuffer.position();
						byte[] ID = getDataAVP((short) 17, length);
						DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, TagDate);
						Tags.add(Tag);
						status = 0;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 6:
					err = getAVPStatus();
					IBuffer.position(IBuffer.capacity());
					break;
				}
			if (!err.equals("Status_OK"))
				throw new DLRFIDException(err);
			return Tags;
		}

		/**
		 * Parses a GETCHANNELDATA reply where each event is length (0x0F), tag type (0x12), ID
		 * (0x11), event type int (0x0E), source (0xFB) and date (0x10) in that order. A failing
		 * length read in state 0 means the events are over and the status follows.
		 */
		private ArrayList<DLRFIDNotify> getReportBufferAVP() throws DLRFIDException {
			int pos = 0;
			int status = 0;
			String Source = "";
			String err = "@ Communication Error";
			short length = 12;
			DLRFIDProtocol proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
			DLRFIDTagEventType EventType = DLRFIDTagEventType.TAG_UNKNOWN;
			byte[] ID = null;
			ArrayList<DLRFIDNotify> Tags = new ArrayList<DLRFIDNotify>();

			while (IBuffer.position() < IBuffer.capacity())
				switch (status) {
				case 0:			/* Exiting Cycle or start of a new tag */
					try {
						pos = IBuffer.position();
						length = (short) getShortAVP((short) 15);
						status = 1;
					} catch (DLRFIDException e) {
						IBuffer.position(pos);
						status = 6;
					}
					break;
				case 1:			/* Protocol */
					try {
						short TagType = getShortAVP((short) 18);
						switch (TagType) {
						case 0:
							proto = DLRFIDProtocol.DLRFID_ISO18000_6b;
							break;
						case 1:
							proto = DLRFIDProtocol.DLRFID_EPC_C1G1;
							break;
						case 2:
							proto = DLRFIDProtocol.DLRFID_ISO18000_6a;
							break;
						case 3:
							proto = DLRFIDProtocol.DLRFID_EPC_C1G2;
							break;
						case 4:
							proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
							break;
						case 5:
							proto = DLRFIDProtocol.DLRFID_EPC119;
							break;
						default:
							break;
						}
						status = 2;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 2:			/* ID */
					try {
						pos = IBuffer.position();
						ID = getDataAVP((short) 17, length);
						status = 3;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 3:			/* Event Type */
					try {
						int Event = getIntAVP((short) 14);
						// 1 glimpsed, 3 observed, 4 lost; other codes keep the previous event's
						// type, TAG_UNKNOWN for the first.
						switch (Event) {
						case 1:
							EventType = DLRFIDTagEventType.TAG_GLIMPSED;
							break;
						case 3:
							EventType = DLRFIDTagEventType.TAG_OBSERVED;
							break;
						case 4:
							EventType = DLRFIDTagEventType.TAG_LOST;
							break;
						default:
							break;
						}
						status = 4;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 4:			/* Logical Source */
					try {
						Source = getStringAVP((short) 251, 256);
						status = 5;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 5:			/* Date */
					try {
						Date TagDate = new Date(getDateAVP((short) 16));
						if (ID != null && TagDate != null) {
							DLRFIDNotify nTag = new DLRFIDNotify(ID, Source, (short) ID.length, proto, EventType, TagDate);
							Tags.add(nTag);
						}
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					status = 0;
					break;
				case 6:
					err = getAVPStatus();
					IBuffer.position(IBuffer.capacity());
					break;
				}
			if (!err.equals("Status_OK"))
				throw new DLRFIDException(err);
			return Tags;
		}


		/**
		 * Reads the AVP at the position as a result AVP (type 2) and maps its status code to text,
		 * 0 being "Status_OK" and unknown codes "@ Generic Error". The position moves past what
		 * was read. Data that ends early gives "@ AVP_ERROR"; an AVP of another type gives "@
		 * Internal Error!" after printing the buffer and writing the same dump to a file.
		 */
		private String getAVPStatus() {
			short currentType, currentSize;
			int pos = IBuffer.position();
			String Status = "@ AVP_ERROR";
			try {
				IBuffer.position(pos + 2);
			} catch (IllegalArgumentException e) {
				return Status;
			}
			try {
				// currentSize is kept only for the diagnostic output.
				currentSize = (short) (IBuffer.getShort() - 6);
				currentType = IBuffer.getShort();
				if (currentType == 2) {
					int status = IBuffer.getShort();
					return switch (status) {
						case 0 -> "Status_OK";
						case 100 -> "@ Channel Name exist";
						case 101 -> "@ Channel address already in use";
						case 102 -> "@ Unknown Error";
						case 103 -> "@ Bad Channel";
						case 104 -> "@ Invalid Source Name";
						case 105 -> "@ Invalid Channel Name";
						case 106 -> "@ To many Channels";
						case 107 -> "@ To many Sources";
						case 109 -> "@ Source not in Channel";
						case 110 -> "@ Bad timer value";
						case 111 -> "@ Trigger name exist";
						case 112 -> "@ To manu Triggers";
						case 113 -> "@ Bad Trigger";
						case 114 -> "@ Bad Address";
						case 115 -> "@ Invalid Protocol";
						case 116 -> "@ Bad Port Address";
						case 117 -> "@ Can't connect to server";
						case 118 -> "@ Invalid Trigger Name";
						case 119 -> "@ Invalid Time";
						case 120 -> "@ Source not found";
						case 121 -> "@ Trigger not found";
						case 122 -> "@ Channel not found";
						case 123 -> "@ Bad ReadPoint";
						case 124 -> "@ Channel busy";
						case 125 -> "@ Trigger busy";
						case 126 -> "@ Internal Filesystem error";
						case 127 -> "@ Invalid Command";
						case 128 -> "@ Bad Parameter's value";
						case 129 -> "@ Notify Server not ready";
						case 183 -> "@ Power value out of range";
						case 200 -> "@ Invalid parameter";
						case 201 -> "@ Logical Source disabled";
						case 202 -> "@ Tag not present";
						case 203 -> "@ Error writing in Tag";
						case 204 -> "@ Error Reading Tag";
						case 205 -> "@ Bad Tag's address";
						case 206 -> "@ Invalid function";
						case 207 -> "@ Select/Unselect error";
						case 209 -> "@ Tag Locked";
						case 210 -> "@ Unsupported";
						case 211 -> "@ Power Error";
						case 212 -> "@ Non Specific Error";
						case 213 -> "@ Kill Tag Error";
						case 214 -> "@ Channels Fulls";
						case 215 -> "@ Error Matching ReadPoint";
						default -> "@ Generic Error";
					};

				}
			} catch (BufferUnderflowException e) {
				return Status;
			}
			Status = "@ Internal Error!";
			System.out.println("Internal Error! ==> IBuffer :");
			System.out.println(Arrays.toString(IBuffer.array()));
			System.out.println("IBuffer position: " + IBuffer.position());
			System.out.println("IBuffer currentSize e currentType: " + currentSize + " " + currentType);
			OutputStream out = null;
			try {
				File file = new File("//storage//emulated//0//Download", "PorcaTRoia.txt");
				out = new BufferedOutputStream(new FileOutputStream(file));
				out.write(("Internal Error! ==> IBuffer :").getBytes("UTF-8"));
				out.write((Arrays.toString(IBuffer.array())).getBytes("UTF8"));
				out.write((new String("IBuffer position: " + IBuffer.position())).getBytes("UTF-8"));
				out.write(("IBuffer currentSize e currentType: " + currentSize + " " + currentType).getBytes("UTF-8")) ;
				out.close();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return Status;
		}

        /**
         * Parses one headed reply of a non-framed continuous inventory: per tag source, antenna,
         * date, tag type, length and ID, then optionally RSSI (state 7) and TID length and TID
         * (states 9 and 10). A non-OK status is not thrown: the result flag carries whether the
         * reply ended with Status_OK.
         */
        protected NotFramedInfo getNotFramedTags(DLRFIDLogicalSource LSource, boolean rssi, boolean tid) throws DLRFIDException {
            int pos = 0;
            int status = 0;
            String err = "@ Communication Error";
            String Antenna = "";
            Date TagDate = null;
            short length = 12;
            short RSSI = 0;
            short TIDlen = 0;
            DLRFIDProtocol proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
            byte[] ID = {0, 0};

            ArrayList<DLRFIDTag> Tags = new ArrayList<DLRFIDTag>();
            while (IBuffer.position() < IBuffer.capacity()) {
                switch (status) {
                    case 0:
                        try {
                            pos = IBuffer.position();
                            String Source = getStringAVP((short) 251, 256);
                            if (Source.equals(LSource.GetName())) {
                                status = 1;
                            } else {
                                throw new DLRFIDException("@ Communication Error");
                            }
                        } catch (DLRFIDException e) {
                            IBuffer.position(pos);
                            status = 6;
                        }
                        break;
                    case 1:
                        try {
                            Antenna = getStringAVP((short) 34, 5);
                            status = 2;
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 2:
                        try {
                            TagDate = new java.util.Date(getDateAVP((short) 16));
                            status = 3;
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 3:
                        try {
                            short TagType = getShortAVP((short) 18);
                            switch (TagType) {
                                case 0:
                                    proto = DLRFIDProtocol.DLRFID_ISO18000_6b;
                                    break;
                                case 1:
                                    proto = DLRFIDProtocol.DLRFID_EPC_C1G1;
                                    break;
                                case 2:
                                    proto = DLRFIDProtocol.DLRFID_ISO18000_6a;
                                    break;
                                case 3:
                                    proto = DLRFIDProtocol.DLRFID_EPC_C1G2;
                                    break;
                                case 4:
                                    proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
                                    break;
                                case 5:
                                    proto = DLRFIDProtocol.DLRFID_EPC119;
                                    break;
                                default:
                                    break;
                            }
                            status = 4;
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 4:
                        try {
                            length = getShortAVP((short) 15);
                            status = 5;
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 5:
                        try {
                            pos = IBuffer.position();
                            ID = getDataAVP((short) 17, length);
                            if (rssi == true) {
                                status = 7;
                            } else if (tid == true) {
                                status = 9;
                            } else {
                                // The date is attached only to tags that carry a TID.
                                DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna);
                                Tags.add(Tag);
                                status = 0;
                            }
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 6:
                        err = getAVPStatus();
                        IBuffer.position(IBuffer.capacity());
                        break;
                    case 7:
                        try {
                            RSSI = getShortAVP((short) 122);
                            if (tid == true) {
                                status = 9;
                            } else {
                                DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, RSSI);
                                Tags.add(Tag);
                                status = 0;
                            }
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 9:
                        try {
                            TIDlen = getShortAVP((short) 80);
                            // A zero TID length completes the tag without TID data.
                            if (TIDlen == 0) {
                                DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, RSSI);
                                Tags.add(Tag);
                                status = 0;
                            } else {
                                status = 10;
                            }
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 10:
                        try {
                            byte[] aTID = getDataAVP((short) 77, TIDlen);
                            DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, RSSI, aTID, TagDate);
                            Tags.add(Tag);
                            status = 0;
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                }
            }
            // true only when state 6 read a Status_OK result AVP.
            boolean rescod = true;
            if (err.equals("Status_OK") == false) {
                rescod = false;
            }
            return (new NotFramedInfo(Tags, rescod));
        }

}

    /**
     * Links the byte stream to the command methods. Port callbacks append received bytes to
     * global_rx_rowbuffer and call UpdateCache, which cuts out complete packets and files them by
     * id in PacketCache; command methods send through SendPacket and poll _GetPacket until their
     * reply is there. Cache and raw-buffer access holds SerialBufferMutex, since callbacks and
     * callers run on different threads.
     */
    private class IOBuffer implements BTSPPortEventListener, TCPPortEventListener {

        private ByteBuffer IBuffer;
        /**
         * Last packet sent; GetPacketLength reads its header length field.
         */
        private ByteBuffer OBuffer;
        private ByteBuffer QBuffer;
        /**
         * Received bytes not yet turned into packets; kept across callbacks so a packet split over
         * two reads is joined.
         */
        private byte[] global_rx_rowbuffer;
        private ByteBuffer tmp_ByteBuffer;
        /**
         * Replies by id, each a FIFO queue: bare AVP frames of an inventory are appended, while a
         * complete headed packet is stored as a new queue for its id.
         */
        private Hashtable<Short, DLQueue> PacketCache = new Hashtable<Short, DLQueue>();
        /**
         * Key under which bare AVP frames are filed; EventInventoryTag sets it to its request's
         * id.
         */
        private short InventoryPID = 0;
        /**
         * Next request id; the short wraps from 32767 to -32768, so ids repeat after 65536
         * requests.
         */
        private short ProgressID = 0;
        private final Object SerialBufferMutex = new Object();

        public IOBuffer() {
            // Constructor 
        }

        /**
         * FIFO of packets for one id; dequeue and peek on an empty queue throw
         * IndexOutOfBoundsException, so callers check containsKey first and empty queues are
         * removed from the cache.
         */
        private class DLQueue {

            private LinkedList<ByteBuffer> list = new LinkedList<ByteBuffer>();

            public DLQueue() {
            }

            public boolean isEmpty() { // return true if the queue is empty
                return (list.size() == 0);
            }

            public void enqueue(ByteBuffer item) { // insert an item at the end of this Queue
                list.add(item);
            }

            public ByteBuffer dequeue() { // remove the item at the front of this Queue
                Object item = list.get(0);
                list.remove(0);
                return (ByteBuffer) item;
            }

            public ByteBuffer peek() { // return the item at the front of this Queue
                return (ByteBuffer) list.get(0);
            }
        }

        /**
         * Synchronized so two threads building headers never get the same id.
         */
        private synchronized short getProgressID() {
            short p = ProgressID;
            ProgressID++;
            return p;
        }

        /**
         * Appends the new bytes to the leftover ones and runs UpdateCache, all under
         * SerialBufferMutex; exceptions are printed and the callback returns.
         */
        @Override
        public void onDataEvent(BTSPPortEvent event) {
            int HaveToEnqueue;
            int size;
            int start = 0;
            byte[] indata = event.getData();
            synchronized (SerialBufferMutex) {
                try {
                    if (global_rx_rowbuffer == null) {
                        HaveToEnqueue = 0;
                        size = 0;
                    } else {
                        HaveToEnqueue = 1;
                        size = global_rx_rowbuffer.length;
                    }
                    int rx_data_len = indata.length;
                    // An empty event changes nothing.
                    if (rx_data_len >= 1) {
                        byte[] tmp = new byte[size + rx_data_len];
                        if (HaveToEnqueue == 1) {
                            System.arraycopy(global_rx_rowbuffer, 0, tmp, 0,
                                    global_rx_rowbuffer.length);
                            start = global_rx_rowbuffer.length;
                        }
                        System.arraycopy(indata, 0, tmp, start, rx_data_len);
                        global_rx_rowbuffer = new byte[tmp.length];
                        System.arraycopy(tmp, 0, global_rx_rowbuffer, 0, tmp.length);
                        UpdateCache();
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        }

        /**
         * Same steps as the Bluetooth callback, for TCP data.
         */
        @Override
        public void onDataEvent(TCPPortEvent evt) {
            int HaveToEnqueue;
            int size;
            int start = 0;
            byte[] indata = evt.getData();
            synchronized (SerialBufferMutex) {
                try {
                    if (global_rx_rowbuffer == null) {
                        HaveToEnqueue = 0;
                        size = 0;
                    } else {
                        HaveToEnqueue = 1;
                        size = global_rx_rowbuffer.length;
                    }
                    int rx_data_len = indata.length;
                    if (rx_data_len >= 1) {
                        byte[] tmp = new byte[size + rx_data_len];
                        if (HaveToEnqueue == 1) {
                            System.arraycopy(global_rx_rowbuffer, 0, tmp, 0,
                                    global_rx_rowbuffer.length);
                            start = global_rx_rowbuffer.length;
                        }
                        System.arraycopy(indata, 0, tmp, start, rx_data_len);
                        global_rx_rowbuffer = new byte[tmp.length];
                        System.arraycopy(tmp, 0, global_rx_rowbuffer, 0, tmp.length);
                        UpdateCache();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Scans the raw buffer from offset 0. A headed packet is recognised by bytes 00 01 at
         * offsets 0-1 and 00 00 at 4-5, i.e. version 1 and the zero top bytes of the vendor
         * number; its length at 8-9 gives the size. A bare AVP frame starts with reserved 00 00
         * and a size of at least 6 and is filed under InventoryPID. Incomplete data stops the
         * scan, and consumed bytes are cut from the front so the rest waits for the next callback;
         * e.g. 25 buffered bytes with a header announcing 18 cache one packet and keep 7.
         */
        private void UpdateCache() {
            int length = 0;
            // The scan stops when fewer than 7 bytes remain from the scan point; those bytes are
            // kept.
            while (!(length + 6 >= global_rx_rowbuffer.length)) {
                if ((global_rx_rowbuffer[length + 0] == 00) & (global_rx_rowbuffer[length + 1] == 01) & (global_rx_rowbuffer[length + 4] == 00) & (global_rx_rowbuffer[length + 5] == 00)) {
                    // The length field at offsets 8-9 must already be in the buffer; otherwise
                    // wait for more bytes.
                    if (length + 10 < global_rx_rowbuffer.length) {
                        tmp_ByteBuffer = ByteBuffer.wrap(global_rx_rowbuffer);
                        tmp_ByteBuffer.position((length + 10) - 2);
                        short packetlen = tmp_ByteBuffer.getShort();
                        // 18 = 10 header bytes plus one 8-byte command AVP.
                        if (packetlen == 0) {
                            packetlen = 18;
                        }
                        // Too short to be a header: treat this byte as noise and move on by one.
                        if (packetlen < 10) {
                            length++;
                            continue;
                        }
                        if (packetlen <= (global_rx_rowbuffer.length - length)) {
                            byte[] tmp = new byte[packetlen];
                            System.arraycopy(global_rx_rowbuffer, length, tmp, 0, packetlen);
                            tmp_ByteBuffer = ByteBuffer.wrap(tmp);
                            tmp_ByteBuffer.position(2);
                            // The id at offsets 2-3 is the cache key.
                            short pid = tmp_ByteBuffer.getShort();
                            tmp_ByteBuffer.rewind();
                            DLQueue coda = new DLQueue();
                            coda.enqueue(tmp_ByteBuffer);
                            // put replaces any queue already stored under this id.
                            PacketCache.put(pid, coda);
                            length += packetlen;
                        } else {
                            if (length != 0) {
                                byte[] tmp = new byte[global_rx_rowbuffer.length - length];
                                System.arraycopy(global_rx_rowbuffer, length, tmp, 0,
                                        (global_rx_rowbuffer.length - length));
                                global_rx_rowbuffer = new byte[tmp.length];
                                System.arraycopy(tmp, 0, global_rx_rowbuffer, 0, tmp.length);
                            }
                            return;
                        }
                    } else {
                        if (length != 0) {
                            byte[] tmp = new byte[global_rx_rowbuffer.length - length];
                            System.arraycopy(global_rx_rowbuffer, length, tmp, 0,
                                    (global_rx_rowbuffer.length - length));
                            global_rx_rowbuffer = new byte[tmp.length];
                            System.arraycopy(tmp, 0, global_rx_rowbuffer, 0, tmp.length);
                        }
                        return;
                    }
                } else {
                    // Not a header: check for a bare AVP frame at this offset.
                    tmp_ByteBuffer = ByteBuffer.wrap(global_rx_rowbuffer);
                    tmp_ByteBuffer.position(length);
                    short avpheader = tmp_ByteBuffer.getShort();
                    short packetlen = tmp_ByteBuffer.getShort();
                    // A frame is taken only when its declared size fits in the buffered bytes;
                    // otherwise the rest is kept for the next callback.
                    if ((avpheader == 0) && (packetlen >= 6)) {
                        if (packetlen <= (global_rx_rowbuffer.length - length)) {
                            byte[] tmp = new byte[packetlen];
                            System.arraycopy(global_rx_rowbuffer, length, tmp, 0, packetlen);
                            tmp_ByteBuffer = ByteBuffer.wrap(tmp);
                            tmp_ByteBuffer.getShort();
                            tmp_ByteBuffer.getShort();
                            tmp_ByteBuffer.getShort();
                            // wrap again so the packet is read from its start
                            tmp_ByteBuffer = ByteBuffer.wrap(tmp);
                            // Bare frames carry no id, so they go under InventoryPID.
                            short pid = getAVPPid();
                            boolean res = PacketCache.containsKey(pid);
                            if (res == false) {
                                DLQueue coda = new DLQueue();
                                coda.enqueue(tmp_ByteBuffer);
                                PacketCache.put(pid, coda);
                            } else {
                                try {
                                    // Appends to the existing queue so frames are consumed in
                                    // arrival order.
                                    DLQueue coda = (DLQueue) PacketCache.get(pid);
                                    coda.enqueue(tmp_ByteBuffer);
                                    PacketCache.remove(pid);
                                    PacketCache.put(pid, coda);

                                } catch (NullPointerException e) {
                                    DLQueue coda = new DLQueue();
                                    coda.enqueue(tmp_ByteBuffer);
                                    PacketCache.put(pid, coda);
                                }

                            }
                            length += packetlen;
                        } else {
                            if (length != 0) {
                                byte[] tmp = new byte[global_rx_rowbuffer.length - length];
                                System.arraycopy(global_rx_rowbuffer, length, tmp, 0,
                                        (global_rx_rowbuffer.length - length));
                                global_rx_rowbuffer = new byte[tmp.length];
                                System.arraycopy(tmp, 0, global_rx_rowbuffer, 0, tmp.length);
                            }
                            return;
                        }
                    } else {
                        // Neither header nor frame: skip one byte and try again.
                        length++;
                    }
                }
            }
            // Drop the consumed prefix so the next callback's bytes are appended after what
            // remains.
            if (length != 0) {
                byte[] tmp = new byte[global_rx_rowbuffer.length - length];
                System.arraycopy(global_rx_rowbuffer, length, tmp, 0,
                        (global_rx_rowbuffer.length - length));
                global_rx_rowbuffer = new byte[tmp.length];
                System.arraycopy(tmp, 0, global_rx_rowbuffer, 0, tmp.length);
            }
        }

        /**
         * Set by EventInventoryTag before its request is sent, so frames that arrive soon after
         * are already filed under the right id.
         */
        private void SetInventoryPID(short p) {
            InventoryPID = p;
        }

        private short getAVPPid() {
            return InventoryPID;
        }

        /**
         * Drops partially received bytes, under the same lock the callbacks use.
         */
        protected void clearGBuffer() {
            synchronized (SerialBufferMutex) {
                global_rx_rowbuffer = null;
            }
        }

        /**
         * Writes the packet's whole backing array to the stream of the current connection type;
         * synchronized so packets from different threads do not interleave. Returns false on an
         * IOException or an unknown connection type and never waits for an answer.
         */
        private synchronized boolean SendPacket(DLRFIDOutPacket pack) {
            // Send packet
            boolean SendRes = false;
            byte[] tmp = pack.OBuffer.array();
            OBuffer = ByteBuffer.wrap(tmp);
            if (ConnectionType == DLRFIDPort.DLRFID_TCP) {
                SendRes = true;
                OBuffer.rewind();
                try {
                    TCPOut.flush();
                    TCPOut.write(OBuffer.array());
                    TCPOut.flush();
                } catch (IOException e) {
                    SendRes = false;
                }
            } else if (ConnectionType == DLRFIDPort.DLRFID_RS232) {
                SendRes = true;
                OBuffer.rewind();
                byte[] b = OBuffer.array();
                try {
                    // A 1-byte packet is the abort byte; the flush before writing is skipped for
                    // it.
                    if (OBuffer.capacity() != 1) {
                        RS232Out.flush();
                    }
                    RS232Out.write(b);
                    RS232Out.flush();
                } catch (IOException e) {
                    SendRes = false;
                }
            } else if (ConnectionType == DLRFIDPort.DLRFID_BT) {
                SendRes = true;
                OBuffer.rewind();
                byte[] b = OBuffer.array();
                try {
                    if (OBuffer.capacity() != 1) {
                        BTOut.flush();
                    }
                    // The Bluetooth branch writes without a flush afterwards.
                    BTOut.write(b);
                } catch (IOException e) {
                    SendRes = false;
                }
            }
            return SendRes;
        }

        /**
         * Polls _GetPacket every 10 ms, up to 1000 times (roughly ten seconds), and returns null
         * if nothing matched; an InterruptedException does not stop the polling.
         */
        private DLRFIDInPacket GetPacket(short Id, short Command) {
            int i = 0;
            DLRFIDInPacket pack = null;
            int to = 1000;
            boolean out = false;
            while ((!out) && (i < to)) {
                try {
                    pack = Buffer._GetPacket(Id, Command);
                    if (pack != null) {
                        out = true;
                    } else {
                        Thread.sleep(10);
                        i++;
                    }
                } catch (IOException ioe) {
                    if (ioe.getMessage().equals("TIMEOUT")) {
                        out = true;
                    }
                } catch (InterruptedException r) {
                }
            }
            return pack;
        }

        /**
         * Variant for bare AVP frames with no command check: polls up to 100 times (roughly one
         * second) and throws DLRFIDException when all tries failed; getFramedTag catches it and
         * polls again.
         */
        private DLRFIDInPacket GetPacket(short Id) throws DLRFIDException {
            int i = 0;
            int to = 100;
            DLRFIDInPacket pack = null;
            boolean out = false;
            while ((!out) && (i < to)) {
                try {
                    // (short) 0xFFFFFFFF is -1, which _GetPacket takes as "skip the command
                    // check".
                    pack = Buffer._GetPacket(Id, (short) 0xFFFFFFFF);
                    if (pack != null) {
                        out = true;
                    } else {
                        Thread.sleep(10);
                        i++;
                    }
                } catch (IOException ioe) {
                    if (ioe.getMessage().equals("TIMEOUT")) {
                        out = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    out = true;
                }
            }
            if (i == to) {
                throw new DLRFIDException();
            }
            return pack;
        }

        /**
         * Takes the oldest packet queued under Id and removes the key when its queue runs empty.
         * With a command to check, the header is skipped and the command AVP compared; a packet
         * for another command goes back to the front of its queue and null is returned. A returned
         * packet's position is just past the command AVP, where the reply's values start; all
         * three connection types run the same code.
         */
        private synchronized DLRFIDInPacket _GetPacket(short Id, short Command) throws IOException {
            DLRFIDInPacket myBuffer = null;
            try {
                short pid = Id;
                // RS232
                if (ConnectionType == DLRFIDPort.DLRFID_RS232) {
                    synchronized (SerialBufferMutex) {
                        boolean res = PacketCache.containsKey(pid);
                        if (res == true) {
                            DLQueue coda = (DLQueue) PacketCache.get(pid);
                            ByteBuffer buff = coda.dequeue();
                            PacketCache.remove(pid);
                            if (coda.isEmpty() == false) {
                                PacketCache.put(pid, coda);
                            }
                            myBuffer = new DLRFIDInPacket(buff.array());
                            // The short Command is widened to int, so -1 equals 0xFFFFFFFF and
                            // only that value skips the check.
                            if (Command != 0xFFFFFFFF) {
                                // The result is not used: for a headed packet the position moves
                                // past the header, for a bare frame it stays at 0.
                                myBuffer.CheckHeader(pid);
                                if (myBuffer.CheckCommand(Command) == false) {
                                    // coda.list is reached directly so the packet goes back to the
                                    // front rather than the end.
                                    coda.list.addFirst(buff);
                                    PacketCache.put(pid, coda);
                                    // A reply to another command is left for its caller.
                                    myBuffer = null;
                                }
                            }
                        }
                    }
                }
                if (ConnectionType == DLRFIDPort.DLRFID_BT) {
                    synchronized (SerialBufferMutex) {
                        boolean res = PacketCache.containsKey(pid);
                        if (res == true) {
                            DLQueue coda = (DLQueue) PacketCache.get(pid);
                            ByteBuffer buff = coda.dequeue();
                            PacketCache.remove(pid);
                            if (coda.isEmpty() == false) {
                                PacketCache.put(pid, coda);
                            }
                            myBuffer = new DLRFIDInPacket(buff.array());
                            if (Command != 0xFFFFFFFF) {
                                myBuffer.CheckHeader(pid);
                                if (myBuffer.CheckCommand(Command) == false) {
                                    coda.list.addFirst(buff);
                                    PacketCache.put(pid, coda);
                                    // A reply to another command is left for its caller.
                                    myBuffer = null;
                                }
                            }
                        }
                    }
                }
                if (ConnectionType == DLRFIDPort.DLRFID_TCP) {
                    synchronized (SerialBufferMutex) {
                        boolean res = PacketCache.containsKey(pid);
                        if (res == true) {
                            DLQueue coda = (DLQueue) PacketCache.get(pid);
                            ByteBuffer buff = coda.dequeue();
                            PacketCache.remove(pid);
                            if (coda.isEmpty() == false) {
                                PacketCache.put(pid, coda);
                            }
                            myBuffer = new DLRFIDInPacket(buff.array());
                            if (Command != 0xFFFFFFFF) {
                                myBuffer.CheckHeader(pid);
                                if (myBuffer.CheckCommand(Command) == false) {
                                    coda.list.addFirst(buff);
                                    PacketCache.put(pid, coda);
                                    // A reply to another command is left for its caller.
                                    myBuffer = null;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            }
            return myBuffer;
        }

        private boolean CheckHeaderInside(short Id) throws IOException {
            // Checks reader packet's header, returns false if it doesn't match
            boolean HeadRes = false;
            int pos = IBuffer.position();
            if ((IBuffer.capacity() - pos) >= 10) {
                // At least the size of the header
                short TxVer;
                short lId;
                try {
                    TxVer = IBuffer.getShort();
                    lId = IBuffer.getShort();
                } catch (BufferUnderflowException e) {
                    throw new IOException("BADPACKET");
                }
                int VendorID = IBuffer.getInt();
                if ((TxVer == 1)
                        && (lId == Id)
                        && (VendorID == 21336)) {
                    try {
                        IBuffer.getShort();
                        HeadRes = true;
                    } catch (BufferUnderflowException e) {
                        IBuffer.position(pos);
                        throw new IOException("BADPACKET");
                    }
                } else {
                    IBuffer.position(pos);
                }
            }
            return HeadRes;
        }

		private boolean CheckCommandInside(short Command) throws IOException
		{
			// check command and frame result
			int pos = IBuffer.position();
	    	try
	    	{
	    		IBuffer.position(pos + 2);
	    	}
	    	catch (IllegalArgumentException ex)
	    	{
	    		throw new IOException("BADPACKET");
	    	}
	    	short currentSize, curType, Result;
	    	try
	    	{
	    		currentSize = IBuffer.getShort();
	    	}
	    	catch (BufferUnderflowException ex)
	    	{
	    		throw new IOException("BADPACKET");
	    	}
	    	if ((short)(currentSize - 6) != 2)
	    		throw new IOException("BADPACKET");
	    	try
	    	{
	    		curType = IBuffer.getShort();
	    	}
	    	catch (BufferUnderflowException ex)
	    	{
	    		throw new IOException("BADPACKET");
	    	}
	    	if (curType != 1)
	    		throw new IOException("BADPACKET");
	    	try
	    	{
	    		Result = IBuffer.getShort();
	    	}
	    	catch (BufferUnderflowException ex)
	    	{
	    		throw new IOException("BADPACKET");
	    	}
	    	if (Result != Command)
	    		return false;
	    	return true;
		}
		
		private boolean JumpPacket()
		{
			// Move out the buffer head to the next packet within ByteBuffer
			int pos = QBuffer.position();
	    	if (QBuffer.capacity() - pos < 10)
	    	{
	    		QBuffer.position(QBuffer.capacity());
	    		return false;
	    	}
	    	try
	    	{
		    	QBuffer.getShort();
		    	QBuffer.getShort();
	    	}
	    	catch (BufferUnderflowException ex)
	    	{
	    		QBuffer.position(pos);
	    		return true;
	    	}
	    	QBuffer.getInt();
	    	try
	    	{
	    		short PacketLength = QBuffer.getShort();
	    		QBuffer.position(pos + PacketLength);
	    	}
	    	catch (BufferUnderflowException ex)
	    	{
	    		QBuffer.position(pos);
	    		return true;
	    	}
	    	return false;
		}
		
		private short PacketLength()
		{
			// peek the packet length; with less than a header left the buffer head goes to the end
			int pos = QBuffer.position();
	    	short PacketLength = 0;
	    	
	    	if (QBuffer.capacity() - pos < 10)
	    		QBuffer.position(QBuffer.capacity());
	    	else
	    	{
	    		try
	    		{
		    		QBuffer.getShort();
		    		QBuffer.getShort();
	    		}
	    		catch (BufferUnderflowException ex)
	    		{
	    			QBuffer.position(pos);
	    			return PacketLength;
	    		}
	    		QBuffer.getInt();
	    		try
	    		{
		    		PacketLength = QBuffer.getShort();
		    		QBuffer.position(pos);
					}
	    		catch (BufferUnderflowException ex)
	    		{
	    			QBuffer.position(pos);
	    			PacketLength = 0;
	    		}
	    	}
	    	return PacketLength;
		}
		
		private boolean CheckHeader(short Id)
		{
			// check header
	    	short PacketLength = 0;
	    	short ProtoId;
	    	int VendorID;
			int pos = QBuffer.position();

	    	if (QBuffer.capacity() - pos < 10)
	    		return false;
    		try
    		{
	    		ProtoId = QBuffer.getShort();
	    		PacketLength = QBuffer.getShort();
    		}
    		catch (BufferUnderflowException ex)
    		{
    			QBuffer.position(pos);
    			return false;
    		}
    		VendorID = QBuffer.getInt();
    		if ((ProtoId != 1) || (PacketLength != Id) || (VendorID != 0x5358))
    			QBuffer.position(pos);
    		else
	    	{
    			try
    			{
		    		PacketLength = QBuffer.getShort();
    			}
	    		catch (BufferUnderflowException ex)
    			{
	    			QBuffer.position(pos);
	    			return false;
	    		}
    			return true;
	    	}
	    	return false;
		}
		
		private boolean CheckHeaderInside(ByteBuffer lBUffer, short Id) throws IOException
		{
			// check header
	    	short PacketLength = 0;
	    	short ProtoId;
	    	int VendorID;
			int pos = lBUffer.position();

	    	if (lBUffer.capacity() - pos < 10)
	    		return false;
    		try
    		{
	    		ProtoId = lBUffer.getShort();
	    		PacketLength = lBUffer.getShort();
    		}
    		catch (BufferUnderflowException ex)
    		{
    			throw new IOException("BADPACKET");
    		}
    		VendorID = lBUffer.getInt();
    		if ((ProtoId == 1) && (PacketLength == Id) && (VendorID == 0x5358))
    		{
    			try
    			{
		    		PacketLength = lBUffer.getShort();
    			}
	    		catch (BufferUnderflowException ex)
    			{
	    			lBUffer.position(pos);
	    			throw new IOException("BADPACKET");
	    		}
    			return true;
	    	}
    		else
    			lBUffer.position(pos);
	    	return false;
		}
    
	    private boolean CheckCommand(short Command)
	    {
	    	// check command and frame result
	    	int pos = QBuffer.position();
	    	try
	    	{
	    		QBuffer.position(pos + 2);
	    	}
	    	catch (IllegalArgumentException ex)
	    	{
	    		QBuffer.position(pos);
	    		return false;
	    	}
	    	short currentSize, curType, Result;
	    	try
	    	{
	    		currentSize = QBuffer.getShort();
	    	}
	    	catch (BufferUnderflowException ex)
	    	{
	    		QBuffer.position(pos);
	    		return false;
	    	}
	    	if ((short)(currentSize - 6) != 2)
	    	{
	    		QBuffer.position(pos);
	    		return false;
	    	}
	    	try
	    	{
	    		curType = QBuffer.getShort();
	    	}
	    	catch (BufferUnderflowException ex)
	    	{
	    		QBuffer.position(pos);
	    		return false;
	    	}
	    	if (curType != 1)
	    	{
	    		QBuffer.position(pos);
	    		return false;
	    	}
	    	try
	    	{
	    		Result = QBuffer.getShort();
	    	}
	    	catch (BufferUnderflowException ex)
	    	{
	    		QBuffer.position(pos);
	    		return false;
	    	}
	    	if (Result != Command)
	    	{
	    		QBuffer.position(pos);
	    		return false;
	    	}
	    	return true;
	    }
	    
		private boolean CheckCommandInside(ByteBuffer lBUffer, short Command) throws IOException
		{
			// check command and frame result
			int pos = lBUffer.position();
	    	try
	    	{
	    		lBUffer.position(pos + 2);
	    	}
	    	catch (IllegalArgumentException ex)
	    	{
	    		throw new IOException("BADPACKET");
	    	}
	    	short currentSize, curType, Result;
	    	try
	    	{
	    		currentSize = lBUffer.getShort();
	    	}
	    	catch (BufferUnderflowException ex)
	    	{
	    		throw new IOException("BADPACKET");
	    	}
	    	if ((short)(currentSize - 6) != 2)
	    		throw new IOException("BADPACKET");
	    	try
	    	{
	    		curType = lBUffer.getShort();
	    	}
	    	catch (BufferUnderflowException ex)
	    	{
	    		throw new IOException("BADPACKET");
	    	}
	    	if (curType != 1)
	    		throw new IOException("BADPACKET");
	    	try
	    	{
	    		Result = lBUffer.getShort();
	    	}
	    	catch (BufferUnderflowException ex)
	    	{
	    		throw new IOException("BADPACKET");
	    	}
	    	if (Result != Command)
	    		return false;
	    	return true;
		}
		
		/**
		 * Reads bytes 8-9 of the last packet sent and restores the position; QueryAck_EPC_C1G2
		 * derives its reply cap from it.
		 */
		private short GetPacketLength()
		{
			// get the packet length from the output buffer
			int pos = OBuffer.position();
			OBuffer.position(8);
			short len = OBuffer.getShort();
			OBuffer.position(pos);
			return len;
		}
		
	    // reads the AVPs of one tag step by step; status selects the next AVP to read
	    private FramedInfo getFramedTag(DLRFIDLogicalSource LSource,
	    								boolean rssi,
	    								boolean tid,
	    								boolean compact,
	    								boolean xpc,
	    								boolean pc) throws DLRFIDException
	    {
	    	// Assembles one tag from bare AVP frames, fetching one frame per state step under
	    	// InventoryPID. When a source or compact ID read fails, the same frame is reread as
	    	// the result AVP in state 6, and the call returns a null tag with a true result.
	    	// Otherwise the call returns the finished tag once status is back at 0.
	    	int pos = 0, status = 0;
	    	String err = null, Antenna = "";
	        boolean TagIsOk = false, exception = false;
	    	
	    	byte[] aTID = null;
     		
        	short length = 12, m_rssi = 0, TIDlen = 0;
	        byte[] ID = new byte[2], XPC = null;
	        DLRFIDTag Tag = null;
	        Date TagDate = null;
	        // Ten-byte placeholder so InPacket is never null before the first frame is fetched.
	        byte[] tmp = { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };
	    	DLRFIDInPacket InPacket = new DLRFIDInPacket(tmp);
	    	DLRFIDProtocol proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
	    	
	    	// Same key UpdateCache uses for bare frames.
	    	short pid = DLRFIDReader.this.Buffer.getAVPPid();
	        
			while (! TagIsOk)
			{
				// After a failed read the frame that caused it is kept for state 6 instead of
				// fetching a new one.
				if (exception == false)
				{
					boolean waitForPacket = true;
					// Retries until GetPacket returns something; there is no overall time limit.
					while (waitForPacket)
					{
						try
						{
							// retry until a packet is received
							InPacket = DLRFIDReader.this.Buffer.GetPacket(pid);
							waitForPacket = false;
						}
						catch (DLRFIDException ex)
						{
							waitForPacket = true;
						}
					}
			        if (InPacket == null)
			            throw new DLRFIDException("@ Communication Error");
				}
		        // In compact mode every step before state 6 becomes the ID step 7.
		        if ((compact) && (status < 6))
		        	status = 7;
		        switch (status)
		        {
		        	case 0 :
		        		try
		        		{
			        		pos = InPacket.position();
			        		String Source = InPacket.getStringAVP((short)0xfb, 256);
			        		if (Source.equals(LSource.GetName()) == false)
			        			throw new DLRFIDException("@ Communication Error");
			        		status = 1;
		        		}
		        		catch (DLRFIDException ex)
		        		{
		        			InPacket.position(pos);
		        			exception = true;
		        			status = 6;
		        		}
		        	  break;
		        	case 1 :
		        		try
		        		{
			        		Antenna = InPacket.getStringAVP((short)0x22, 5);
			        		status = 2;
		        		}
		        		catch (DLRFIDException ex)
		        		{
		        			throw new DLRFIDException("@ Communication Error");
		        		}
		        	  break;
		        	case 2 :
		        		try
		        		{
			        		TagDate = new Date(InPacket.getDateAVP((short)0x10));
			        		status = 3;
		        		}
		        		catch (DLRFIDException ex)
		        		{
		        			throw new DLRFIDException("@ Communication Error");
		        		}
		        	  break;
		        	case 3 :
		        		try
		        		{
					        switch (InPacket.getShortAVP((short)0x12))
					        {
					        	case 0 :
					        		proto = DLRFIDProtocol.DLRFID_ISO18000_6b;
					        	  break;
					        	case 1 :
					        		proto = DLRFIDProtocol.DLRFID_EPC_C1G1;
					        	  break;
					        	case 2 :
					        		proto = DLRFIDProtocol.DLRFID_ISO18000_6a;
					        	  break;
					        	case 3 :
					        		proto = DLRFIDProtocol.DLRFID_EPC_C1G2;
					        	  break;
					        	case 4 :
					        		proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
					        	  break;
					        	case 5 :
					        		proto = DLRFIDProtocol.DLRFID_EPC119;
					        	  break;
					        	default :
					        }
			        		status = 4;
		        		}
		        		catch (DLRFIDException ex)
		        		{
		        			throw new DLRFIDException("@ Communication Error");
		        		}
		        	  break;
		        	case 4 :
		        		try
		        		{
			        		length = InPacket.getShortAVP((short)0x0F);
			        		status = 5;
		        		}
		        		catch (DLRFIDException ex)
		        		{
		        			throw new DLRFIDException("@ Communication Error");
		        		}
		        	  break;
			        case 5 :
			        	try
			        	{
			        		pos = InPacket.position();
			        		ID = InPacket.getDataAVP((short)0x11, length);
			        		if (rssi)
			        			status = 8;
				            else if (tid)
				            	status = 9;
				            else if (xpc)
				            	status = 11;
				            else if (pc)
				            	status = 12;
				            else
				            {
				            	Tag = new DLRFIDTag(ID, proto, (short)ID.length, LSource, Antenna);
			            		status = 0;
				            }
			        	}
			        	catch (DLRFIDException ex)
			        	{
			        		throw new DLRFIDException("@ Communication Error");
			        	}
			          break;
			        case 6 :
			        	// error packet: keep its status and skip the rest of it
			        	err = InPacket.getAVPStatus();
			        	InPacket.position(InPacket.capacity());
			        	// Setting 0 here ends the outer loop with Tag still null.
			        	status = 0;
			          break;
			        case 7 :
			        	try
			        	{
			        		proto = DLRFIDProtocol.DLRFID_EPC_C1G2;
			        		Antenna = "Ant0";
			        		pos = InPacket.position();
			        		ID = InPacket.getDataAVPCompact((short)0x11);
			        		if (rssi)
			        			status = 8;
				            else if (tid)
				            	status = 9;
				            else if (xpc)
				            	status = 11;
				            else if (pc)
				            	status = 12;
				            else
				            {
				            	Tag = new DLRFIDTag(ID, proto, (short)ID.length, LSource, Antenna);
			            		status = 0;
				            }
			        	}
			        	catch (DLRFIDException ex)
			        	{
			        		InPacket.position(pos);
			        		exception = true;
			        		status = 6;
			        	}
			          break;
			        case 8 :
			        	try
			        	{
			        		m_rssi = InPacket.getShortAVP((short)0x7A);
			        		if (tid)
			        			status = 9;
			        		else if (xpc)
				            	status = 11;
				            else if (pc)
				            	status = 12;
			                else
			                {
			                	Tag = new DLRFIDTag(ID, proto, (short)ID.length, LSource, Antenna, m_rssi);
			                	status = 0;
			                }
			        	}
			        	catch (DLRFIDException ex)
			        	{
			        		throw new DLRFIDException("@ Communication Error");
			        	}
			          break;
			        case 9 :
			        	try
			        	{
				        	TIDlen = InPacket.getShortAVP((short)0x50);
				        	status = 10;
				            // status is set to 10 first and changed only when the TID length is
				            // zero.
				            if (TIDlen == 0)
				            {
				            	if (xpc)
					            	status = 11;
					            else if (pc)
					            	status = 12;
				                else
				                {
				                	Tag = new DLRFIDTag(ID, proto, (short)ID.length, LSource, Antenna, m_rssi, null, TagDate);
				                	status = 0;
				                }
				            }
			        	}
			        	catch (DLRFIDException ex)
			        	{
			        		throw new DLRFIDException("@ Communication Error");
			        	}
			          break;
			        case 10 :
			        	try
			        	{
				        	aTID = InPacket.getDataAVP((short)0x4d, TIDlen);
				        	if (xpc)
				            {
				            	status = 11;
				            	break;
				            }
				            else if (pc)
				            {
				            	status = 12;
				            	break;
				            }
				            else
				            {
			                	Tag = new DLRFIDTag(ID, proto, (short)ID.length, LSource, Antenna, m_rssi, aTID, TagDate);
			                	status = 0;
			                	break;
				            }
			        	}
			        	catch (DLRFIDException ex)
			        	{
			        		throw new DLRFIDException("@ Communication Error");
			        	}
		        	case 11 :
		        		try
			        	{
			        		XPC = InPacket.getDataAVP((short)0x7C, 4);
				        	if (pc)
				            {
				            	status = 12;
				            	break;
				            }
				            else
				            {
			                	Tag = new DLRFIDTag(ID, proto, (short)ID.length, LSource, Antenna, m_rssi, aTID, XPC, TagDate);
			                	status = 0;
			                	break;
				            }
			        	}
			        	catch (DLRFIDException ex)
			        	{
			        		throw new DLRFIDException("@ Communication Error");
			        	}
		        	case 12 :
		        		try
			        	{
			        		byte[] PC = InPacket.getDataAVP((short)0x7D, 2);
		                	Tag = new DLRFIDTag(ID, proto, (short)ID.length, LSource, Antenna, m_rssi, aTID, XPC, PC, TagDate);
		                	status = 0;
		                	break;
			        	}
			        	catch (DLRFIDException ex)
			        	{
			        		throw new DLRFIDException("@ Communication Error");
			        	}
			        default :
		        }
		        if (status == 0)
		        	TagIsOk = true;
			}
	        // err is non-null only after state 6 ran, so the flag marks the end of the data, not
	        // whether the status was OK.
	        return new FramedInfo(Tag, (err == null ? false : true));
	    }
    }
}
