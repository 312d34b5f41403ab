package com.belnozo.RFIDLibrary;

import com.belnozo.BTPort.BTSPPortEventListener;
import com.belnozo.TCPPort.TCPPortEventListener;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.LinkedList;

public final class DLRFIDReader {
	
	/** The IOBuffer handles the packets exchanged with the reader */
    private IOBuffer Buffer;
    
	/**
	 * Pairs the tag that was read with a flag that is true when an error packet ended the read.
	 */
	private class FramedInfo
    {
    	private DLRFIDTag Tag;
    	private boolean rescod;
    	public FramedInfo(DLRFIDTag tag, boolean res)
    	{
    		this.Tag = tag;
    		this.rescod = res;
    	}
    	public DLRFIDTag getTag()
    	{
    		return this.Tag;
    	}
    	public boolean getResult()
    	{
    		return this.rescod;
    	}
    }
    
    private class IOBuffer implements BTSPPortEventListener, TCPPortEventListener {
        private ByteBuffer IBuffer;
        private ByteBuffer OBuffer;
        private ByteBuffer QBuffer;

		private class DLQueue
	    {
	    	private LinkedList<ByteBuffer> list;
	    	
	    	public DLQueue()
	    	{
	    		list = new LinkedList<ByteBuffer>();
	    	}

	    	public boolean isEmpty()
	    	{
	    		return (list.size() == 0);
	    	}
	    	
	    	public void enqueue(ByteBuffer item)
	    	{
	    		list.add(item);
	    	}
	    	
	    	/**
	    	 * Oldest first; on an empty queue both dequeue and peek throw
	    	 * IndexOutOfBoundsException, so check isEmpty first.
	    	 */
	    	public ByteBuffer dequeue()
	    	{
	    		ByteBuffer item = list.get(0);
	    		list.remove(0);
	    		return item;
	    	}
	    	
	    	public ByteBuffer peek()
	    	{
	    		return list.get(0);
	    	}
	    }

		/**
		 * Same rules as the overload taking a buffer, applied to IBuffer.
		 */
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
		
		/**
		 * The length field at offset 8 counts from the packet start: a packet of length 24 at
		 * position 40 moves the head to 64. Returns true only when the header runs past the limit,
		 * with the head restored; with fewer than 10 bytes left to capacity the head goes to the
		 * end and false is returned.
		 */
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
		
		/**
		 * Returns 0 when the header can't be read; when it can, the head is put back where it was.
		 */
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
		
		/**
		 * The header is 10 bytes: protocol id (must be 1), packet id (must equal Id), vendor field
		 * (must be 0x5358), then the packet length. On a match the head is left after the header;
		 * on a mismatch or short data it is put back and false is returned. The size test uses
		 * capacity, not limit.
		 */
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
		
		/**
		 * Same checks on the given buffer, but a header cut off by the limit throws BADPACKET
		 * instead of returning false; a plain mismatch still rewinds and returns false.
		 */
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
    
	    /**
	     * Expects an 8-byte result AVP: a skipped 2-byte field, size 8 (size minus 6 must be 2),
	     * type 1, then the command code. On success the head is left after it; on any mismatch it
	     * is rewound and false is returned.
	     */
	    private boolean CheckCommand(short Command)
	    {
	    	// check command and frame result
	    	int pos = QBuffer.position();
	    	try
	    	{
	    		// position() throws IllegalArgumentException past the limit, hence this catch.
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
	    
		/**
		 * Unlike CheckCommand, a malformed AVP throws BADPACKET, and a different command returns
		 * false with the head already 8 bytes on, not rewound.
		 */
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
		
		private short GetPacketLength()
		{
			// get the packet length from the output buffer
			int pos = OBuffer.position();
			// Offset 8 is the length field of the 10-byte header; the head is restored afterwards.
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
	    	int pos = 0, status = 0;
	    	String err = null, Antenna = "";
	        boolean TagIsOk = false, exception = false;
	    	
	    	byte[] aTID = null;
     		
        	short length = 12, m_rssi = 0, TIDlen = 0;
	        byte[] ID = new byte[2], XPC = null;
	        DLRFIDTag Tag = null;
	        Date TagDate = null;
	        byte[] tmp = { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };
	    	// Placeholder only: exception starts false, so GetPacket replaces it before any AVP is
	    	// read.
	    	DLRFIDInPacket InPacket = new DLRFIDInPacket(tmp);
	    	DLRFIDProtocol proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
	    	
	    	// The pid is taken once, so every packet of this tag is requested with the same value.
	    	short pid = DLRFIDReader.this.Buffer.getAVPPid();
	        
			while (! TagIsOk)
			{
				// After a failed parse the same packet is kept so that step 6 reads its status
				// from it; otherwise a new packet is fetched on every pass.
				if (exception == false)
				{
					boolean waitForPacket = true;
					// GetPacket failures are retried with no bound; only a null packet ends the
					// wait, with an error.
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
		        // In compact mode steps 0 to 5 never run: each new tag starts at step 7, while
		        // steps 6 and up keep their place.
		        if ((compact) && (status < 6))
		        	status = 7;
		        switch (status)
		        {
		        	case 0 :
		        		try
		        		{
			        		pos = InPacket.position();
			        		String Source = InPacket.getStringAVP((short)0xfb, 256);
			        		// The name mismatch is thrown inside this try, so its own catch sends
			        		// it to the error-packet path of step 6 instead of ending the read
			        		// with an exception.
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
					        	// An unknown protocol code leaves proto at DLRFID_MULTYPROTOCOL.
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
			        	status = 0;
			          break;
			        case 7 :
			        	try
			        	{
			        		proto = DLRFIDProtocol.DLRFID_EPC_C1G2;
			        		// Compact mode reads no antenna or protocol AVP, so these fixed values
			        		// are used.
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
			        		// Rewind to the start of the ID AVP so step 6 reads the error status
			        		// from this same packet.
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
			                	// Tags built here or in step 5 get no date; only the TID, XPC and
			                	// PC paths pass TagDate, and in compact mode it stays null.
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
				            // A zero TID length skips step 10 and builds the tag with no TID.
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
		        // Status returns to 0 only after a tag is built or an error packet is consumed, so
		        // the loop can end with Tag still null; the result flag tells the caller which
		        // case it was.
		        if (status == 0)
		        	TagIsOk = true;
			}
	        // The flag is true only when step 6 stored a non-null status.
	        return new FramedInfo(Tag, (err == null ? false : true));
	    }
    }
	
}
