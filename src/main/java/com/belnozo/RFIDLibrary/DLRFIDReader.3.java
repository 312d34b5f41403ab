package com.belnozo.RFIDLibrary;
import java.util.ArrayList;

/**
 * This class contain high level Host computer function to interact
 * with reader.
 *
 **/
public final class DLRFIDReader {

	/**
	 * Every command goes through this buffer: one packet is sent, then the reply with the matching
	 * header id and command code is fetched.
	 */
	private IOBuffer Buffer;

	/* A tag read from the buffer, and whether the end of the buffered data was reached */
	private class FramedInfo
	{
		private DLRFIDTag Tag;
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
		// The starting 10 accounts for the header, because AddHeader returns the header id, not a
		// byte count. Each Add call returns the bytes it appended, so size must be summed before
		// SetPacketLength.
		short size = 10, Modula=1;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		// Any value not listed, including null, leaves Modula at 1, the same code as
		// DSB_ASK_FM0_TX10RX40. Code 9 is not sent for any bit rate.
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

        // The reply is matched by both the header id from AddHeader and the command code. The code
        // here must equal the one given to AddCommand (114), and null means no matching reply came
        // back.
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 114);
        if(InPacket == null) throw new DLRFIDException("@ Communication Error");
        String err = InPacket.getAVPStatus();
		// Any status other than "Status_OK" becomes the exception message, as returned by the
		// reader.
		if(!err.equals("Status_OK")) throw new DLRFIDException(err);
	}

	/**
	 * Sets the logical Protocol
	 * @param Protocol Protocol to be used
	 * @exception DLRFIDException
	 **/
	public void SetProtocol(DLRFIDProtocol Protocol) throws DLRFIDException
	{
		int proto=0;
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		// ISO18000_6b and EPC119 both send 0. An unlisted or null Protocol also sends 0.
		if(Protocol == DLRFIDProtocol.DLRFID_ISO18000_6b) proto=0;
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
		short EventM = 0;
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();

		// An unlisted or null EventMode sends 0, the same code as READCYCLE_MODE.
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
			// AVP 86 is read before the status is checked. A reply without it throws from
			// getIntAVP even when the status holds the reader's own error.
			statusCode = InPacket.getIntAVP((short) 86);
			err = InPacket.getAVPStatus();
		}
		catch(DLRFIDException error)
		{
			// The new exception is built only from the text of the caught one, so the caller gets
			// that text but not the original stack trace.
			throw new DLRFIDException(error.toString());
		}
		if(!err.equals("Status_OK")) throw new DLRFIDException(err);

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
		float impedance;
		String err;
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 180);
		size += OutPacket.AddStringAVP((short) 34,ReadPoint);
		// The default match uses RPCMATCHRFALG with a reference value of 0 in AVP 107.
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
		float impedance;
		String err;
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 180);
		size += OutPacket.AddStringAVP((short) 34,ReadPoint);
		size += OutPacket.AddIntAVP((short) 106,MatchParam.getIntValue());
		// The short is widened to int, so AVP 107 has the same int form in both overloads.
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
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 122);
		// The strings are sent as given. The compound += narrows to short without a check, so AVP
		// lengths summing above 32767 would wrap negative and be sent as the packet length.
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
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 172);
		// This uses the same AVP 115 as DoLogin, and the password is sent as a plain int.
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
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		// There is no AVP, so the packet length is just 10 plus the command bytes.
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
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 132);
		// DateTime is sent as given with no format check here, so a rejected value shows up only
		// through the reader's status.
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
		// This is held as a byte and widened in the sum on the next lines: 10 plus the command
		// bytes, cast back to short.
		byte size = 10;
		ArrayList<DLRFIDTag> tags = new ArrayList<DLRFIDTag>();
		DLRFIDTag[] TagDetected;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		short size1 = (short)(OutPacket.AddCommand((short) 176) + size);
		OutPacket.SetPacketLength(size1);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 176);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");

		while(true)
		{
			// Tags arrive as separate frames after the reply to command 176. Each call yields one,
			// and a true result marks the end of the buffered data, so the tag carried with that
			// last frame is not kept. An empty buffer gives an empty array, never null.
			FramedInfo finfo = Buffer.getFramedTag(GetSource(Source),false,false,false,false,false);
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
		byte size = 10;
		ArrayList<DLRFIDTag> tags = new ArrayList<DLRFIDTag>();
		DLRFIDTag[] TagDetected;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		short size1 = (short)(OutPacket.AddCommand((short) 176) + size);
		// The address goes in AVP 130 and the length in AVP 129. The tags are still collected by
		// the same frame loop as the full read.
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
			// AVP 129 carries the buffer size. The status is not read, so only a missing AVP
			// raises an error, and Source is never sent.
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
	byte size = 10;
	ArrayList<DLRFIDTag> tags = new ArrayList<DLRFIDTag>();
	DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
	short headerID = OutPacket.AddHeader();
	short size1 = (short)(OutPacket.AddCommand((short) 184) + size);
	OutPacket.SetPacketLength(size1);

	boolean Result = Buffer.SendPacket(OutPacket);
	if(!Result) throw new DLRFIDException("@ Communication Error");

	// The call returns only after the reply to command 184 arrives. No status AVP is read, so only
	// a missing reply is an error.
	DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 184);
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
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		DLRFIDTag[] TagDetected=null;
		short headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 18);
		// Source is sent as text in AVP 251, and the same name goes through GetSource when the
		// reply's tags are parsed.
		size += OutPacket.AddStringAVP((short) 251,Source);
		OutPacket.SetPacketLength(size);

		boolean Result = Buffer.SendPacket(OutPacket);
		if(!Result) throw new DLRFIDException("@ Communication Error");

		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID,(short) 18);
		if(InPacket == null) throw new DLRFIDException("@ Communication Error");
		try
		{
			ArrayList<DLRFIDTag> tags = InPacket.getTagsAVP(GetSource(Source));
			int n = tags.size();
			if(n > 0)
			{
				TagDetected = new DLRFIDTag[n];
				// remove(0) takes tags in reply order. When n is 0 the array stays null, unlike
				// GetBufferedData.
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
			// This works the same as Inventory, except that command 19 is sent and the reply is
			// parsed with getIDsAVP.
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

}
